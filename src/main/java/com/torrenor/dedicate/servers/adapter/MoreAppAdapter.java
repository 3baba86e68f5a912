/*
 * Lists other apps with their referral codes and lets the user copy a code. Each map supplies a
 * name and a refrell_code, and the name with spaces removed and lower-cased picks the icon from
 * mipmap, so a name of My App looks up myapp. Tapping the copy button puts that row's code on the
 * system clipboard as plain text and shows a short toast. Rows are recycled through MyViewHolder,
 * which finds the views and applies the font once for each inflated row.
 */
package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> hashList = new ArrayList<>();
	private Activity context;
	private LayoutInflater inflater;
	private ClipboardManager myClipboard;
	private ClipData myClip;

	public MoreAppAdapter(Activity a,
			ArrayList<HashMap<String, String>> hashList) {
		// The clipboard service is fetched once and shared by every row's copy button.
		myClipboard = (ClipboardManager) a
				.getSystemService(Context.CLIPBOARD_SERVICE);
		this.hashList = hashList;
		this.context = a;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return hashList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return hashList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.row_more_app, parent, false);
			holder = new MyViewHolder(view);
			view.setTag(holder);
		} else
			holder = (MyViewHolder) view.getTag();
		HashMap<String, String> map = hashList.get(position);
		try {

			holder.tvAppName.setText(map.get(Constants.name));
			holder.tvRefferCode.setText(map.get(Constants.refrell_code));
			// If the map has no name, replace throws a NullPointerException that is only logged.
			// The icon and copy listener then keep whatever the recycled row had.
			int img_id = context.getResources().getIdentifier(
					map.get(Constants.name).replace(" ", "").toLowerCase(),
					"mipmap", context.getPackageName());
			holder.ivAppName.setImageResource(img_id);
			holder.ibtnCopy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The code is read from the list by position when the button is tapped, not
					// captured at bind time, so it reflects the list as it is at the tap.
					myClip = ClipData.newPlainText("text",
							hashList.get(position).get(Constants.refrell_code));
					myClipboard.setPrimaryClip(myClip);
					Toast.makeText(context, "Copy to Chipboard.",
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private class MyViewHolder {

		private LinearLayout llytMain;
		private TextView tvAppName;
		private TextView tvRefferCode;
		private ImageView ivAppName;
		private ImageButton ibtnCopy;

		public MyViewHolder(View item) {
			llytMain = item.findViewById(R.id.llytMain);
			ivAppName = item.findViewById(R.id.ivAppName);
			tvAppName = item.findViewById(R.id.tvAppName);
			tvRefferCode = item.findViewById(R.id.tvRefferCode);
			ibtnCopy = item.findViewById(R.id.ibtnCopy);
			Utils.setFontStyles1(llytMain);
		}

	}

}
