// Stand-in for the GCM helper library: intent service that turns GCM intents into the callbacks
// (registration, message, deleted messages, error). Tests may hand an intent to onHandleIntent.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() { super("GCMIntentService"); }

    /**
     * Always throws here; the library returns the sender ids passed to its constructor.
     */
    protected String[] getSenderIds(Context context) { throw new IllegalStateException("sender ids not set"); }
    protected abstract void onRegistered(Context context, String registrationId);
    protected abstract void onUnregistered(Context context, String registrationId);
    protected abstract void onMessage(Context context, Intent intent);
    protected abstract void onError(Context context, String errorId);
    protected void onDeletedMessages(Context context, int total) {}

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra("registration_id");
            if (id != null) {
                GCMRegistrar.setRegistrationId(context, id);
                onRegistered(context, id);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, old);
            } else {
                // No retry here; the library retries SERVICE_NOT_AVAILABLE with backoff before
                // onError.
                onError(context, intent.getStringExtra("error"));
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            // Other message types reach onMessage; the library drops them.
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(context, intent);
            }
        }
    }
}
