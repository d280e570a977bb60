/*
 * Spin variant for auto-play: a started spin switches auto-spin on through toggleAutoSpin(true),
 * and a refused spin switches it off so auto-play stops.
 */
package jp.talveren.casino.spin;

import jp.talveren.casino.activities.SlotActivity;

public class AutoSpin extends AbstractSpin {

    static private final String LOG_TAG = AutoSpin.class.getSimpleName();

    public AutoSpin(final SlotActivity slotActivityRef) {
        super(slotActivityRef);
    }

    @Override
    protected void updateSpinButtonText() {
        mSlotActivity.toggleAutoSpin(true);
    }

    @Override
    protected void onSpinUnsuccessfull() {
        mSlotActivity.toggleAutoSpin(false);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

}
