/*
 * Allows a bonus notification unless one was already sent today and today's stored bonus
 * notification count has reached the quota.
 */
package jp.talveren.casino.notifications.conditions;

import android.text.format.DateUtils;

import jp.talveren.casino.CasinoPreferences;

public class BonusQuotaCondition extends QuotaCondition {

    public BonusQuotaCondition(int quota) {
        super(quota);
    }

    @Override
    public boolean isConditionMet() {
        boolean status = true;
        long lastBonusNotifiationTime = CasinoPreferences.getInstance().getLastBonusNotificationTime();
        // With a quota of 2, a count of 2 blocks only when the last bonus notification was today;
        // a count left over from an earlier day is ignored.
        if (DateUtils.isToday(lastBonusNotifiationTime) && CasinoPreferences.getInstance().getTodaysBonusNotificationCount() >= mQuota) {
            status = false;
        }

        return status;
    }
}
