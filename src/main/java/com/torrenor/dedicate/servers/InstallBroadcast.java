/*
 * Handles a package broadcast. Only while a task install is pending does it clear that flag and
 * the timer, then report the package name for the stored task and empty the task.
 */
package com.torrenor.dedicate.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrenor.dedicate.servers.activity.TaskWorkActivity;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

public class InstallBroadcast extends BroadcastReceiver
{
  
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// For a package: URI the scheme-specific part is the package name.
		String package_name = intent.getData().getEncodedSchemeSpecificPart();
		
		if(Utils.isTaskInstall)
		{
			Utils.isTaskInstall=false;
			Preferences.setTimer(0L);
			TaskWorkActivity.pushData("1", "",package_name,Utils.installTask);
			Utils.installTask="";
		}
		
	}
	
	
	
}
