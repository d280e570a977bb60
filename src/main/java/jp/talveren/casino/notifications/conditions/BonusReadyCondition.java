/*
 * Met once the current wall-clock time reaches the stored next bonus collect time.
 */
package jp.talveren.casino.notifications.conditions;

import java.util.Calendar;

import jp.talveren.casino.CasinoPreferences;

public class BonusReadyCondition implements NotificationCondition {

    @Override
    public boolean isConditionMet() {
        boolean status = false;

        long nextCollectTime = CasinoPreferences.getInstance().getNextBonusCollectTime();
        long now = Calendar.getInstance().getTimeInMillis();
        // Equality counts as ready, so a collect time equal to now already passes.
        if(now >= nextCollectTime) {
            status = true;
        }

        return status;
    }
}
