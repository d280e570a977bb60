package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookRequest;

/**
 * Dialog which prompts the user to log in with Facebook, and if doesn't want to, they can log in as a guest. Once the
 * user has chosen either, then the dialog will fire a callback in its FbLoginPromptListener.
 */
public class FbLoginPromptDialog extends BaseDialogFragment {
    /**
     * May be null, so every call to it checks for null first.
     */
    private FbLoginPromptListener mListener;

    // Privately track when an authentication is in progress so that we can properly disable the buttons
    private boolean mFbAuthInProgress = false;

    public void setListener(FbLoginPromptListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_login_select, container, false);

        v.findViewById(R.id.login_facebook_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard stops a second tap from starting another Facebook request. The flag is
                // cleared only when the Facebook callback fires.
                if (!mFbAuthInProgress) {
                    mFbAuthInProgress = true;
                    // The dialog is dismissed before the request is made, but getActivity() is
                    // still used just below this, right after dismissing.
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.onLoginWithFacebook();
                    }

                    // Facebook activity will give us feedback letting us know what happened
                    FacebookRequest request = new FacebookRequest();
                    request.setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST).setRequestCallback(mFbFinishedCallback);
                    ((FacebookActivity)getActivity()).executeFacebookRequest(request);
                }

            }
        });

        v.findViewById(R.id.login_guest_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mFbAuthInProgress) {
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.onLoginAsGuest();
                    }
                }
            }
        });

        // The dialog cannot be cancelled, so the user has to choose either Facebook or guest.
        setCancelable(false);
        setAlwaysOnTop(true);

        // show the FB guest prompt only once when the user is logged as guest
        CasinoPreferences.getInstance().setShowFBGuestPrompt(false);
        ((BaseActivity)getActivity()).mShowFacebookLoginPrompt = false;

        return v;
    }

    /**
     * Callback for receiving information on what happened after an attempt to log in with Facebook.
     */
    public static interface FbLoginPromptListener {
        /**
         * Called whenever the user chooses to login with Facebook. This is called before the actual authentication is
         * attempted and provides information when it was chosen, rather than when it was finished being used. It is not
         * called as a result of a callback from Facebook, but instead automatically after pressing.
         */
        void onLoginWithFacebook();

        /**
         * Called with the response of whatever happened after the Facebook Dialog was closed.
         * 
         * @param hasFullPermissions
         *            True if the user logged in with Facebook and basic permissions are granted. False if they
         *            decided to cancel or anything weird happened.
         */
        void onLoginWithFacebookResponse(boolean hasFullPermissions);

        /**
         * Called whenever the user chooses to login as a guest. It indicates that the user chose to continue as a
         * guest.
         */
        void onLoginAsGuest();

    }

    // Callback which will be used once the user finishes loggin in / out of Facebook
    private FacebookHelper.OnFacebookRequest mFbFinishedCallback = new FacebookHelper.OnFacebookRequest() {

        @Override
        public void onFacebookRequest(Session fbSession, boolean hasFullPermission) {

            // hasFullPermission tells us if the request was granted. Otherwise check whether the basic permissions
            // are already present.
            boolean granted_basic = hasFullPermission || FacebookHelper.hasBasicPermissions();
            Log.d("fb-login", "basic permissions " + (granted_basic ? "granted" : "not granted"));

            if (mListener != null) {
                mListener.onLoginWithFacebookResponse(granted_basic);
            }
            mFbAuthInProgress = false;
        }
    };
}
