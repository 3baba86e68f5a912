/*
 * Shows images named by strings, resolving each name to a mipmap resource of this package when the
 * row is bound. Tapping a row starts ShowImageActivity with the tapped position under the position
 * extra. Rows are recycled through MyViewHolder, which also keeps the resolved resource id.
 */
package com.torrenor.dedicate.servers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.activity.ShowImageActivity;
import com.torrenor.dedicate.servers.fragment.HomeFragment;

public class Homeadapter extends BaseAdapter {
	HomeFragment fragment;
	Context context;
	String[] images;
	private LayoutInflater inflater;

	public Homeadapter(Context context, String[] images) {
		this.context = context;
		this.images = images;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.images.length;

	}

	public Object getItem(int position) {
		return this.images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.row_imagelist, parent, false);
			holder = new MyViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}

		// getIdentifier returns 0 when no mipmap of that name exists in this package.
		holder.imageResId = context.getResources().getIdentifier(
				images[position], "mipmap", context.getPackageName());
		holder.imageView.setImageResource(holder.imageResId);
		// The listener is replaced on every bind, so a recycled row opens its current position and
		// not the one it was first made for.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, ShowImageActivity.class);
				intent.putExtra("position", position);
				// FLAG_ACTIVITY_NEW_TASK lets the adapter start the screen from a Context that is
				// not an Activity. Without it, such a start throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});

		return view;
	}

	private class MyViewHolder {
		ImageView imageView;
		int imageResId;
		LinearLayout container;

		public MyViewHolder(View item) {
			imageView = item.findViewById(R.id.iv_imagegif);
			container = item.findViewById(R.id.ll_imageadapter);
		}

	}

}
