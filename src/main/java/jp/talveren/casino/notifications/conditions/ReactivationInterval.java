package jp.talveren.casino.notifications.conditions;

import jp.talveren.casino.CasinoPreferences;

/**
 * calculate the elapsed time from the last login of the user
 */
public class ReactivationInterval extends ConstantIntervalCondition {

    /**
     * Interval measured from the stored last login time.
     */
    public ReactivationInterval(long interval) {
        super(interval);
    }

    @Override
    public long getPreviousTime() {
        return CasinoPreferences.getInstance().getLasLoginTime();
    }

}
