// Stand-in for the Facebook SDK 3.x: while its activity is resumed, session changes reach the callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) { mCallback = callback; }

    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() { if (mCallback != null) Session.sLifecycleCallbacks.add(mCallback); }
    public void onPause() { Session.sLifecycleCallbacks.remove(mCallback); }
    public void onStop() {}
    public void onDestroy() { Session.sLifecycleCallbacks.remove(mCallback); }
    public void onSaveInstanceState(Bundle outState) {}
    /**
     * This is empty here, while the SDK hands the result to the active session to finish a log-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
