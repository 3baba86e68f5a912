/*
 * Holds one drawer entry, a display name and the resource id of its icon, which
 * CustomDrawerAdapter reads and the setters can change.
 */
package com.torrenor.dedicate.servers.adapter;

public class DrawerItem {
	
	String itemName;
	int imgResId;
	
	
	public DrawerItem(String itemName, int imgResId){
		this.itemName = itemName;
		this.imgResId = imgResId;
		
		
	}

	
	public int getImgResID(){
		return imgResId;
	}
	
	public String getItemName()
	{
		return itemName;
	}
 	
	public void setImgResID(int imgResID){
		this.imgResId = imgResID;
	}
	
	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}
	
	
	

}
