/*
 * Adapts a list of string maps for an image grid, reading each map's img_show_flag value when a
 * row is bound. The row count comes from arraySize, which the constructor and addAll set, and not
 * from the list itself.
 */
package com.torrenor.dedicate.servers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {

	// HashMap
	private ArrayList<HashMap<String, String>> hashmapArrayList = new ArrayList<>();

	// Context and LayoutInflater
	private Context context;
	private LayoutInflater inflater;
	private int arraySize;

	// constructor
	public ImageAdapter(Context a,
			ArrayList<HashMap<String, String>> hashmapArrayList,
			int arraySize) {
		this.hashmapArrayList = hashmapArrayList;
		this.context = a;
		// arraySize is the count reported to the list view, so it must not exceed the list's size.
		// Otherwise getItem throws for the extra positions.
		this.arraySize = arraySize;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the list reference, and the count with the new list's size.
	 */
	public void addAll(ArrayList<HashMap<String, String>> walpaperArrayListNew) {
		this.hashmapArrayList = walpaperArrayListNew;
		this.arraySize = walpaperArrayListNew.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return arraySize;
	}

	@Override
	public Object getItem(int position) {

		return hashmapArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Only new rows get a MyViewHolder tag; recycled rows are returned as they are.
		if (view == null) {
			view = inflater.inflate(R.layout.row_image_home, parent, false);
			view.setTag(new MyViewHolder(view));
		}

		// A missing map or flag, or an index past the list's end, throws inside the try and is
		// only logged, so the row view is still returned.
		try {
			HashMap<String, String> map = hashmapArrayList.get(position);
			String show = map.get(Constants.img_show_flag);
			if (show.equals("1")){
				
			}else if (show.equals("0")){
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private class MyViewHolder {
		ImageView wallpaperView;

		public MyViewHolder(View item) {
			wallpaperView = item.findViewById(R.id.ivWallpaper);

		}
	}
}
