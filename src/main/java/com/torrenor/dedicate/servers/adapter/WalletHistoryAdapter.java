/*
 * Shows wallet history rows from a list of JSON objects: amount with a dollar prefix, mobile
 * number, formatted date and status. Recycled rows reuse the holder in their tag, and the caller's
 * list is kept by reference.
 */
package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<JSONObject>();

    public WalletHistoryAdapter(Activity context, ArrayList<JSONObject> list) {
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
        // Every row reports id 0.
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View viewInflate, ViewGroup viewGroup) {
        MyViewHolder holder;
        if(viewInflate == null) {
            viewInflate = inflater.inflate(R.layout.row_wallet_history,viewGroup,false);
            holder = new MyViewHolder(viewInflate);
            viewInflate.setTag(holder);
        }
        else
            holder=(MyViewHolder) viewInflate.getTag();

        JSONObject jsonObject=JsonObjList.get(position);
        // A missing key stops the remaining fields in this row at that point; fields already set
        // keep their new values and the exception is only printed.
        try {
            holder.tvAmount.setText("$ "+jsonObject.getString(Constants.amount));
            holder.tvMobileNo.setText(jsonObject.getString(Constants.mobile_no));
            // The date arrives wrapped, e.g. "/Date(1500000000000)/"; stripping both wrappers
            // leaves "1500000000000", which Utils.getMilliSecondsToDate formats with the pattern
            // dd-MMM-yyyy.
            String date= jsonObject.getString(Constants.date);
            date = date.replace("/Date(", "").replace(")/", "");
            String pmAmDate=Utils.getMilliSecondsToDate(date, "dd-MMM-yyyy");
            holder.tvDate.setText(pmAmDate);
            // Only the exact values Success, Pending and Fail set the status text; any other value
            // leaves whatever a recycled row showed before.
            String status=jsonObject.getString(Constants.status);
            if(status.equals("Success")) {
                holder.tvStatus.setText("Success");
                jsonObject.has(Constants.apr_amount);
            }
            else if(status.equals("Pending")) {
                holder.tvStatus.setText("Pending");
            }
            else if(status.equals("Fail")) {
                holder.tvStatus.setText("Fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewInflate;
    }

    private class MyViewHolder {
        private LinearLayout llytMain;
        private TextView tvAmount,tvMobileNo,tvDate,tvStatus;

        public MyViewHolder(View view) {
            llytMain=view.findViewById(R.id.llytMain);
            tvMobileNo=view.findViewById(R.id.tvMobileNo);
            tvAmount=view.findViewById(R.id.tvAmount);
            tvDate=view.findViewById(R.id.tvDate);
            tvStatus=view.findViewById(R.id.tvStatus);
            // Utils.setFontStyles1 is given the row's root layout rather than a single view.
            Utils.setFontStyles1(llytMain);
        }
    }
}
