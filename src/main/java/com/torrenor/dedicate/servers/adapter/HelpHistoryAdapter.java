/*
 * Lists past help requests, with each row showing a question from the Help key and its reply from
 * the Replay key. getView inflates row_help_history only when no view is recycled, and it keeps
 * the found views in a MyViewHolder tag. The font is applied to the row layout on each bind,
 * inside the same try block as the text.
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

public class HelpHistoryAdapter extends BaseAdapter {

	// ArrayList
	private ArrayList<JSONObject> JsonObjList = new ArrayList<>();

	// Activity and LayoutInflater
	private Activity context;
	private LayoutInflater inflater;

	// constructor
	public HelpHistoryAdapter(Activity a, ArrayList<JSONObject> jsonObjList) {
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

		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.row_help_history, parent, false);
			holder = new MyViewHolder(view);
			view.setTag(holder);
		} else
			holder = (MyViewHolder) view.getTag();
		JSONObject json = JsonObjList.get(position);
		// A missing Help or Replay key ends the block: the exception is logged, the font step is
		// skipped, and a recycled row keeps its old text.
		try {

			holder.tvQue.setText(json.getString(Constants.Help));
			holder.tvViewAnswer.setText(json.getString(Constants.Replay));
			Utils.setFontStyles1(holder.helpHistoryLayout);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	private class MyViewHolder {
		private TextView tvViewAnswer;
		private TextView tvQue;
		LinearLayout helpHistoryLayout;

		public MyViewHolder(View item) {
			tvViewAnswer = item.findViewById(R.id.tvViewAnswer);
			tvQue = item.findViewById(R.id.tvQue);
			helpHistoryLayout = item.findViewById(R.id.help_hi_liner);
		}
	}
}
