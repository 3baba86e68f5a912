/*
 * Turns the system's close-system-dialogs broadcast into listener calls, sorted by the reason
 * extra. setOnHomePressedListener builds the receiver, startWatch registers it and stopWatch
 * unregisters it, so the calls must come in that order.
 */
package com.torrenor.dedicate.servers.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed or held (recent apps), from the system's
 * close-system-dialogs broadcast.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    /**
     * Until this runs there is no receiver, and startWatch and stopWatch do nothing.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or arriving while the listener is null, are
                // ignored, as are reasons other than homekey and recentapps.
                if (reason == null || HomeWatcher.this.listener == null)
                    return;
                if (reason.equals("homekey"))
                    HomeWatcher.this.listener.onHomePressed();
                else if (reason.equals("recentapps"))
                    HomeWatcher.this.listener.onHomeLongPressed();
            }
        };
    }

    public void startWatch() {
        if (receiver != null)
            context.registerReceiver(receiver, filter);
    }

    public void stopWatch() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // call this only after startWatch.
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }
}
