/*
 * Decides whether a bonus-collect reminder may be shown and posts it. The constructor builds a
 * fixed list of conditions: a daily time window, bonus ready, game inactive, a daily quota of
 * three, a one-hour general interval, and a repeat interval tied to the stored bonus notification
 * count. isConditionMet requires all of them, and notify is expected to run only after it returns
 * true. notify then posts the message and writes back counts and timestamps in CasinoPreferences,
 * which the quota and interval conditions read on later checks.
 */
package jp.talveren.casino.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.notifications.conditions.BonusQuotaCondition;
import jp.talveren.casino.notifications.conditions.BonusReadyCondition;
import jp.talveren.casino.notifications.conditions.Day;
import jp.talveren.casino.notifications.conditions.GameInactiveCondition;
import jp.talveren.casino.notifications.conditions.GeneralIntervalCondition;
import jp.talveren.casino.notifications.conditions.NotificationCondition;
import jp.talveren.casino.notifications.conditions.TimeWindow;
import jp.talveren.casino.notifications.conditions.TimeWindowCondition;
import jp.talveren.casino.notifications.conditions.VariableIntervalCondition;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * The notification class that determines when a bonus needs to be collected and sends a message
 * to the user. In order to prevent users from getting a lot of irritating notifications this
 * sets a daily quota of 3 and growing intervals between repeated notifications.
 */
public class BonusCollectNotification implements CasinoNotification {

    /**
     * Passed to BonusQuotaCondition; updatePrefs maintains today's bonus notification count in
     * CasinoPreferences.
     */
    private static final int DAILY_NOTIFICATION_QUOTA = 3;
    private static final int START_TIME_HOUR = 9;
    private static final int START_TIME_MIN = 0;
    private static final int END_TIME_HOUR = 20;
    private static final int END_TIME_MIN = 0;
    /**
     * One hour in milliseconds; multiplied by 6 below it gives 21,600,000, still well within int
     * range.
     */
    private static final int HOUR_INTERVAL_MS = 3600000;
    private static final String NOTIF_TAG = "bonus_collect_notification";

    /**
     * EnumSet.range includes both ends and every Day constant declared between them, so the window
     * applies to each of those days.
     */
    private final EnumSet<Day> mValidDays = EnumSet.range(Day.SUNDAY, Day.SATURDAY);

    private List<NotificationCondition> mConditions = new ArrayList<NotificationCondition>();

    public BonusCollectNotification() {
        TimeWindowCondition timeWindowCondition = new TimeWindowCondition();
        timeWindowCondition.addTimeWindow(new TimeWindow(START_TIME_HOUR, START_TIME_MIN, END_TIME_HOUR, END_TIME_MIN, mValidDays));

        mConditions.add(timeWindowCondition);
        mConditions.add(new BonusReadyCondition());
        mConditions.add(new GameInactiveCondition());
        mConditions.add(new BonusQuotaCondition(DAILY_NOTIFICATION_QUOTA));
        mConditions.add(new GeneralIntervalCondition(HOUR_INTERVAL_MS));

        // The callbacks read CasinoPreferences when invoked, not at construction, so they reflect
        // whatever updatePrefs stored most recently.
        VariableIntervalCondition reattempCondition = new VariableIntervalCondition();
        reattempCondition.setPreviousTimeRetriever(new VariableIntervalCondition.PreviousTimeRetriever() {

            @Override
            public long getPreviousTime() {
                return CasinoPreferences.getInstance().getLastBonusNotificationTime();
            }
        });
        reattempCondition.setCountRetriever(new VariableIntervalCondition.CountRetriever() {

            @Override
            public int getCount() {
                return CasinoPreferences.getInstance().getBonusNotificationCount();
            }
        });

        // Keyed by values matched against getBonusNotificationCount: 0 maps to one hour, and 1 and
        // 2 map to six hours (21,600,000 ms).
        reattempCondition.addInterval(0, HOUR_INTERVAL_MS);
        reattempCondition.addInterval(1, HOUR_INTERVAL_MS * 6);
        reattempCondition.addInterval(2, HOUR_INTERVAL_MS * 6);

        mConditions.add(reattempCondition);
    }

    @Override
    public boolean isConditionMet() {
        // Uses &= rather than an early return, so every condition is evaluated and logged even
        // after one fails. The result is true only if all return true, and an empty list would
        // give true.
        boolean status = true;
        for (NotificationCondition condition : mConditions) {
            status &= condition.isConditionMet();
            Log.d("notif", "Status: " + status);
        }
        return status;
    }

    @Override
    public void notify(NotificationManager mgr) {
        CasinoPreferences prefs = CasinoPreferences.getInstance();
        int collectLevel = prefs.getBonusCollectLevel();
        String message;
        // Order matters: a pending scratcher wins over the collect level, so a player with a
        // scratcher and level 3 gets the scratcher text, while level 1 without a scratcher gets
        // the login text.
        if (prefs.getBonusHasScratcher()) {
            message = CasinoApplication.getInstance().getString(R.string.notif_bonus_collect_scratcher);
        } else if (collectLevel >= 2) {
            message = CasinoApplication.getInstance().getString(R.string.notif_bonus_collect);
        } else {
            message = CasinoApplication.getInstance().getString(R.string.notif_bonus_collect_login);
        }
        Bundle extras = new Bundle();
        // load_source records where a launch came from; the same key is set by createExtras and by
        // ReactivationNotification.
        extras.putString("load_source", NOTIF_TAG);
        Notification notification = CasinoNotificationManager.createApplicationNotification(CasinoApplication.getInstance().getString(R.string.notif_title),
                message, R.drawable.ic_launcher_js, extras);
        // Fixed id 0, so a new bonus reminder replaces any earlier one still shown rather than
        // stacking.
        mgr.notify(CasinoNotificationManager.BONUS_COLLECT_NOTIFICATION, notification);
        // Runs after posting, so the counts only advance once the notification has been handed to
        // the manager.
        updatePrefs();
    }

    /**
     * Update the notification counts and current time.
     */
    private void updatePrefs() {
        CasinoPreferences prefs = CasinoPreferences.getInstance();
        // Read before the new time is written below; reversing the order would make isToday always
        // true, and the daily count would never reset.
        long lastBonusNotificationTime = prefs.getLastBonusNotificationTime();

        // Example: last sent yesterday with today's count at 3 gives a count of 1; last sent
        // earlier today with a count of 1 gives 2.
        if (DateUtils.isToday(lastBonusNotificationTime)) {
            int count = prefs.getTodaysBonusNotificationCount();
            count++;
            prefs.setTodaysBonusNotificationCount(count);
        } else {
            prefs.setTodaysBonusNotificationCount(1);
        }

        long now = System.currentTimeMillis();
        prefs.setLastBonusNotificationTime(now);
        prefs.setLastNotificationTime(now);
        // The total count is never reset here; it selects the repeat interval through the count
        // retriever set in the constructor.
        prefs.setBonusNotificationCount(prefs.getBonusNotificationCount() + 1);
    }

}
