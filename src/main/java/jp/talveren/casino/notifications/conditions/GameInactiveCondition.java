/*
 * Met only while the application's game lifecycle reports that it is not alive; it keeps no state
 * of its own.
 */
package jp.talveren.casino.notifications.conditions;

import jp.talveren.jackpot.CasinoApplication;

public class GameInactiveCondition implements NotificationCondition {

    @Override
    public boolean isConditionMet() {
        boolean status = false;

        if(!CasinoApplication.getInstance().getGameLifecycle().isAlive()) {
            status = true;
        }

        return status;
    }
}
