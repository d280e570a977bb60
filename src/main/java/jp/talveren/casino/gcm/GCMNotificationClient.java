/*
 * Receives push messages and turns them into a system notification when the player has
 * notifications enabled and the message carries both a title and a content entry. The optional
 * sound and payload entries, a tag and the current PST time string are packed into notification
 * extras through CasinoNotificationManager. The notification is then posted through the platform
 * NotificationManager. getMetadata exposes the static description that pairs this class with its
 * fully qualified name.
 */
package jp.talveren.casino.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.notifications.CasinoNotificationManager;
import jp.talveren.casino.util.TimeUtil;
import jp.talveren.gcm.GCMClient;
import jp.talveren.gcm.GCMClientMetadata;
import jp.talveren.jackpot.R;

public class GCMNotificationClient extends GCMClient {

    private static final String LOG_TAG = GCMNotificationClient.class.getSimpleName();
    private static final Class<GCMNotificationClient> sClass = GCMNotificationClient.class;
    /** The fully qualified name of this class */
    private static final String sFQN = GCMNotificationClient.class.getName();
    private static final GCMClientMetadata sGCMMetadata = new GCMClientMetadata(sClass,
            "YOUR_GCM_SENDER_ID", sFQN);
    private static final String GNR_PAYLOAD_SOUND_KEY = "sound";
    private static final String GNR_PAYLOAD_EXTRA_KEY = "payload";
    private static final String TITLE_EXTRA_KEY = "title";
    private static final String CONTENT_EXTRA_KEY = "content";
    private static final String NOTIF_TAG = "gcm_notification";

    public static GCMClientMetadata getMetadata() {
        return sGCMMetadata;
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }

    @Override
    public void onMessage(Context context, Bundle bundle) {
        if (CasinoPreferences.getInstance().isNotificationEnabled()) {
            // Messages that lack either key, or that arrive while notifications are disabled, are
            // dropped without logging.
            if (bundle.containsKey(TITLE_EXTRA_KEY) && bundle.containsKey(CONTENT_EXTRA_KEY)) {
                Log.d(LOG_TAG, "received a notification from server");
                // the title of the App in the notification panel of
                // the phone
                String sender = bundle.getString(TITLE_EXTRA_KEY);
                String message = bundle.getString(CONTENT_EXTRA_KEY);

                // Bundle.getString returns null for absent keys, so the sound and payload extras
                // may be null.
                Bundle extras = CasinoNotificationManager.createExtras(NOTIF_TAG,
                        TimeUtil.currentPSTDateTimeString(), bundle.getString(GNR_PAYLOAD_SOUND_KEY),
                        bundle.getString(GNR_PAYLOAD_EXTRA_KEY));
                // Creates an notification
                final Notification notif = CasinoNotificationManager.createApplicationNotification(
                        sender, message, R.drawable.ic_launcher_js, extras);

                final NotificationManager mgr = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // A fixed id of 3 with no tag means each new message replaces the previous
                // notification posted here rather than adding another.
                mgr.notify(3, notif);
            }
        }
    }

    @Override
    public void onError(Context context, String errorId) {
    }

}
