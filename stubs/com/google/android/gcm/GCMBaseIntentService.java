// Stand-in for the GCM client library's GCMBaseIntentService: dispatches RECEIVE and REGISTRATION intents to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                int total = 0;
                try {
                    total = Integer.parseInt(String.valueOf(intent.getExtras().get("total_deleted")));
                } catch (RuntimeException e) {
                    // missing or not a number: 0
                }
                onDeletedMessages(this, total);
            } else {
                onMessage(this, intent);
            }
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            String id = intent.getStringExtra("registration_id");
            // Every registration error goes straight to onError, and onRecoverableError is never
            // called; the GCM library instead retries SERVICE_NOT_AVAILABLE with backoff while
            // onRecoverableError returns true.
            if (error != null) onError(this, error);
            else if (unregistered != null) onUnregistered(this, unregistered);
            else if (id != null) onRegistered(this, id);
        }
    }
}
