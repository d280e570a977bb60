// Stand-in for the Facebook SDK 3.x: a sign-in session. No session opens unless a test calls
// openForTest; log-in attempts otherwise end in CLOSED_LOGIN_FAILED.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session sActive;
    static String sTestToken, sTestUser, sTestFriends;
    private static List<String> sTestPermissions;
    static final Set<StatusCallback> sLifecycleCallbacks = new LinkedHashSet<StatusCallback>();

    private SessionState mState = SessionState.CREATED;
    private String mToken = "";
    private final List<String> mPermissions = new ArrayList<String>();
    private Date mExpiration = new Date(0);

    public static Session getActiveSession() { return sActive; }
    public static void setActiveSession(Session session) { sActive = session; }

    /**
     * Test hook: the account that log-ins reach. Opens the active session (creating one if none)
     * with this token; "me" answers userJson (e.g. {"id":"1","first_name":"A","last_name":"B"}),
     * "me/friends" answers friendsJson (default {"data":[]}). With no permissions given every
     * requested permission is granted. A null token forgets the account, the active session and
     * the UiLifecycleHelper callbacks.
     */
    public static Session openForTest(String accessToken, String userJson, String friendsJson, String... permissions) {
        sTestToken = accessToken;
        sTestUser = userJson == null ? "{}" : userJson;
        sTestFriends = friendsJson == null ? "{\"data\":[]}" : friendsJson;
        sTestPermissions = Arrays.asList(permissions);
        if (accessToken == null) {
            sLifecycleCallbacks.clear();
            return sActive = null;
        }
        if (sActive == null) sActive = new Session();
        sActive.grant(null);
        return sActive;
    }

    public boolean isOpened() { return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED; }
    public boolean isClosed() { return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED; }
    public String getAccessToken() { return mToken; }
    public List<String> getPermissions() { return mPermissions; }
    public SessionState getState() { return mState; }
    public Date getExpirationDate() { return mExpiration; }

    public void closeAndClearTokenInformation() {
        mToken = "";
        mPermissions.clear();
        notify(SessionState.CLOSED, null, null);
    }

    /**
     * There is no state check here, so the session is simply granted again; the SDK throws
     * UnsupportedOperationException when a session not in CREATED or CREATED_TOKEN_LOADED is
     * opened.
     */
    public void openForRead(OpenRequest request) { authorize(request); }
    public void openForPublish(OpenRequest request) { authorize(request); }
    /**
     * Here this opens even a new or closed session, while the SDK throws
     * UnsupportedOperationException unless the session is already open.
     */
    public void requestNewReadPermissions(NewPermissionsRequest request) { authorize(request); }
    public void requestNewPublishPermissions(NewPermissionsRequest request) { authorize(request); }

    private void grant(List<String> asked) {
        mState = isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED;
        mToken = sTestToken;
        mExpiration = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        List<String> granted = sTestPermissions.isEmpty() && asked != null ? asked : sTestPermissions;
        for (String p : granted) if (!mPermissions.contains(p)) mPermissions.add(p);
    }

    private void authorize(AuthRequest request) {
        if (sTestToken != null) {
            grant(request.mPermissions);
            notify(mState, null, request.mCallback);
        } else {
            notify(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted."), request.mCallback);
        }
    }

    /** Sets the state and tells the request's callback and the active UiLifecycleHelpers on the main looper. */
    private void notify(final SessionState state, final Exception error, StatusCallback callback) {
        mState = state;
        final Set<StatusCallback> targets = new LinkedHashSet<StatusCallback>();
        if (callback != null) targets.add(callback);
        // Every resumed helper's callback hears every session here, while the SDK's
        // UiLifecycleHelper follows only the active session.
        targets.addAll(sLifecycleCallbacks);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (StatusCallback c : targets) c.call(this, state, error);
        });
    }

    public static class Builder {
        public Builder(Context context) {}
        /**
         * The id is ignored here, while the SDK's session uses it for log-in and requests.
         */
        public Builder setApplicationId(String applicationId) { return this; }
        public Session build() { return new Session(); }
    }

    static class AuthRequest {
        List<String> mPermissions;
        StatusCallback mCallback;
    }

    public static class OpenRequest extends AuthRequest {
        public OpenRequest(Activity activity) {}
        public OpenRequest setPermissions(List<String> permissions) { mPermissions = permissions; return this; }
        public OpenRequest setCallback(StatusCallback callback) { mCallback = callback; return this; }
    }

    public static class NewPermissionsRequest extends AuthRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) { mPermissions = permissions; }
        public NewPermissionsRequest setCallback(StatusCallback callback) { mCallback = callback; return this; }
    }
}
