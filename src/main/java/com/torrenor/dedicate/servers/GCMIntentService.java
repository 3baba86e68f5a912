/*
 * Receives push messages through the GCM base service and turns them into system notifications.
 * onMessage acts only when the payload carries both a message and a code, and the code picks which
 * screen a tap opens. onDeletedMessages reuses the same path with code "1" and the app name as
 * text. The other callbacks only log. Each notification gets a random id that also serves as its
 * PendingIntent request code.
 */
package com.torrenor.dedicate.servers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.torrenor.dedicate.servers.activity.LoginActivity;
import com.torrenor.dedicate.servers.activity.MainActivity;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The sender id handed to the base class names the GCM sender this service registers with.
		super(Utils.GOOGLE_SENDER_ID);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void generateNotification(Context context, String message,
			String value) {
		Intent notificationIntent = null;
		// nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998; if two notifications
		// happen to draw the same id, the later one replaces the earlier in the tray.
		int notificationId = new Random().nextInt(8999) + 1000;
		try {
			// With no stored user id the tap goes to login whatever the code. Otherwise code "1"
			// opens MainActivity with the "notification" extra, "3" opens it with the "wallet"
			// extra, and any other code opens it with no extra.
			if (Preferences.getUserId().isEmpty()) {
				notificationIntent = new Intent(getApplicationContext(),
						LoginActivity.class);
			}

		 else if (value.equals("1")) {
			notificationIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			notificationIntent.putExtra("isFromNotification", "notification");
		} else if (value.equals("3")) {
			notificationIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			notificationIntent.putExtra("isFromNotification", "wallet");
		} else {
			notificationIntent = new Intent(getApplicationContext(),
					MainActivity.class);
		}

		// If the target activity is already in the task, the activities above it are cleared, so
		// the tap lands on the existing screen.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}catch (Exception e){
			e.printStackTrace();
		}
		// The request code is the notification's id, so FLAG_CANCEL_CURRENT leaves the tap intents
		// of earlier notifications live.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();

		Notification.Builder builder = new Notification.Builder(context);

		builder.setContentIntent(pendingIntent)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setLargeIcon(
						BitmapFactory.decodeResource(res,
								R.mipmap.ic_launcher))
				.setTicker(getString(R.string.app_name))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message);

		Notification n = builder.build();

		// ORing into defaults on the built notification adds the system vibration and sound
		// without clearing other defaults.
		n.defaults |= Notification.DEFAULT_VIBRATE;
		n.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(notificationId, n);

	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "Device registered: regId = " + registrationId);
	}

	/**
	 * Method called on device unregistered
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(TAG, "Device unregistered");
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(TAG, "Received message");
		// A message missing either key produces no notification; only the log line above records
		// it.
		if (intent.getExtras().containsKey("message")
				&& intent.getExtras().containsKey("code")) {
			String message = intent.getExtras().getString("message");
			String code = intent.getExtras().getString("code");
			generateNotification(context, message, code);
		}

	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.e(TAG, "Received deleted messages notification");
		// The server dropped pending messages, so the user gets a generic notice worded with the
		// app name. Code "1" sends a logged-in user to MainActivity's notification view.
		String message = context.getString(R.string.app_name);
		generateNotification(context, message, "1");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.e(TAG, "Received Recoverable Error: " + errorId);
		// Returning the base class's answer keeps its default retry decision.
		return super.onRecoverableError(context, errorId);
	}

}
