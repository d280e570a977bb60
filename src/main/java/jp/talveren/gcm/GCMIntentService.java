/*
 * Service that the GCM library drives through callbacks. It forwards each incoming message to
 * every GCMClient registered in GCMManager for the sender's project id. Registration and
 * unregistration are delegated to GCMManager's senders. getSenderIds supplies the project ids that
 * GCMManager collected, so clients must be added through GCMManager.addClient before registration.
 */
package jp.talveren.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Set;

import jp.talveren.casino.Logger;

/**
 * GCM Receiver mostly demuxes messages by sending
 * to appropriate Client
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String LOG_TAG = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        /*
         * Please don't use any calls but super() to create class. Use
         * onRegistered() for setup.
         */
        super();
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(LOG_TAG, "errorId: " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The "from" extra holds the sender's project id, which is the key into GCMManager's
        // client map.
        String senderId = intent.getStringExtra("from");
        Log.d(LOG_TAG, "onMessage() from " + senderId);
        Set<GCMClientMetadata> clients = GCMManager.getClientsForProject(senderId);
        // The set is null when no client was added for this project id.
        if (clients == null || clients.size() == 0) {
             Log.w(LOG_TAG, "No GCM Clients to Deliver Message!");
             Logger.logError("No GCM Clients to Deliver Message from GCM Sender: " + senderId);
        } 
        else {
            for (GCMClientMetadata client : clients) {
                Log.d(LOG_TAG, "broadcasting message");
                // Each client gets its own explicit intent aimed at its class with the message
                // extras copied, so only that receiver gets it.
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtras(intent.getExtras());
                broadcastIntent.setClass(context, client.mClass);
                sendBroadcast(broadcastIntent);
            }
        }

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
        Log.d(LOG_TAG, "There were " + total + "messages deleted.");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(LOG_TAG, "onRegistered()");
        // registerWithSenders is synchronized; it calls each sender's register, which may sleep
        // between retries, and records on the device whether all of them succeeded.
        GCMManager.registerWithSenders(context, registrationId);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        // The array is built from the key set of GCMManager's project map.
        return GCMManager.getProjects().toArray(new String[GCMManager.getProjects().size()]);        
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // Asks every added sender to unregister this id; the results are not checked.
        GCMManager.unregisterAllSenders(context, registrationId);
    }

}
