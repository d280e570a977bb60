/*
 * Base dialog that publishes a Facebook Open Graph story, either on its own when dismissed or when
 * the user presses the share view, and then asks the server for a reward for the post. Subclasses
 * supply the graph object, the action name, the share view id, the rewardable story type, and the
 * onSuccess and onError hooks. mSharedOnce is saved across recreation so one dialog posts at most
 * once through the dismiss path. mIsExecutingFbRequest stops a second publish call while one is
 * still outstanding.
 */
package jp.talveren.casino.dialogs.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.ArrayList;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.helpers.HudHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;

public abstract class FbStoryDialog extends BaseDialogFragment {

    private static final String KEY_SHARED = "key_shared";
    /**
     * The app namespace fills the first slot and the subclass action the second. For example, the
     * action "win" gives "v2.0/me/jackpotslotsgame:win".
     */
    private static final String GRAPH_ACTION_FORMAT = "v2.0/me/%1$s:%2$s";
    public static final String KEY_HAS_PERMISSION = "has_permission";

    private boolean mSharedOnce;
    private boolean mHasPermission;
    private boolean mIsExecutingFbRequest;
    protected CheckBox mCheckBox;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This restores the flag written in onSaveInstanceState, so a recreated dialog does not
        // post on dismiss again.
        if (savedInstanceState != null) {
            mSharedOnce = savedInstanceState.getBoolean(KEY_SHARED, false);
        }

        // Setup Share button
        if (getView() != null) {
            // Both the share view and the checkbox are looked up by subclass ids. Null checks let
            // a layout omit either one.
            View v = getView().findViewById(getShareViewId());
            if (v != null) {
                v.setOnClickListener(mShareOnClickListener);
            }
            // setup explicit checkbox
            mCheckBox = (CheckBox)getView().findViewById(getExplicitCheckboxId());
            if (mCheckBox != null) {
                // The checkbox starts checked, so a share press counts as explicit unless the user
                // unticks it.
                mCheckBox.setChecked(true);
            }
        }

        Activity activity = getActivity();
        // mHasPermission is set only for a BaseActivity host. Otherwise it stays false, which
        // disables the automatic share in onDismiss.
        if ((activity != null) && (activity instanceof BaseActivity)) {
            mHasPermission = FacebookHelper.hasPublishPermission();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHARED, mSharedOnce);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The automatic post on dismiss needs publish permission and no earlier share. The flag is
        // set before posting, so a second dismiss cannot post again. This post is made as
        // non-explicit.
        if (mHasPermission && !mSharedOnce) {
            mSharedOnce = true;

            String graphAction = String.format(GRAPH_ACTION_FORMAT, "jackpotslotsgame", getGraphAction());
            CasinoPreferences prefs = CasinoPreferences.getInstance();
            // Each graph action has its own stored time in CasinoPreferences. The story is posted
            // only when that time is earlier than the current clock, and the time is recorded
            // again right after.
            if (prefs.getLastOpenGraphActionTime(graphAction) < System.currentTimeMillis()) {
                shareStory(false);
                CasinoPreferences.getInstance().setOpenGraphActionTime(graphAction);
            }
        }
    }



    /**
     * Publishing needs a FacebookActivity host. When explicit is true, the request carries
     * "fb:explicitly_shared" set to "true"; otherwise the extras Bundle stays null.
     */
    protected void shareStory(final boolean explicit) {
        Activity activity = getActivity();
        if ((activity != null) && (activity instanceof FacebookActivity)) {
            if (!mIsExecutingFbRequest) {
                mIsExecutingFbRequest = true;
                Bundle extra = null;
                if (explicit) {
                    extra = new Bundle();
                    extra.putString("fb:explicitly_shared", "true");
                }
                String publishingGraphAction = String.format(GRAPH_ACTION_FORMAT,
                        "jackpotslotsgame", getGraphAction());
                ((FacebookActivity)activity).publishGraphStory(publishingGraphAction, getGraphObject(),
                        new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                // The busy flag is cleared first, so a later share can run even
                                // after a failed request.
                                mIsExecutingFbRequest = false;
                                if (response == null) {
                                    onError();
                                }
                                else if (response.getError() != null) {
                                    FacebookRequestError error = response.getError();
                                    Log.d("fb", "FacebookRequestError (" + error.getErrorCode() + "): " + error.getErrorType() +
                                        " : " + error.getErrorMessage());
                                    onError();
                                }
                                else {
                                    // A reward is requested only when the subclass names a story
                                    // type. The command params are that type and the id of the
                                    // posted story taken from the response.
                                    String type = getRewardableStory();
                                    if (type != null) {
                                        ArrayList<Object> params = new ArrayList<Object>();
                                        params.add(type);
                                        params.add(response.getGraphObject().getProperty("id"));
                                        SlotCommand command = new SlotCommand("social.social", "get_reward", mGetRewardListener, params);
                                        CasinoApplication.getInstance().getCommandExecutor().send(command);
                                   }
                                    mSharedOnce = true;
                                    onSuccess();
                                }
                            }
                        }, extra);
            }
        } else {
            Log.e("FbStoryDialog", "Unexpected error getting Activity.");
        }
    }

    protected abstract GraphObject getGraphObject();

    /**
     * This is the default checkbox id, and subclasses may override it.
     */
    protected int getExplicitCheckboxId() {
        return R.id.cb_opengraph_check;
    }

    protected abstract int getShareViewId();

    protected abstract String getGraphAction();

    protected abstract String getRewardableStory();

    protected abstract void onSuccess();

    protected abstract void onError();

    protected View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the checked-box branch and the permission branch call shareStory(true). Only
            // with the box unticked and no publish permission does the press skip posting and call
            // onSuccess directly. In every case the pressed view is then disabled if it is a
            // CustomButton or CustomTextView.
            boolean explicit = false;
            if (mCheckBox != null) {
                explicit = mCheckBox.isChecked();
            }
            if (explicit) {
                shareStory(true);
            } else if (mHasPermission) {
                shareStory(true);
            } else {
                onSuccess();
            }
            if (v instanceof CustomButton) {
                ((CustomButton)v).disable();
            } else if (v instanceof CustomTextView) {
                ((CustomTextView)v).disable();
            }
        }
    };

    /**
     * A successful reward starts the HUD XP animation when the host is a HudActivity. Errors are
     * ignored.
     */
    private FullCommandCompleteListener<CommandResponse> mGetRewardListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            boolean success = (Boolean)response.getField("success");
            if (success) {
                FragmentActivity activity = getActivity();
                if ((activity != null) && (activity instanceof HudActivity)) {
                    HudHelper helper = ((HudActivity)activity).getHudHelper();
                    helper.startXp();
                }
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
        }
    };
}
