/*
 * Reminds the player to collect a bonus once its cooldown has ended, gated by the player's "CBR"
 * A/B variant. newInstance returns a dialog only when the cooldown is over and the variant allows
 * it, and returns null otherwise, so callers must check for null. onResume stores the player's
 * current level, which newInstance reads on later calls to decide variants 1 and 2. The action
 * button checks the cooldown again, then either collects in the lobby or restarts the lobby with a
 * request to collect on arrival.
 */
package jp.talveren.casino.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.util.TimeUtil;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

@SuppressLint("ValidFragment")
public class CollectBonusReminderDialogFragment extends BaseDialogFragment {

     public static CollectBonusReminderDialogFragment newInstance(BaseActivity activity) {
        if (getRemainingCooldownTime() <= 0) {
        	Model model = Model.getInstance();
        	if (model != null && model.mPlayerVO != null) {
                // A missing CBR entry gives no dialog, and so does any value other than 1, 2 or 3.
                Integer reminder = Model.getInstance().mPlayerVO.mAbTest.get("CBR");
                if(reminder != null) {
                    boolean show_dialog = false;

                    // Level at which the reminder was last shown
                    int last_level = CasinoPreferences.getInstance().getLastLevelShownCBR();

                    // 0 = control (never remind)
                    if (reminder == 0) {
                    }
                    // 1 == show once per player
                    else if (reminder == 1) {
                        // A stored level of zero or less is read as the reminder never having been
                        // shown.
                        if (last_level <= 0) {
                            show_dialog = true;
                        }
                    }
                    // 2 == show every level up (but not forever)
                    else if (reminder == 2) {
                        int current_level = model.mPlayerVO.level;
                        // For example, last shown at level 7 and now level 8 shows the dialog;
                        // from level 16 onward it never shows.
                        if (current_level <= 15 && current_level != last_level) {
                            show_dialog = true;
                        }
                    }
                    // 3 == forever
                    else if (reminder == 3) {
                        show_dialog = true;
                    }

                    if (show_dialog) {
                        return new CollectBonusReminderDialogFragment();
                    }
                }
            }
        }
        return null;
    }

    public CollectBonusReminderDialogFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Remember the level at which the reminder was last shown.

        if (Model.getInstance() != null) {
            // The level is saved on every resume, not only the first time the dialog appears.
            CasinoPreferences.getInstance().setLastLevelShownCBR( Model.getInstance().mPlayerVO.level );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_collect_bonus, container, false);

        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        v.findViewById(R.id.btn_action).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(0);
                dismissAllowingStateLoss();
                // The cooldown is checked again because the bonus may have been collected,
                // restarting the cooldown, while the dialog was open.
                if(CollectBonusReminderDialogFragment.getRemainingCooldownTime() <= 0) {
	                Activity activity = getActivity();
	                if (activity instanceof LobbyActivity) {
	                    ((LobbyActivity)activity).onClickCollectApBonus(null);
	                } else if(activity instanceof BaseActivity) { //if we are not in the lobby, we must go into the lobby
	                    // Outside the lobby, the current activity is finished and the lobby is
	                    // started with auto_collect_ap set; an activity that is not a BaseActivity
	                    // gets only the dismissal.
	                    Intent intent = new Intent(activity, LobbyActivity.class);
	                    activity.finish();
	                    intent.putExtra("auto_collect_ap", true);
	                    startActivity(intent);
	                }
                }
            }
        });

        // Back-press and outside taps cannot dismiss it; only the close and action buttons can.
        setCancelable(false);

        return v;
    }
    
    /**
     * Remaining milliseconds are the last collect time plus collect_in_secs times 1000, minus
     * elapsedRealtime; for example 10,000 + 60 × 1000 − 50,000 = 20,000. The last collect time
     * must therefore use the same clock, time since boot. Zero or less means the bonus can be
     * collected.
     */
    private static long getRemainingCooldownTime() {
    	long remaining;
    	Model model = Model.getInstance();
        if(model != null && model.mPlayerVO != null) {
        	long collect_in_secs = model.mPlayerVO.mGamePayload.ap_bonus.collect_in_secs;
        	TimeUtil timeUtil = CasinoApplication.getInstance().getTimeUtil();
        	remaining = (timeUtil.getLastBonusCollectTime() + 1000L * collect_in_secs - SystemClock.elapsedRealtime());
        } else {
        	// A positive value keeps the reminder from showing while no model or player exists.
        	remaining = 1000000; //model or player is null
       }
        return remaining;
    }
}
