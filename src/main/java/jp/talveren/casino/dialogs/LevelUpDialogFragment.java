/*
 * Shows a non-cancelable level-up dialog on top of FbStoryDialog's share flow. It displays the new
 * level, that level's welcome reward, an optional max-bet increase and an optional new store
 * level. newInstance packs the four values into arguments; onCreate unpacks them, and onCreateView
 * plays a bonus sound and fills or hides the view groups. The overrides give the base class its
 * share button, graph object, action and story name. Both onSuccess and onError dismiss the dialog
 * on the UI thread, and that dismissal may open a machine-unlocked dialog before the base
 * dismissal runs.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.model.GraphObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.dialogs.social.FbStoryDialog;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.vo.LevelVO;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

public class LevelUpDialogFragment extends FbStoryDialog {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private final static String NEW_LEVEL_ARG = "LEVEL_ARG";
    private final static String NEW_BET_ARG = "BET_ARG";
    private final static String NEW_STORE_ARG = "STORE_ARG";
    private final static String MACHINE_UNLOCKED_ARG = "MACHINE_ARG";
    private int mLevel;
    private int mStoreLevel;
    private boolean mShowMachineUnlocked;
    private float mBetRaised;

    public static LevelUpDialogFragment newInstance(int newLevel, float betRaised, int newStoreLevel, boolean showMachineUnlocked) {
        LevelUpDialogFragment dialog = new LevelUpDialogFragment();
        Bundle args = new Bundle();
        args.putInt(NEW_LEVEL_ARG, newLevel);
        args.putFloat(NEW_BET_ARG, betRaised);
        args.putInt(NEW_STORE_ARG, newStoreLevel);
        args.putBoolean(MACHINE_UNLOCKED_ARG, showMachineUnlocked);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Bundle args = getArguments();
        mLevel = args.getInt(NEW_LEVEL_ARG);
        mBetRaised = args.getFloat(NEW_BET_ARG);
        // A missing store level reads as 0, which hides the store-level group in onCreateView.
        mStoreLevel = args.getInt(NEW_STORE_ARG, 0);
        mShowMachineUnlocked = args.getBoolean(MACHINE_UNLOCKED_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_social_levelup, container, false);

        Button close = (Button) v.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        // Plays each time the view is created, including after the fragment is recreated.
        CasinoSoundManager.getInstance().play(MachineSounds.BONUS);

        // Level bonus
        TextView tv = (TextView) v.findViewById(R.id.tv_level);
        tv.setText(String.valueOf(mLevel));
        String rewardString = Config.formatInteger(LevelVO.get(mLevel).welcome_reward);
        TextView tv1 = (TextView) v.findViewById(R.id.tv_social_bonus_left);
        tv1.setText(rewardString);

        // MaxBet Bonus
        if (mBetRaised == 0) {
            // Only an exact 0 hides the max-bet group; any other value, negative included, shows
            // it.
            v.findViewById(R.id.rl_right_maxbetgroup).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.rl_right_maxbetgroup).setVisibility(View.VISIBLE);
            TextView tv2 = (TextView) v.findViewById(R.id.tv_social_new_maxbet);
            // The cast drops the fraction, so a raise of 12.7 displays as "12!".
            tv2.setText(((int) mBetRaised) + "!");
        }

        // New store level reward
        if (mStoreLevel > 0) {
            // Shown only for positive values; for example, 3 displays as "3!", while 0 or below
            // hides the group.
            v.findViewById(R.id.rl_right_storelevelgroup).setVisibility(View.VISIBLE);
            TextView tv2 = (TextView) v.findViewById(R.id.store_level_label);
            tv2.setText(mStoreLevel + "!");
        } else {
            v.findViewById(R.id.rl_right_storelevelgroup).setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void dismissAllowingStateLoss() {
        final BaseActivity activity = (BaseActivity) getActivity();
        // Looks up the machine following the previous level; for example, level 10 passes 9.
        LightMachineVO nextMachine = MachineVO.getNextMachine(mLevel-1);
        // Opens the unlock dialog only when every condition holds: the activity is attached and
        // not paused, the caller asked for it, and a next machine exists. It opens before the base
        // dismissal runs.
        if (activity != null && mShowMachineUnlocked && nextMachine != null && !activity.isPaused() ) {
            MachineUnlockedDialogFragment.newInstance(nextMachine.id).show(activity);
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    protected int getShareViewId() {
        // Tells the base share flow that btn_ok is the view that triggers the story.
        return R.id.btn_ok;
    }

    @Override
    protected GraphObject getGraphObject() {
        // Builds the object the base class posts with its story, holding one fixed "level"
        // property.
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("level", "582751198414784");
        return  graphObject;
    }

    @Override
    protected String getGraphAction() {
        return "complete";
    }

    @Override
    protected String getRewardableStory() {
        return "level_up";
    }

    @Override
    protected void onError() {
        // An error takes the success path, so the dialog still closes and XP still starts when
        // sharing fails.
        onSuccess();
    }

    @Override
    protected void onSuccess() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Posts to the UI thread so dismissal and HUD updates happen there, whichever thread
            // the callback arrives on. Nothing happens if the fragment has already lost its
            // activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses first, which may open the unlock dialog, and then restarts the XP
                    // display when the host is a HudActivity.
                    dismissAllowingStateLoss();
                    if (activity instanceof HudActivity) {
                        ((HudActivity) activity).getHudHelper().startXp();
                    }
                }
            });
        }
    }
}
