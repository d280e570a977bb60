// Stand-in for Google Play services: connecting fails with SERVICE_MISSING unless a test set a
// signed-in player with setTestPlayerId; results come on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static String sTestPlayerId;
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean mConnecting, mConnected;

    /** Test hook: the player that sign-in reaches (null: sign-in fails). */
    public static void setTestPlayerId(String playerId) { sTestPlayerId = playerId; }

    /** The signed-in player's id, or null when not connected. */
    public String getPlayerId() { return mConnected ? sTestPlayerId : null; }

    public void connect() {
        if (mConnecting || mConnected) return;
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mConnecting) return;
            mConnecting = false;
            mConnected = sTestPlayerId != null;
            if (mConnected) {
                for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(mCallbacks)) c.onConnected(null);
            } else {
                for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                    l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() { mConnecting = mConnected = false; }
    public boolean isConnected() { return mConnected; }
    public boolean isConnecting() { return mConnecting; }

    public static final class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {}
        public Builder addApi(Object api) { return this; }
        public Builder addScope(Object scope) { return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks c) { mClient.mCallbacks.add(c); return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { mClient.mFailedListeners.add(l); return this; }
        /**
         * Returns the same client on every call and needs no API added; the library's build()
         * makes a new client and throws when addApi was never called.
         */
        public GoogleApiClient build() { return mClient; }
    }
}
