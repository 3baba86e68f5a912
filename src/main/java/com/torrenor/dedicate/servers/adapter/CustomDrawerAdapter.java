/*
 * Turns a list of DrawerItem objects into navigation drawer rows, each showing the item's name and
 * icon. getView reuses rows through a DrawerItemHolder stored as the view's tag, so the view
 * lookups and the font setup run once for each inflated row. setSelection records a position and a
 * row view in fields of the adapter.
 */
package com.torrenor.dedicate.servers.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
	
	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;
	
	private View lastSelectedRow;
	private int mSelection=0;

	public CustomDrawerAdapter(Context context, int layoutResourceID,
			List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		DrawerItemHolder drawerHolder;

		if (view == null) {
			// The context is cast to Activity to reach its inflater, so the adapter must be built
			// with an Activity. Any other Context type throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			// The row_drawer layout is inflated here whatever layoutResID was passed to the
			// constructor.
			view = inflater.inflate(R.layout.row_drawer, parent, false);
			drawerHolder.itemLayout = view.findViewById(R.id.itemLayout);
			drawerHolder.itemNameView = view.findViewById(R.id.drawer_itemName);
			drawerHolder.iconView = view.findViewById(R.id.nd_icon);
			
			drawerHolder.itemNameView.setTypeface(Utils.FontStyles2());
		
		    view.setTag(drawerHolder);
		    
			

		} 
		else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}
	
		
		
		// The position indexes the constructor's list directly. Text and icon are set on every
		// call because a recycled row still holds the previous item's values.
		DrawerItem dItem = this.drawerItemList.get(position);
		
	drawerHolder.itemNameView.setText(dItem.getItemName());
		drawerHolder.iconView.setImageResource(dItem.getImgResID());
		
		
		
		
		return view;
	}
	
	public void setSelection(int position,View myView)
	{
		mSelection = position;
		lastSelectedRow = myView;
		
	}
	
	private static class DrawerItemHolder {
		LinearLayout itemLayout;
		TextView itemNameView;
		ImageView iconView;
		
	}
}
