/*
 * Spin variant used during a frenzy: a started spin moves the button to FRENZY_SPIN.
 */
package jp.talveren.casino.spin;

import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class FrenzySpin extends AbstractSpin {

    static private final String LOG_TAG = FrenzySpin.class.getSimpleName();

    public FrenzySpin(final SlotActivity slotActivityRef) {
        super(slotActivityRef);
    }

    @Override
    protected void updateSpinButtonText() {
        mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.FRENZY_SPIN);
    }

    /**
     * Does nothing, so a refused frenzy spin leaves the button and auto-spin state as they were.
     */
    @Override
    protected void onSpinUnsuccessfull() {
        // nothing to do
    }

    @Override
    protected void playSound() {
        CasinoSoundManager.getInstance().play(23);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

}
