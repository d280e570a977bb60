/*
 * Handles completion of manual spins: the spin button returns to STOP after success or an error,
 * and a pending frenzy starts once no bonus or special scatter needs to run first.
 */
package jp.talveren.casino.spin;

import jp.talveren.casino.activities.SlotActivity;

public class BasicSpinComplete extends SpinComplete {

    public BasicSpinComplete(final SlotActivity slotActivityRef) {
        super(slotActivityRef);
    }

    @Override
    protected void updateSpinButtonText() {
        mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.STOP);
    }

    @Override
    protected void showCustomDialogs() {
        // nothing to do in this class
    }

    @Override
    protected void postOnSpinComplete() {
        if (mSlotActivity.isFrenzyPending() && !mSpinResultVO.hasBonus() && !mSpinResultVO.hasSpecialScatter()) {
            if (!mSlotActivity.getDialogManager().isShowing()) {
                mSlotActivity.startFrenzy();
            } else {
                // While a dialog is showing, the HUD, the spin button, auto-spin and input
                // (through the FRENZY blocker) are all locked, and the frenzy waits for the
                // dismiss listener. Because a dialog is showing, onSpinComplete leaves the HUD
                // disabled afterwards.
                mSlotActivity.disableHudButtons();
                mSlotActivity.setSpinButtonEnabled(false);
                mSlotActivity.disableAutoSpin();
                mSlotActivity.setBlockInput(SlotActivity.INPUT_BLOCKER.FRENZY, true);
                mSlotActivity.setDialogDismissListener();
            }
        }
    }

    @Override
    public void onSpinError() {
        mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.STOP);
    }

}
