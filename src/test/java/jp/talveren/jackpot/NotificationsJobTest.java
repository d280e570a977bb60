/*
 * Drives the app under Robolectric through its local-notification path and its GCM push path, and
 * checks what ends up in the NotificationManager. awayAndAlarm backgrounds the app, finds the
 * alarm it scheduled, lets four minutes of main-looper time pass and fires the alarm by hand.
 * posted(id) then looks up the result by id: 0 for the bonus, 2 for reactivation and 3 for push
 * messages. clockAt moves the default time zone so that the hour-window checks see a chosen local
 * hour. The rules test resets the process-wide CasinoPreferences in a finally block so later tests
 * start from zeros.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import com.google.android.gcm.GCMRegistrar;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.notifications.BonusCollectNotification;
import jp.talveren.casino.notifications.CasinoNotificationManager;
import jp.talveren.casino.notifications.ReactivationNotification;
import jp.talveren.gcm.GCMManager;
import standin.server.StandInServer;

/** Local notifications when the app goes to the background, and push messages through GCM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class NotificationsJobTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow records alarms set through the real AlarmManager, so the test can inspect and
     * fire them without real time passing.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** The app goes to the background; 4 minutes later (game stopped) its alarm goes off. */
    void awayAndAlarm(AppDriver driver) {
        // Clearing first means any notification found afterwards came from this alarm and not from
        // an earlier round.
        nm.cancelAll();
        driver.background();
        // peekNextScheduledAlarm returns the earliest alarm without removing it, so a null here
        // means backgrounding scheduled nothing.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        long in = alarm.triggerAtTime - System.currentTimeMillis();
        // The alarm must be due between 179 000 and 361 000 ms from now, that is 3 to 6 minutes
        // with one second of slack on each side for time spent before this check.
        assertTrue(in >= 179000 && in <= 361000);
        // fireAlarm does not move the clock, so the delayed main-thread work queued by
        // backgrounding has to run here, before the alarm fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        alarms.fireAlarm(alarm);
        // Runs what the alarm's broadcast queued, so the notification is posted before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification posted(int id) {
        // Returns null when no active notification has the id.
        for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) if (n.getId() == id) return n.getNotification();
        return null;
    }

    /** The tap on a notification opens MainActivity with the notification's extras. */
    Intent tap(Notification n) {
        // getSavedIntent gives the intent wrapped by the PendingIntent without launching anything.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void localAndPushNotifications() throws Exception {
        // the device's clock shows midday, inside the notifications' 9:00-20:00 window
        clockAt(12);
        AppDriver.startServer();
        // GCM gives an id (the app asked for one in onCreate, before the test could set it)
        GCMRegistrar.setTestRegistrationId("standin-reg-1");
        GCMManager.registerWithGCM(app);
        AppDriver driver = new AppDriver(false);
        // Lets queued registration callbacks run, then runs the started services so the id can
        // reach GCMManager.
        shadowOf(Looper.getMainLooper()).idle();
        driver.runServices();
        // runUntil polls for up to the given milliseconds and returns false on timeout, which
        // fails the assert.
        assertTrue(driver.runUntil(() -> "standin-reg-1".equals(GCMManager.getRegId(app)), 5000));
        driver.launch();
        assertTrue(driver.runUntil(() -> driver.reached(LobbyActivity.class), 120000));
        // The second request the server received must carry the GCM id as device_token, so this
        // depends on the order of requests made at startup.
        assertTrue(StandInServer.requests().get(1).body.contains("\"device_token\":\"standin-reg-1\""));
        LobbyActivity lobby = (LobbyActivity) driver.top();
        // A condition that never holds just lets 2 s of app time pass so the lobby can settle
        // before the app goes away.
        driver.runUntil(() -> false, 2000);

        // bonus due: the bonus notification, no reactivation (the player was just here)
        awayAndAlarm(driver);
        Notification bonus = posted(0);
        assertNotNull(bonus);
        // Id 2 is the reactivation notification, which must be absent while the last login is
        // recent.
        assertNull(posted(2));
        assertEquals(app.getString(R.string.notif_title), bonus.extras.getString(Notification.EXTRA_TITLE));
        tap(bonus);

        // bonus collected, so not due; the player last logged in four days ago: the reactivation one
        driver.foreground();
        lobby.findViewById(R.id.collect_btn).performClick();
        // Next bonus time moving past now shows that the collect went through, and that is what
        // makes the bonus not due.
        assertTrue(driver.runUntil(() -> CasinoPreferences.getInstance().getNextBonusCollectTime() > System.currentTimeMillis(), 10000));
        // 4 × 86 400 000 ms is four days before now.
        CasinoPreferences.getInstance().setLastLoginTime(System.currentTimeMillis() - 4 * 86400000L);
        awayAndAlarm(driver);
        assertNull(posted(0));
        Notification back = posted(2);
        assertNotNull(back);
        tap(back);

        // notifications switched off: none
        app.getSharedPreferences("casino_preferences", 0).edit().putBoolean("notification_enabled", false).commit();
        awayAndAlarm(driver);
        assertEquals(0, nm.getActiveNotifications().length);
        // Restored, so the push messages below are shown.
        app.getSharedPreferences("casino_preferences", 0).edit().putBoolean("notification_enabled", true).commit();

        // two push messages; the second asks to be tagged back to the server
        push(driver, "Free coins!", "Come back for 1,000 free coins", null);
        assertEquals("Come back for 1,000 free coins", posted(3).extras.getString(Notification.EXTRA_TEXT));
        tap(posted(3));
        // The payload is JSON whose __bullhorn_callback points at StandInServer's push/tag path,
        // which the tap must later call.
        push(driver, "New machine", "A new machine is open", "{\"__bullhorn_callback\":\"" + StandInServer.url() + "index.php/push/tag\"}");
        // Same id 3 as the first push, so the second message replaced it.
        Notification second = posted(3);
        assertEquals("New machine", second.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new machine is open", second.extras.getString(Notification.EXTRA_TEXT));
        // Opens the intent the tap carries, as the system would.
        driver.open(tap(second));
        assertTrue(driver.runUntil(() -> StandInServer.requests().stream().anyMatch(r -> r.path.endsWith("/push/tag")), 60000));
        // The first request to the tag path must include notification_type 3 in its body.
        assertTrue(StandInServer.requests().stream().filter(r -> r.path.endsWith("/push/tag")).findFirst().get().body.contains("\"notification_type\":3"));
    }

    /** The time zone in which the device clock now reads this hour. */
    static void clockAt(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: with UTC at 3 and hour 12, (12 − 3 + 36) % 24 − 12 = 9 gives "GMT+09:00"; with
        // UTC at 20, (12 − 20 + 36) % 24 − 12 = −8 gives "GMT-08:00". Adding 36 keeps the operand
        // positive, so offsets stay in −12..+11. Minutes are not adjusted, so this holds only
        // while the current hour lasts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (hour - utc + 36) % 24 - 12)));
    }

    /** When each local notification may be posted: window, bonus due, daily quota, intervals, player away. */
    @Test
    public void notificationRules() {
        CasinoPreferences prefs = CasinoPreferences.getInstance();
        long now = System.currentTimeMillis();
        try {
            // Runs inside try so the reset below happens even when an assert fails.
            rules(prefs, now);
        } finally { // the preferences object lives as long as the process, i.e. into the next test
            prefs.setNextBonusCollectTime(0);
            prefs.setLastBonusNotificationTime(0);
            prefs.setLastNotificationTime(0);
            prefs.setBonusNotificationCount(0);
            prefs.setTodaysBonusNotificationCount(0);
            prefs.setLastLoginTime(0);
        }
    }

    void rules(CasinoPreferences prefs, long now) {
        clockAt(12);
        // At noon, with preferences at their zero values, the bonus notification may post.
        assertTrue(new BonusCollectNotification().isConditionMet());
        clockAt(22);
        // At 22:00 it may not.
        assertFalse(new BonusCollectNotification().isConditionMet());
        clockAt(12);
        prefs.setNextBonusCollectTime(now + 60000);
        // A next-collect time one minute ahead means the bonus is not due yet.
        assertFalse(new BonusCollectNotification().isConditionMet());
        prefs.setNextBonusCollectTime(now - 60000);
        // three today already, the last two hours ago: the quota is used up
        prefs.setLastBonusNotificationTime(now - 7200000);
        prefs.setLastNotificationTime(now - 7200000);
        prefs.setBonusNotificationCount(1);
        prefs.setTodaysBonusNotificationCount(3);
        // Three today means the daily quota is used up.
        assertFalse(new BonusCollectNotification().isConditionMet());
        prefs.setTodaysBonusNotificationCount(2);
        assertFalse(new BonusCollectNotification().isConditionMet()); // the second one waits 6 hours
        prefs.setBonusNotificationCount(0);
        // With the count back at 0, the same two-hour gap is enough.
        assertTrue(new BonusCollectNotification().isConditionMet());
        prefs.setLastNotificationTime(now - 1800000);
        assertFalse(new BonusCollectNotification().isConditionMet()); // any notification within the hour
        prefs.setLastLoginTime(now - 86400000L);
        // One day away is not enough for reactivation, but four days are.
        assertFalse(new ReactivationNotification().isConditionMet());
        prefs.setLastLoginTime(now - 4 * 86400000L);
        assertTrue(new ReactivationNotification().isConditionMet());
        // each notification's tap carries its own extras
        android.os.Bundle a = new android.os.Bundle(), b = new android.os.Bundle();
        a.putString("load_source", "first");
        b.putString("load_source", "second");
        CasinoNotificationManager.createApplicationNotification("t", "1", R.drawable.ic_launcher_js, a);
        // Two notifications are built with different bundles; the second's tap must still carry
        // "second", so the two PendingIntents do not share extras.
        Notification n = CasinoNotificationManager.createApplicationNotification("t", "2", R.drawable.ic_launcher_js, b);
        assertEquals("second", tap(n).getBundleExtra(CasinoNotificationManager.NOTIF_BUNDLE_EXTRA_KEY).getString("load_source"));
    }

    /** A GCM message arrives: GCMReceiver hands it to GCMIntentService, which broadcasts it to GCMNotificationClient. */
    void push(AppDriver driver, String title, String content, String payload) {
        // Builds the broadcast GCM would send; setPackage limits delivery to this app's receivers.
        Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "YOUR_GCM_SENDER_ID").putExtra("title", title).putExtra("content", content);
        if (payload != null) msg.putExtra("payload", payload);
        app.sendBroadcast(msg);
        // Idling delivers the broadcast on the main looper; runServices then runs the service it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        driver.runServices();
        // Waits until id 3 shows this title, because an earlier push may already occupy id 3.
        assertTrue(driver.runUntil(() -> posted(3) != null && title.equals(posted(3).extras.getString(Notification.EXTRA_TITLE)), 5000));
    }
}
