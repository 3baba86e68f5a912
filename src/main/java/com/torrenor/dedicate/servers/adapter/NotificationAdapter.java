/*
 * Shows a list of JSON objects as notification rows, using the notification key of each object as
 * the row text. Rows alternate between two color schemes by position, and recycled views reuse a
 * holder kept in their tag.
 */
package com.torrenor.dedicate.servers.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<JSONObject>();

    /**
     * The caller's list is kept by reference, so later changes to it show once
     * notifyDataSetChanged is called.
     */
    public NotificationAdapter(Activity context, ArrayList<JSONObject> list) {
        this.JsonObjList=list;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return JsonObjList.size();
    }

    @Override
    public Object getItem(int i) {
        return JsonObjList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View viewInflate, ViewGroup viewGroup) {
        MyViewHolder holder;
        if(viewInflate == null) {
            viewInflate = inflater.inflate(R.layout.row_notification,viewGroup,false);
            holder = new MyViewHolder(viewInflate);
            viewInflate.setTag(holder);
        }
        else
            holder=(MyViewHolder) viewInflate.getTag();

        // Even positions get a btnBg_2 background with black text and odd ones the reverse, e.g.
        // rows 0 and 2 match while row 1 differs. Both branches set both colors because a recycled
        // view still carries the previous row's colors.
        if(position%2==0) {
            holder.tvNotification.setBackgroundColor(context.getResources().getColor(R.color.btnBg_2));
            holder.tvNotification.setTextColor(context.getResources().getColor(R.color.black));
        }
        else {
            holder.tvNotification.setBackgroundColor(context.getResources().getColor(R.color.black));
            holder.tvNotification.setTextColor(context.getResources().getColor(R.color.btnBg_2));
        }
        JSONObject jsonObject=JsonObjList.get(position);
        // If the key is missing the exception is only printed and the row's text is left as it
        // was.
        try {
            holder.tvNotification.setText(jsonObject.getString(Constants.notification));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewInflate;
    }

    private class MyViewHolder {
        private TextView tvNotification;

        public MyViewHolder(View view) {
            tvNotification=view.findViewById(R.id.tvNotification);
            // The typeface is applied once, when the holder is created for a newly inflated row.
            tvNotification.setTypeface(Utils.FontStyles2());
        }
    }
}
