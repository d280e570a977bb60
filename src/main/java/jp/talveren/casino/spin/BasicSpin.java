/*
 * Default manual spin: while the reels run the button shows the spin state, or its frenzy variant
 * when a frenzy is running, and a refused spin returns the button to STOP.
 */
package jp.talveren.casino.spin;

import jp.talveren.casino.activities.SlotActivity;

/**
 * The default implementation of Spin class
 * 
 */
public class BasicSpin extends AbstractSpin {

    static private final String LOG_TAG = BasicSpin.class.getSimpleName();

    public BasicSpin(final SlotActivity slotActivityRef) {
        super(slotActivityRef);
    }

    @Override
    protected void updateSpinButtonText() {
        // Frenzy state is checked on every spin, so the same instance serves both frenzy and
        // regular play.
        if (mSlotActivity.isFrenzyRunning()) {
            mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.FRENZY_SPIN);
        }
        else {
            mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.SPIN);
        }
    }

    @Override
    protected void onSpinUnsuccessfull() {
        mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.STOP);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }
}
