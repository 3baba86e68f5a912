/*
 * Shows a help-support conversation in a RecyclerView, with one message per row. Each row has two
 * text views, and onBindViewHolder shows exactly one of them: the reply view when the message's
 * status is the string 1, and the user's view otherwise, filling it from the msg key. addAll swaps
 * in a new list and redraws everything.
 */
package com.torrenor.dedicate.servers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpListRecyclerViewAdapter extends
		RecyclerView.Adapter<HelpListRecyclerViewAdapter.ViewHolder> {
	private Context context;
	private ArrayList<JSONObject> HelpListArray;

	public HelpListRecyclerViewAdapter(Context context,
			ArrayList<JSONObject> HelpListArray) {
		this.context = context;
		this.HelpListArray = HelpListArray;
	}

	/**
	 * Replaces the whole list reference instead of appending, and uses the caller's new list
	 * directly.
	 */
	public void addAll(ArrayList<JSONObject> HelpListArrayNew) {
		this.HelpListArray = HelpListArrayNew;
        notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return HelpListArray.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		JSONObject object = HelpListArray.get(position);
		try {

			// Visibility of both views is set on every bind because holders are recycled. If
			// status is missing nothing changes. If msg is missing the visibility is updated but
			// the visible view keeps its old text.
			if (object.getString(Constants.status).equals("1")) {
				holder.tvUserMsg.setVisibility(View.GONE);
				holder.tvReplay.setVisibility(View.VISIBLE);
				holder.tvReplay.setText(object.getString(Constants.msg));
			} else {
				holder.tvUserMsg.setVisibility(View.VISIBLE);
				holder.tvReplay.setVisibility(View.GONE);
				holder.tvUserMsg.setText(object.getString(Constants.msg));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_help_support_new, parent, false);
		return new ViewHolder(v);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvUserMsg;
		public TextView tvReplay;

		public ViewHolder(View v) {
			super(v);

			tvUserMsg = v.findViewById(R.id.tvUserMsg);
			tvReplay = v.findViewById(R.id.tvReplay);

		}
	}
}
