/*
 * Handles completion of spins inside a frenzy. Each result or error is reported to the activity's
 * frenzy event manager, and that manager is paused when a bonus game launches. The default dialogs
 * are held back until the frenzy has finished. A missing event manager is logged as a warning and
 * the call is skipped.
 */
package jp.talveren.casino.spin;

import android.util.Log;

import jp.talveren.casino.activities.SlotActivity;

public class FrenzySpinComplete extends SpinComplete {

    static private final String TAG = FrenzySpinComplete.class.getSimpleName();

    public FrenzySpinComplete(final SlotActivity slotActivityRef) {
        super(slotActivityRef);
    }

    @Override
    protected void updateSpinButtonText() {
        // FRENZY_STOP is set first and then replaced by STOP on the last frenzy spin, so the
        // button ends in the regular state once the frenzy is finished.
        mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.FRENZY_STOP);

        if (mSlotActivity.isFrenzyFinished()) {
            mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.STOP);
        }
    }

    @Override
    protected boolean launchBonusGame() {
        // The frenzy is paused only when the base check reports a launched bonus, so spins without
        // a bonus keep the frenzy running.
        boolean launched = super.launchBonusGame();
        if (launched) {
            if (mSlotActivity.getFrenzyEventManager() == null) {
                Log.w(TAG, "Frenzy paused with a null FrenzyEventManager");
            } else {
                mSlotActivity.getFrenzyEventManager().pause();
            }
        }
        return launched;
    }

    @Override
    protected void showDialogs() {
        if (mSlotActivity.isFrenzyFinished()) {
            showDefaultDialogs();
        }
    }

    @Override
    protected void showCustomDialogs() {
        if (mSlotActivity.isFrenzyFinished()) {
        }
    }

    @Override
    protected void postOnSpinComplete() {
        if (mSlotActivity.getFrenzyEventManager() == null) {
            Log.w(TAG, "Frenzy spin completed with a null FrenzyEventManager");
        } else {
            mSlotActivity.getFrenzyEventManager().frenzySpinComplete();
        }
    }

    @Override
    public void onSpinError() {
        if (mSlotActivity.getFrenzyEventManager() == null) {
            Log.w(TAG, "Frenzy spin error with a null FrenzyEventManager");
        } else {
            mSlotActivity.getFrenzyEventManager().frenzySpinCompleteWithError();
        }
        mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.FRENZY_STOP);
    }
}
