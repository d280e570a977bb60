/*
 * Handles a tap on a lobby machine. It decides whether the player may open the machine and either
 * launches the matching game screen or shows a dialog explaining why not. onClick runs a fixed
 * order of checks against the player in the Model and marks the tapped button in the activity's
 * ButtonClickedEnumSet while they run. On success it stores the full MachineVO in the Model, and
 * startPlay opens the Poker, Jackpot or Slot activity.
 */
package jp.talveren.casino.helpers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.JackpotActivity;
import jp.talveren.casino.activities.PokerActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.dialogs.ComingSoonDialogFragment;
import jp.talveren.casino.dialogs.MachineLockedDialogFragment;
import jp.talveren.casino.dialogs.SocialUnlockDialogFragment;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

public class LobbyItemHelper {

    public LobbyItemHelper() {
    }

    /**
     * Returns true only when the machine is launched. The first matching category decides:
     * limited, social, high-limit, inactive, unsupported jackpot, then level. A limited, social or
     * high-limit machine the player owns launches whatever its required level, because only
     * machines in none of the earlier categories reach the level test.
     */
    public boolean onClick(final LightMachineVO machine, final BaseActivity activity,
            final Fragment currentFragment, final ButtonClickedEnumSet.ButtonClicked buttonClicked) {

        boolean launchMachine = false;
        final Model model = Model.getInstance();

        // Set before the checks and cleared in finally, so the button stays marked only while the
        // checks run, even when they throw.
        setButtonClicked(activity, buttonClicked);
        try {
            if (machine.isLimited()) {
                if (model.mPlayerVO.hasLimitedMachine(machine.id)) {
                    launchMachine = true;
                }
                else if (canShowDialog(activity, currentFragment)) {
                    showLimitedMachineLockedDialog(activity);
                }
            }
            else if (machine.isSocial()) {
                if (model.mPlayerVO.hasSocialMachine(machine.id)) {
                    launchMachine = true;
                }
                else {
                    showSocialUnlockDialog(machine, activity);
                }
            }
            else if (machine.isHighLimit()) {
                if (model.mPlayerVO.hasHighlimitMachine(machine.id)) {
                    launchMachine = true;
                }
                else {
                    showHighLimitMachineLockedDialog(activity);
                }
            }
            else if (!machine.isActive()) {
                if (canShowDialog(activity, currentFragment)) {
                    showComingsoonDialog(activity);
                }
            }
            else if (machine.is_jackpot_machine && !JackpotActivity.isSupported(machine.id)) {
                showUnsupportedDialog(activity);
            }
            else if (model.mPlayerVO.level >= machine.level_required) {
                launchMachine = true;
            }
            else if (canShowDialog(activity, currentFragment)) {
                showMachineLockedDialog(machine, activity);
            }
        }
        catch (final NullPointerException e) {
            return false;
        }
        finally {
            unsetButtonClicked(activity, buttonClicked);
        }

        if (launchMachine) {
            // The lobby item is a light VO, so the full VO is looked up by id and stored before
            // the activity starts, letting the new screen read it from the Model.
            model.mMachineVO = MachineVO.get(machine.id);
            startPlay(machine, activity);
        }

        return launchMachine;
    }

    private boolean canShowDialog(final BaseActivity activity, final Fragment currentFragment) {
        // Dialogs are shown only while the activity is not paused and, when a fragment is given,
        // while that fragment is still added.
        return !activity.isPaused() && (currentFragment == null || currentFragment.isAdded());
    }

    private void showMachineLockedDialog(final LightMachineVO machine, final FragmentActivity activity) {
        MachineLockedDialogFragment dialog = MachineLockedDialogFragment.newInstance(MachineVO.get(machine.id));
        dialog.show(activity);
        CasinoSoundManager.getInstance().play(9);
    }

    private void showLimitedMachineLockedDialog(final FragmentActivity activity) {
        final String title = activity.getString(R.string.machine_limited);
        final String message = activity.getString(R.string.machine_limited_locked);

        final AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message);
        dialog.show(activity, "limited_machine_locked_dialog");
        CasinoSoundManager.getInstance().play(9);
    }

    private void showHighLimitMachineLockedDialog(final FragmentActivity activity) {
        final String title = activity.getString(R.string.machine_highlimit);
        final String message = activity.getString(R.string.machine_highlimit_locked);

        final AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message);
        dialog.show(activity, "high_limit_machine_locked_dialog");
        CasinoSoundManager.getInstance().play(9);
    }

    private void showComingsoonDialog(final FragmentActivity activity) {
        final ComingSoonDialogFragment dialogFragment = ComingSoonDialogFragment.newInstance();
        dialogFragment.show(activity);
        CasinoSoundManager.getInstance().play(9);
    }

    private void showSocialUnlockDialog(final LightMachineVO machine, final FragmentActivity activity) {
        // The friend count needed to unlock comes from the full machine VO, not the light lobby
        // item.
        final int friend_count = MachineVO.get(machine.id).friends_count;

        final SocialUnlockDialogFragment dialogFragment = SocialUnlockDialogFragment.newInstance(friend_count, machine.id);
        dialogFragment.show(activity);
    }

    private void showUnsupportedDialog(final FragmentActivity activity) {
        final String title = activity.getString(R.string.sorry);
        final String message = activity.getString(R.string.jackpot_unsupported_msg);
        final String update = activity.getString(R.string.update);
        final String later = activity.getString(R.string.later);

        final AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message, update, later, false,
                3);

        dialog.show(activity, "update_dialog");
        CasinoSoundManager.getInstance().play(9);
    }

    private void startPlay(final LightMachineVO machine, final FragmentActivity activity) {
        Class<?> activityClass;

        // The machine type map is checked first, so a machine of type 2 opens PokerActivity even
        // if it is also flagged as a jackpot machine.
        if (MachineVO.MACHINE_TYPE_MAP.get(machine.id) == 2) {
            activityClass = PokerActivity.class;
        }
        else if (machine.is_jackpot_machine) {
            activityClass = JackpotActivity.class;
        }
        else {
            activityClass = SlotActivity.class;
        }

        activity.startActivity(new Intent(activity, activityClass));

        CasinoSoundManager.getInstance().play(12);
        // Logs the launch with the machine id, for example "launched_7" for id 7.
        SlotsAnalytics.sendGameEvent(activity, "game_event", "event_category", "machine",
                "event_detail", "launched_" + machine.id);
    }

    /**
     * Removes the button from the activity's clicked-button enum set
     */
    private void unsetButtonClicked(FragmentActivity activity, ButtonClickedEnumSet.ButtonClicked btn) {
        // A null button leaves the set untouched, so callers without a tracked button can pass
        // null.
        if (btn != null) {
            ((BaseActivity) activity).getButtonClickedEnumSet().unset(btn);
        }
    }

    /**
     * Adds the button to the activity's clicked-button enum set
     */
    private void setButtonClicked(FragmentActivity activity, ButtonClickedEnumSet.ButtonClicked btn) {
        if (btn != null) {
            ((BaseActivity) activity).getButtonClickedEnumSet().set(btn);
        }
    }
}
