/*
 * Lists JSON objects as rows that show a name and a count, taken from the user_name and user_count
 * keys. Rows alternate colours by position: even rows use a btnBg_2 background with black name
 * text and a black count box, and odd rows swap those two colours. Views are recycled through
 * MyViewHolder, which looks up the row's views and applies Utils.setFontStyles1 once for each
 * inflated row.
 */
package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;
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

public class GroupAdapter extends BaseAdapter {

	// ArrayList
	private ArrayList<JSONObject> JsonObjList = new ArrayList<>();

	// Activity and LayoutInflater
	private Activity context;
	private LayoutInflater inflater;

	// constructor
	public GroupAdapter(Activity a, ArrayList<JSONObject> jsonObjList) {
		// The caller's list is kept by reference, so later changes to it show once the adapter is
		// notified.
		JsonObjList = jsonObjList;
		this.context = a;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return JsonObjList.size();
	}

	@Override
	public Object getItem(int position) {

		return JsonObjList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.row_group, parent, false);
			holder = new MyViewHolder(view);
			view.setTag(holder);
		} else
			holder = (MyViewHolder) view.getTag();
		JSONObject json = JsonObjList.get(position);
		// If a key is missing, the exception is only logged and the affected text keeps what it
		// had. For a recycled view that is the previous row's value.
		try {
			holder.tvName.setText(json.getString(Constants.user_name));
			holder.tvCount.setText(json.getString(Constants.user_count));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Colours are set in both branches on every bind because a recycled view may come from a
		// row of the other parity. For example, position 3 reusing the view of position 0 must
		// turn its background from btnBg_2 back to black.
		if (position % 2 == 0) {
			holder.llytMain.setBackgroundColor(this.context.getResources()
					.getColor(R.color.btnBg_2));
			holder.tvCount.setBackgroundColor(this.context.getResources()
					.getColor(R.color.black));
			holder.tvCount.setTextColor(this.context.getResources().getColor(
					R.color.btnBg_2));
			holder.tvName.setTextColor((this.context.getResources()
					.getColor(R.color.black)));
		} else {

			holder.llytMain.setBackgroundColor(this.context.getResources()
					.getColor(R.color.black));
			holder.tvCount.setBackgroundColor(this.context.getResources()
					.getColor(R.color.btnBg_2));
			holder.tvCount.setTextColor(this.context.getResources().getColor(
					R.color.black));
			holder.tvName.setTextColor((this.context.getResources()
					.getColor(R.color.btnBg_2)));
		}

		return view;
	}

	private class MyViewHolder {
		private LinearLayout llytMain;
		private TextView tvName;
		private TextView tvCount;

		public MyViewHolder(View item) {
			llytMain = item.findViewById(R.id.llytMain);
			tvName = item.findViewById(R.id.tvName);
			tvCount = item.findViewById(R.id.tvCount);
			Utils.setFontStyles1(llytMain);
		}

	}

}
