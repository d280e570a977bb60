package jp.talveren.gcm;

import android.content.Context;

/**
 * This is an interface that defines a {@link GCMSender}.
 * A subclass of {@link AbstractGCMSender} is recomended that defines logic of registering
 * with a particular server.
 * 
 *
 */
public interface GCMSender {

    /**
     * Returns true when the server accepted regId.
     */
    public boolean register(Context context, String regId);
    
    /**
     * Removes regId from the server.
     */
    public boolean unregister(Context context, String regId);
    
}
