/*
 * Fills a grid with icons named by a string array: each cell inflates R.layout.row_task_grid and
 * shows the mipmap resource whose name is the element at its position.
 */
package com.torrenor.dedicate.servers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.fragment.HomeFragment;

public class TaskGridadapter extends BaseAdapter {
    HomeFragment homeFragment;
    Context context;
    private LayoutInflater inflater;
    String [] iconNames;

    public TaskGridadapter(Context context, String [] iconNames) {
        this.context=context;
        this.iconNames=iconNames;
        // The inflater comes from the given context's system service.
        inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return iconNames.length;
    }

    @Override
    public Object getItem(int i) {
        return iconNames[i];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View viewInflate, ViewGroup viewGroup) {
        MyViewHolder holder;
        if(viewInflate == null) {
            viewInflate = inflater.inflate(R.layout.row_task_grid,viewGroup,false);
            holder = new MyViewHolder(viewInflate);
            viewInflate.setTag(holder);
        }
        else
            holder=(MyViewHolder) viewInflate.getTag();

        // The resource id is looked up by name on each bind, since a recycled cell may now show
        // another name; getIdentifier returns 0 when no mipmap has that name in the app's package.
        holder.iconResId=context.getResources().getIdentifier(iconNames[position],"mipmap",context.getPackageName());
        holder.ivTaskGrid.setImageResource(holder.iconResId);
        return viewInflate;
    }

    private class MyViewHolder {
        private ImageView ivTaskGrid;
        private LinearLayout llTaskGrid;
        /**
         * Holds only the id found in the latest getView call.
         */
        int iconResId;

        public MyViewHolder(View view) {
            ivTaskGrid=view.findViewById(R.id.ivTaskGrid);
            llTaskGrid=view.findViewById(R.id.llTaskgrid_row);
        }
    }
}
