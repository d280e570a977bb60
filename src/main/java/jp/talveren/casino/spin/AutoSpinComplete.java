/*
 * Handles completion of auto-play spins: it leaves the button text and custom dialogs untouched
 * and decides whether the next automatic spin is scheduled.
 */
package jp.talveren.casino.spin;

import jp.talveren.casino.activities.SlotActivity;

public class AutoSpinComplete extends SpinComplete {

    public AutoSpinComplete(final SlotActivity slotActivityRef) {
        super(slotActivityRef);
    }

    @Override
    protected void updateSpinButtonText() {
        // no need to Update the button text when autoSpinning
    }

    @Override
    protected boolean isAutoSpin() {
        // The next spin is scheduled only when the result has no bonus and no special scatter, no
        // frenzy is pending, and auto-spin is still on.
        return !mSpinResultVO.hasBonus() && !mSpinResultVO.hasSpecialScatter() && !mSlotActivity.isFrenzyPending() && mSlotActivity.isAutoSpinning();
    }

    @Override
    protected void showCustomDialogs() {
        // no need to Show the custom dialogs when autoSpinning
    }

    @Override
    protected void postOnSpinComplete() {
        if (mSlotActivity.isFrenzyPending() && !mSpinResultVO.hasBonus() && !mSpinResultVO.hasSpecialScatter()) {
            // If a dialog is showing, the frenzy starts later from the dialog dismiss listener.
            if (!mSlotActivity.getDialogManager().isShowing()) {
                mSlotActivity.startFrenzy();
            } else {
                mSlotActivity.setDialogDismissListener();
            }
        }
    }

    @Override
    public void onSpinError() {
        mSlotActivity.toggleAutoSpin(false);
    }

}
