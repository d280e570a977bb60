/*
 * An AbstractGCMSender whose log tag is this class's simple name; both post and unregister return
 * false on every call without any network work.
 */
package jp.talveren.casino.gcm;

import android.content.Context;

import java.io.IOException;

import jp.talveren.gcm.AbstractGCMSender;

public class SlotGCMSender extends AbstractGCMSender {
    private static final String TAG = SlotGCMSender.class.getSimpleName();

    static final String SERVER_URL = "http://10.0.0.7:8080";

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean post(Context context, String regId) throws IOException {
        // TODO - implement this
        return false;
    }

    @Override
    public boolean unregister(Context context, String regId) {
        // TODO - implement this
        return false;
    }
}
