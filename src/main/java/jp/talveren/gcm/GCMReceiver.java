package jp.talveren.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Receiver for GCM, registers with {@link GCMIntentService}.
 * 
 * Can be extended to provide a custom implementation of GCM Service.
 *
 */
public class GCMReceiver extends GCMBroadcastReceiver {

    /**
     * Must match the full name of GCMIntentService, since the receiver starts it by name.
     */
    private static final String DEFAULT_GCM_INTENT_SERVICE = "jp.talveren.gcm.GCMIntentService"; 
    
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return DEFAULT_GCM_INTENT_SERVICE;
    }
    
    
}
