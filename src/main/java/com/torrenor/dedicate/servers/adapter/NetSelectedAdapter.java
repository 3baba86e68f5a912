/*
 * Adapts a string array to list rows: each row inflates R.layout.row_net_selected and shows one
 * array element in its tvNetSelected text view. Recycled rows keep their holder in the view tag,
 * so the lookup and typeface setup run once per inflated row.
 */
package com.torrenor.dedicate.servers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.dedicate.servers.Powerfullbattleship;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Utils;

public class NetSelectedAdapter extends BaseAdapter {
    private String [] arrayString;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The inflater is built from the context returned by Powerfullbattleship.getAppContext(), not
     * from any caller's context; the array is stored by reference.
     */
    public NetSelectedAdapter(String [] list) {
        this.arrayString=list;
        context = Powerfullbattleship.getAppContext();
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayString.length;
    }

    @Override
    public Object getItem(int i) {
        return arrayString[i];
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View viewInflate, ViewGroup viewGroup) {
        MyViewHolder holder;
        if(viewInflate == null) {
            viewInflate = inflater.inflate(R.layout.row_net_selected,viewGroup,false);
            holder = new MyViewHolder(viewInflate);
            viewInflate.setTag(holder);
        }
        else
            holder=(MyViewHolder) viewInflate.getTag();

        holder.tvNetSelected.setText(arrayString[position]);
        return viewInflate;
    }
    private class MyViewHolder {
        private TextView tvNetSelected;
        public MyViewHolder(View view) {
            tvNetSelected=view.findViewById(R.id.tvNetSelected);
            tvNetSelected.setTypeface(Utils.FontStyles2());
        }
    }

}
