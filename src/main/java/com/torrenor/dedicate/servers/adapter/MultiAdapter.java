/*
 * Shows images named by strings, resolving each name to a mipmap resource of this package on every
 * bind. Rows reuse a MyViewHolder stored as the view's tag, and each row's item id is its
 * position.
 */
package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrenor.dedicate.servers.R;

public class MultiAdapter extends BaseAdapter {
	Context context;
	String[] images;
	private LayoutInflater inflater;

	public MultiAdapter(Activity a, String[] images) {
		this.context = a;
		this.images = images;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.images.length;
	}

	@Override
	public Object getItem(int position) {
		return this.images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.multi_adapter, parent, false);
			holder = new MyViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}

		// A name with no matching mipmap gives id 0 from getIdentifier, and that 0 is then passed
		// to setImageResource.
		holder.imageResId = context.getResources().getIdentifier(
				images[position], "mipmap", context.getPackageName());
		holder.image_gif.setImageResource(holder.imageResId);

		return view;
	}

	private class MyViewHolder {
		private ImageView image_gif;
		int imageResId;

		public MyViewHolder(View item) {
			image_gif = item.findViewById(R.id.image_gif);
		}

	}
}
