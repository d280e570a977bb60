/*
 * Decides whether to remind a player who has not logged in recently and posts one of three
 * randomly chosen messages. The constructor sets conditions for a daily time window, a 72-hour
 * reactivation interval, and a repeat interval measured from the last login time and keyed by how
 * many reactivation notifications were sent. isConditionMet requires all of them. notify posts the
 * message and increments the stored reactivation count that the repeat interval reads on the next
 * check.
 */
package jp.talveren.casino.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.notifications.conditions.Day;
import jp.talveren.casino.notifications.conditions.NotificationCondition;
import jp.talveren.casino.notifications.conditions.ReactivationInterval;
import jp.talveren.casino.notifications.conditions.TimeWindow;
import jp.talveren.casino.notifications.conditions.TimeWindowCondition;
import jp.talveren.casino.notifications.conditions.VariableIntervalCondition;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * Reactivates inactive users by displaying notifications.
 */
public class ReactivationNotification implements CasinoNotification {

    private static final int START_HOUR = 9;
    private static final int START_MIN = 0;
    private static final int END_HOUR = 20;
    private static final int END_MIN = 0;

    private static final String NOTIF_TAG = "reactivation_notification";

    /**
     * Evaluated in int as 259,200,000 ms, below the int maximum, then widened to long.
     */
    private static final long REACTIVATION_INTERVAL = 72 * 3600 * 1000;

    /**
     * EnumSet.range includes both ends and every Day constant declared between them.
     */
    private final EnumSet<Day> mValidDays = EnumSet.range(Day.SUNDAY, Day.SATURDAY);

    private List<NotificationCondition> mConditions = new ArrayList<NotificationCondition>();

    public ReactivationNotification() {
        TimeWindowCondition timeWindowCondition = new TimeWindowCondition();
        timeWindowCondition.addTimeWindow(new TimeWindow(START_HOUR, START_MIN, END_HOUR, END_MIN, mValidDays));

        mConditions.add(timeWindowCondition);
        mConditions.add(new ReactivationInterval(REACTIVATION_INTERVAL));
        // Measured from the last login rather than the last notification, so its start point moves
        // only when the login time stored in CasinoPreferences changes.
        VariableIntervalCondition condition = new VariableIntervalCondition();
        condition.setPreviousTimeRetriever(new VariableIntervalCondition.PreviousTimeRetriever() {

            @Override
            public long getPreviousTime() {
                // Read from CasinoPreferences each time the callback runs, not captured at
                // construction.
                return CasinoPreferences.getInstance().getLasLoginTime();
            }
        });
        condition.setCountRetriever(new VariableIntervalCondition.CountRetriever() {

            @Override
            public int getCount() {
                return CasinoPreferences.getInstance().getReactivationNotifCount();
            }
        });

        // Only key 0 is set, and it maps to the same 72 hours.
        condition.addInterval(0, REACTIVATION_INTERVAL);
        mConditions.add(condition);
    }

    @Override
    public boolean isConditionMet() {
        boolean status = true;
        // &= evaluates every condition even after one fails; the result is true only if all return
        // true.
        for (NotificationCondition condition : mConditions) {
            status &= condition.isConditionMet();
        }
        return status;
    }

    @Override
    public void notify(NotificationManager mgr) {

        // Picks 0, 1 or 2 to choose among three messages; the default branch falls back to the
        // first message.
        int rand = Config.RANDOM.nextInt(3);
        String content;
        Resources res = CasinoApplication.getInstance().getResources();

        switch (rand) {
            case 0:
                content = res.getString(R.string.notif_reactivate_1);
                break;
            case 1:
                content = res.getString(R.string.notif_reactivate_2);
                break;
            case 2:
                content = res.getString(R.string.notif_reactivate_3);
                break;
            default:
                content = res.getString(R.string.notif_reactivate_1);
                break;
        }
        Bundle extras = new Bundle();
        extras.putString("load_source", NOTIF_TAG);
        Notification n = CasinoNotificationManager.createApplicationNotification(res.getString(R.string.notif_title), content, R.drawable.ic_launcher_js, extras);
        // Fixed id 2, so a new reminder replaces an earlier one still shown.
        mgr.notify(CasinoNotificationManager.REACTIVATION_NOTIFICATION, n);

        updatePrefs();
    }

    private void updatePrefs() {
        CasinoPreferences prefs = CasinoPreferences.getInstance();
        // Only the count changes; no time is recorded here, unlike in the bonus notification's
        // updatePrefs.
        prefs.setReactivationNotifCount(prefs.getReactivationNotifCount() + 1);
    }

}
