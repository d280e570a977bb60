/*
 * Tracks level-up state and decides when the level-up dialog may appear. setLevelUp records a
 * level, and the dialog is shown only while the delegate is active and no animation is running. A
 * blocked level-up stays pending, and unsetAnimating shows it later; setActive alone never shows
 * it. Showing the dialog also raises the allowed bets when the retro list has a different maximum,
 * sends a tracking event for some levels, and consumes a pending store level-up.
 */
package jp.talveren.casino.util;

import com.adjust.sdk.Adjust;

import java.util.Collections;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.LevelUpDialogFragment;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PlayerVO;

/**
 * This delegate manages variables/states associated with the logic governing displaying the level
 * up dialog.
 * 
 */
public class LevelUpDelegate {

    /**
     * Only the latest level is kept, so two level-ups while blocked give one dialog, for the
     * second level.
     */
    private int mNewLevel;
    private boolean mIsActive = false;
    private boolean mDidLevelUp = false;

    private boolean mIsAnimating = false;

    /** Enable the dialogue to be shown immediately */
    public void setActive() {
        mIsActive = true;
    }

    /** Do not allow the dialog to be shown */
    public void setInactive() {
        mIsActive = false;
    }

    /**
     * Tell the delegate that a level up occurred.
     * 
     * @param baseActivity
     * @param level
     * @return - true iff the dialog is shown
     */
    public boolean setLevelUp(BaseActivity baseActivity, int level) {
        // The level-up is flagged before the check, so a blocked call still leaves it pending for
        // unsetAnimating.
        mDidLevelUp = true;
        mNewLevel = level;

        if (isShowLevelUpDialog()) {
            showLevelUpDialog(baseActivity);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Tell the delegate that it should not blast animations with level up dialogs. Don't forget to
     * call {@link #unsetAnimating(BaseActivity)} if there was a level up
     */
    public void setAnimating() {
        mIsAnimating = true;
    }

    /**
     * Tell the delegate that animation is done. If a level up was held back while animation was in
     * progress it will be shown immediately.
     * 
     * @return true iff the dialog is shown
     */
    public boolean unsetAnimating(BaseActivity baseActivity) {
        // Re-checks the pending level-up, so a level-up held back during the animation is shown as
        // soon as it ends, provided the delegate is active.
        mIsAnimating = false;

        if (isShowLevelUpDialog()) {
            showLevelUpDialog(baseActivity);
            return true;

        } else {
            return false;
        }
    }

    /**
     * mDidLevelUp is cleared at the end even when no player is loaded, so in that case the
     * level-up is dropped rather than retried.
     */
    private void showLevelUpDialog(BaseActivity baseActivity) {
        final Model model = Model.getInstance();
        final PlayerVO player = model.mPlayerVO;

        if (player != null) {

            // newBet will default to 0.
            float newBet = 0f;
            List<Float> betsAllowed = model.mBetsAllowed;
            List<Float> newBets = model.mRetroBetsAllowed;
            // Bets change only when both lists are non-empty and their maxima differ. For example,
            // an allowed maximum of 100 and a retro maximum of 250 give newBet 250; otherwise
            // newBet stays 0 for the dialog.
            if (newBets != null && !newBets.isEmpty() && betsAllowed != null && !betsAllowed.isEmpty()) {

                // Check if bet limit will increase
                float maxBet = Collections.max(betsAllowed);
                float newMaxBet = Collections.max(newBets);
                if (maxBet != newMaxBet) {
                    newBet = newMaxBet;
                    model.updateBetsAllowed();

                    // Only a slot screen applies the new maximum bet for several spins.
                    if (baseActivity instanceof SlotActivity) {
                        ((SlotActivity) baseActivity).applyMaxBetForSeveralSpins();
                    }
                }
            }

            // Levels 6, 7 and 11 each send one tracking event; other levels send none.
            if(mNewLevel==6){
                Adjust.trackEvent("k5av3n");
            } else if(mNewLevel==7){
                Adjust.trackEvent("tmibfd");
            } else if(mNewLevel==11){
                Adjust.trackEvent("dk2f7n");
            }

            // display the level up dialog
            int newStoreLevel = -1;
            // newStoreLevel stays -1 unless a scaled store levelled up; the store flag is cleared
            // here, so that store level is passed to only one dialog.
            if (model.isUsingScaledStore() && model.mDidStoreLevelUp) {
                newStoreLevel = model.mStoreLevel;
                model.mDidStoreLevelUp = false;
            }
            LevelUpDialogFragment.newInstance(mNewLevel, newBet, newStoreLevel, isShowMachineUnlockedDialog()).show(baseActivity);
        }
        mDidLevelUp = false;
    }

    /**
     * All three conditions must hold: active, a pending level-up, and no animation running.
     */
    protected boolean isShowLevelUpDialog() {
        return mIsActive && mDidLevelUp && !mIsAnimating;
    }

    private boolean isShowMachineUnlockedDialog() {
        // Looks up the machine after level mNewLevel - 1; an unlock is reported only when that
        // machine requires exactly the new level and is active.
        LightMachineVO nextMachine = MachineVO.getNextMachine(mNewLevel - 1);
        return (nextMachine != null && nextMachine.level_required == mNewLevel && nextMachine.isActive());
    }
}
