/*
 * Shows a popup to players who have never logged in with Facebook, created only through
 * newInstance. newInstance returns null whenever the popup should not appear, so callers must
 * check for null before showing it. onResume stores the player's level as the last level at which
 * the popup was shown, which makes later newInstance calls return null once a positive level is
 * stored. The action button forwards to the host's onClickSocialButton and then dismisses the
 * dialog.
 */
package jp.talveren.casino.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.jackpot.R;

@SuppressLint("ValidFragment")
public class SocialBonusReminderDialogFragment extends BaseDialogFragment {
    /*
     * Static Factory Function
     */
    public static SocialBonusReminderDialogFragment newInstance(BaseActivity currentActivity) {
        // No popup while the user is already in the social screen.
        if (currentActivity instanceof SocialActivity) {
            return null;
        }
        else if (currentActivity.isFbAuthed()) {
            // If the user is already logged in, this popup is not necessary.
            return null;
        }
        else {
            Model model = Model.getInstance();
            // Requires a loaded model and player who has never logged in with Facebook.
            if (model != null && model.mPlayerVO != null && model.mPlayerVO.num_fb_logins == 0) {
                Integer reminder = Model.getInstance().mPlayerVO.mAbTest.get("SBR");
                // A value other than 0 or 1 skips both branches and also ends at the final null.
                if (reminder == null || reminder == 0) {
                    // Only execute if test 'SBR' is set.
                    return null;
                }
                else if (reminder == 1){                    
                    int last_level = CasinoPreferences.getInstance().getLastLevelShownSBR();
                    // Any stored level above zero means the popup was shown before.
                    if (last_level <= 0 ) {
                        // Show the popup only if it has not been shown before.
                        return new SocialBonusReminderDialogFragment();
                    }
                }                
            }
        }

        // Reached whenever any condition above fails.
        return null;
    }

    public SocialBonusReminderDialogFragment() {
        // Empty public constructor
    }

    /*
     * Lifecycle methods
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Model.getInstance() != null ) {
            // Recording the level here is what stops newInstance from offering the popup again.
            CasinoPreferences.getInstance().setLastLevelShownSBR(Model.getInstance().mPlayerVO.level);
        }
    }

    /*
     * View creation and button handling
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_social_login_bonus, container, false);

        view.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(0);
                Activity activity = getActivity();
                // A SocialActivity host is skipped, matching the check in newInstance.
                if (activity instanceof BaseActivity && !(activity instanceof SocialActivity)) {
                    ((BaseActivity)activity).onClickSocialButton(null);
                }
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        setCancelable(false);

        return view;
    }
}
