/*
 * Runs as a broadcast receiver that, on each call, asks every registered notification whether its
 * conditions hold, posts those that do, and then re-arms a one-hour alarm so the check repeats.
 * The static helpers build the launch notification shared by each notification type: an intent
 * into MainActivity carrying an extras bundle, with an optional sound throttled by a process-wide
 * timestamp and muted in the early morning hours. tagNotifications is the other end of
 * createExtras: when given extras that carry a payload, it posts a JSON report in the background
 * to the callback URL found in that payload.
 */
package jp.talveren.casino.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.HttpPostTask;
import com.funzio.pure2D.loaders.tasks.NetworkTask;
import com.funzio.pure2D.loaders.tasks.Task;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.jackpot.CasinoApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Manages the sending of notifications, and contains code for creating standard application
 * notifications.
 */
public class CasinoNotificationManager extends BroadcastReceiver {

	private static final String CREATED_TIME_KEY = "CREATED_TIME_KEY";
	private static final String SOUND_KEY = "SOUND_KEY";
	private static final String GNR_PAYLOAD_KEY = "GNR_PAYLOAD_KEY";

	private static final long MIN_SOUND_INTERVAL = 5 * 60 * 1000; // 5 mins
	/**
	 * Shared by all notifications in the process; 0 means no sound has been allowed yet, and it
	 * only moves forward when canPlaySound returns true.
	 */
	private static long sLastPlayPushSoundTime = 0;

	private static final String TAG = "CasinoNotificationManager";

	public static final String NOTIF_BUNDLE_EXTRA_KEY = "notification_bundle_key";

	/**
	 * Used as notification ids, so each type replaces its own earlier notification instead of
	 * stacking.
	 */
	public static final int BONUS_COLLECT_NOTIFICATION = 0;
	public static final int DAILY_ROUTINE_NOTIFICATION = 1;
	public static final int REACTIVATION_NOTIFICATION = 2;
	public static final int PUSH_NOTIFICATION = 3;

	/**
	 * The notification classes don't override equals or hashCode, so the set holds both by
	 * identity. Iteration order is unspecified, so neither type should depend on the other running
	 * first.
	 */
	private Set<CasinoNotification> mNotifications = new HashSet<CasinoNotification>();

	public CasinoNotificationManager() {

		// used for managing notifications
		mNotifications.add(new BonusCollectNotification());
		mNotifications.add(new ReactivationNotification());
	}

	/**
	 * Iterates across all notifications setup for the builder and sends any case where the condition is met.
	 */
	protected void execute(NotificationManager mgr) {

		// The global preference gate: when it is off, nothing is checked or posted, but onReceive
		// still reschedules the alarm.
		if (CasinoPreferences.getInstance().isNotificationEnabled()) {
			Log.d("notif", "notifying");
			for (CasinoNotification notification : mNotifications) {
				// isConditionMet is called first, and notify relies on that; notify then updates
				// the stored counts that later checks read.
				if (notification.isConditionMet()) {
					notification.notify(mgr);
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("notif", "receiver called");
		execute((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

		PendingIntent notificationPendingIntent = CasinoApplication.getInstance().getPendingNotificationIntent();

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first keeps a single pending alarm. RTC does not wake the device, so while it
		// sleeps the next check may run later than one hour.
		alarmMgr.cancel(notificationPendingIntent);
		alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3600000L, notificationPendingIntent);
	}

	/**
	 * Each argument is stored under its own key; tagNotifications reads the payload and created
	 * time, and getSoundUri reads the sound name.
	 */
	public static Bundle createExtras(String source, String createdAt, String sound, String gnrPayloadKey) {
		Bundle extra = new Bundle();
		extra.putString("load_source", source);
		extra.putString(CREATED_TIME_KEY, createdAt);
		extra.putString(SOUND_KEY, sound);
		extra.putString(GNR_PAYLOAD_KEY, gnrPayloadKey);
		return extra;
	}

	/**
	 * Creates an application notification that is set up to open this application upon notification click.
	 */
	public static Notification createApplicationNotification(String title, String content, int smallIcon, Bundle extras) {
		Intent intent = new Intent();

		intent.setClass(CasinoApplication.getInstance(), MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Pass any extras we need into the intent.
		intent.putExtra(CasinoNotificationManager.NOTIF_BUNDLE_EXTRA_KEY, extras);

		// Request code 0 and the same intent on every call mean one shared PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces its extras with those of the latest notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(CasinoApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri sound = getSoundUri(extras);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(CasinoApplication.getInstance()).setContentText(content).setContentTitle(title)
				.setSmallIcon(smallIcon).setContentIntent(pendingIntent).setAutoCancel(true);

		// Because of &&, canPlaySound is only consulted when a sound name was given, so silent
		// notifications never use up the five-minute sound slot.
		if (sound != null && canPlaySound()) {
			builder.setSound(sound);
		}
		
		// BigTextStyle lets long text expand; it is applied only on API 16 and later.
		if (Build.VERSION.SDK_INT >= 16) {
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
		}
		
		return builder.build();
	}

	public static void tagNotifications(Bundle notifExtras, Model model) {

		// Only bundles built with a payload key are reported; any other bundle returns without
		// work.
		if (notifExtras != null && notifExtras.containsKey(GNR_PAYLOAD_KEY)) {

			String jsonUrl = null;

			try {
				// The payload is JSON holding the callback URL.
				jsonUrl = notifExtras.getString(GNR_PAYLOAD_KEY);

				String timeCreated = notifExtras.getString(CREATED_TIME_KEY);

				// Extract the bullhorn callback
				JSONObject payloadJson = (JSONObject) new JSONTokener(jsonUrl).nextValue();

				// getString throws JSONException if the callback key is missing, which ends in the
				// first catch block.
				final String url = payloadJson.getString("__bullhorn_callback");

				// Add the content-type header
				Map<String, String> props = new HashMap<String, String>();
				props.put("Content-type", "application/json; charset=UTF-8;");

				// Append our parameters in the request body
				JSONObject data = new JSONObject();
				data.put("time_created", timeCreated);
				data.put("notification_type", PUSH_NOTIFICATION);
				data.put("client_build", Config.CLIENT_BUILD);
				data.put("player_id", model.mPlayerVO.id);
				data.put("uuid", model.mLoginResultVO.user.app_uuid);
				data.put("session_id", model.mPlayerVO.session_id);
				data.put("device_type", android.os.Build.MODEL);
				String dataString = data.toString();
				Log.d(TAG, "Tagging push notification");

				// Runs off the calling thread with up to 3 retries, a 2 s backoff and 20 s connect
				// and read timeouts; failures there are not seen by this method.
				NetworkTask nt = new HttpPostTask(dataString, props).setUrl(url).setBackoffMillis(2 * 1000).setRetryCount(3).setConnectTimeout(20 * 1000)
						.setReadTimeout(20 * 1000);
				AsyncTaskExecuter<Task> executer = new AsyncTaskExecuter<Task>();
				executer.executeOnPool(nt);

			} catch (JSONException e) {
				// Errors are only logged; the user is not notified.
				Log.e(TAG, "Build json for notification tagging error.", e);
			} catch (NullPointerException e) {
				// Reached, for example, when model.mPlayerVO or mLoginResultVO is null; the raw
				// payload is logged.
				Log.e(TAG, "Failure tagging notification: " + jsonUrl);
			}
		}
	}

	private static Uri getSoundUri(Bundle extras) {
		Uri sound;
		if (extras == null) {
			sound = getDefaultSoundUri();
		} else {
			// removeExt turns an empty or missing name into null, so the default is used.
			String soundFile = removeExt(extras.getString(SOUND_KEY));
			if (TextUtils.isEmpty(soundFile)) {
				sound = getDefaultSoundUri();
			} else {
				// Sound names resolve to a raw resource under Config.JACKPOT_RES_BASE_URI, which
				// is why the file extension is stripped.
				sound = Uri.parse(Config.JACKPOT_RES_BASE_URI + "raw/" + soundFile);
			}
		}

		return sound;
	}

	private static Uri getDefaultSoundUri() {
		// Returns null, so without a named sound no sound is set on the notification.
		return null;
	}

	private static String removeExt(String file) {
		if (TextUtils.isEmpty(file)) {
			file = null;
		} else {
			// A dot at index 0 doesn't count, so ".mp3" is kept as is; otherwise everything from
			// the last dot is removed, so "coin.win.mp3" becomes "coin.win".
			if (file.indexOf(".") > 0) {
				// Remove any trailing extension.
				file = file.substring(0, file.lastIndexOf("."));
			}
		}
		return file;
	}

	private static boolean canPlaySound() {
		boolean played = false;
		if (!isAtLateNight()) {
			if (sLastPlayPushSoundTime == 0) {
				sLastPlayPushSoundTime = System.currentTimeMillis();
				played = true;
			} else {
				// Example: with a sound allowed at 10:00:00, a request at 10:03 is refused and the
				// timestamp stays, while one at 10:05 is allowed and becomes the new reference.
				if (System.currentTimeMillis() - sLastPlayPushSoundTime >= MIN_SOUND_INTERVAL) {
					sLastPlayPushSoundTime = System.currentTimeMillis();
					played = true;
				}
			}
		}

		return played;
	}

	private static boolean isAtLateNight() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hoursOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 0 through 7 in the device's default time zone, that is 00:00 to 07:59, count as
		// late night.
		return hoursOfDay >= 0 && hoursOfDay <= 7;
	}
}
