// Stand-in for Google Play services: why a GoogleApiClient failed to connect (never resolvable here).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0, SERVICE_MISSING = 1;
    private final int mErrorCode;

    public ConnectionResult(int errorCode) { mErrorCode = errorCode; }

    public int getErrorCode() { return mErrorCode; }
    public boolean hasResolution() { return false; }

    /**
     * Always throws; the library returns quietly without a resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }
}
