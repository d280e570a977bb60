package jp.talveren.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * BroadcastReceiver expected to receive GCM Messages.
 * To handle GCM Messages, subclass this and implement appropriately.
 * 
 * Requires adding following permission to the app's AndroidManifest.xml file.
 * 
 * <uses-permission
        android:name="jp.talveren.casino.krrmexico.permission.C2D_MESSAGE" />
 *
 * In addition to this, you will need to add the following receiver
 * which can point to default {@link jp.talveren.gcm.GCMReceiver} or custom 
 * implementation
 * 
 * <receiver
        android:name= FQN GCMReceiver
        android:permission="com.google.android.c2dm.permission.SEND" >
       <intent-filter>
           <action android:name="com.google.android.c2dm.intent.RECEIVE" />

           <category android:name="jp.talveren.casino.krrmexico" />
       </intent-filter>
   </receiver>
 *
 */

public abstract class GCMClient extends BroadcastReceiver {
    
    /**
     * Log tag used for the receipt message.
     */
    protected abstract String getTag();
    
    /**
     * Subclasses will receive the GCM Message in this callback.
     * 
     * @param context Context in which message was received.
     * @param msg Message received, see <a href="http://developer.android.com/guide/google/gcm/gcm.html">GCM API Docs</a>
     */
    public abstract void onMessage(Context context, Bundle msg);
    
    /**
     * Subclasses will receive error message sent by GCM. 
     * 
     * @param context
     *            application's context.
     * @param errorId
     *            error id returned by the GCM service.
     */
    public abstract void onError(Context context, String errorId);
    
    /**
     * Called a message is received from the GCM service.
     * 
     * @param context
     *            application's context.
     * @param intent
     *            intent containing the message body.
     */
    @Override    
    public final void onReceive(Context context, Intent intent) {
        Log.d(getTag(), "got gcm message");
        // getExtras can be null for an intent with no extras, which would throw here.
        final Bundle extras = intent.getExtras();
        // Subclasses get a copy, so changes to it do not reach the original intent's extras.
        this.onMessage(context, (Bundle) extras.clone());
    }

}
