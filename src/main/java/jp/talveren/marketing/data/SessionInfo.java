/*
 * Tracks an analytics session id and start time in a private preferences store. A stored session
 * is reused until it has been closed for at least the configured timeout. open chooses between
 * resuming and starting a new session, and close stamps the close time that the next open compares
 * against. A separate key/value blob is loaded with a resumed session and cleared with a new one.
 * A persisted sequence counter lives in the same store.
 */
package jp.talveren.marketing.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.sharedpreferences.AsyncSharedPreferences;
import jp.talveren.marketing.data.sharedpreferences.SharedPreferenceContentData;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {

	private static final String TAG = SessionInfo.class.getCanonicalName();
	private static final String GREE_ANALYTICS_SESSION = "GreeAnalyticsSession";
	private static final String GREE_ANALYTICS_SEQUENCE = "sequence";

	/**
	 * Set only by open; null and 0 before it runs.
	 */
	public String mSessionId;
	public long mStartTime;

	private final Config mConfig;

	private final SharedPreferenceContentData mSessionInfo;

	public SessionInfo(Context context, Config config) {
		mConfig = config;

		mSessionInfo = new SharedPreferenceContentData(GREE_ANALYTICS_SESSION,
				GREE_ANALYTICS_SESSION);
	}

	public void open(Context context) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		AsyncSharedPreferences pref = new AsyncSharedPreferences(context, GREE_ANALYTICS_SESSION,
				Context.MODE_PRIVATE);

		String id = pref.getString("sessionId", null);
		long startTime = pref.getLong("sessionStartTime", -1);
		long closeTime = pref.getLong("sessionCloseTime", -1);

		// A missing close time also forces a new session, since saveSession removes it and only
		// close writes it back.
		if (id == null || closeTime == -1 || sessionHasExpired(currentTime, closeTime)) {
			mSessionId = UUID.randomUUID().toString();
			mStartTime = currentTime;
			// Cleared before saving so a new session does not keep the previous session's info.
			mSessionInfo.delete(context);

			saveSession(context);
			Logger.v(TAG, "New session " + mSessionId);
		}else{
			mSessionInfo.load(context);

			mSessionId = id;
			mStartTime = startTime;
			Logger.v(TAG, "Reopening session " + mSessionId);		
		}
	}

	/**
	 * Static and writes nothing but the close time, so it needs no open instance.
	 */
	public static synchronized void close(Context context) {
		Logger.v(TAG, "Closing session");

		Date currentTime = Calendar.getInstance().getTime();

		SharedPreferences.Editor editor = new AsyncSharedPreferences(context,
				GREE_ANALYTICS_SESSION, Context.MODE_PRIVATE).edit();

		editor.putLong("sessionCloseTime", currentTime.getTime());
		editor.commit();
	}

	private boolean sessionHasExpired(long currentTime, long closeTime) {
		boolean expired = false;

		// A close time of 0 or less never expires. With a timeout of 30000, a close at 100000 and
		// an open at 130000 give a gap of 30000, which counts as expired; at 129999 the session
		// resumes.
		if (closeTime > 0) {
			Logger.v(TAG, "sessionHasExpired?"+(currentTime - closeTime)+">=?"+mConfig.sessionTimeOutMillis);
			if ((currentTime - closeTime) >=  mConfig.sessionTimeOutMillis) {
				expired = true;
			}
		}

		return expired;
	}

	private void saveSession(Context context) {
		SharedPreferences.Editor editor = new AsyncSharedPreferences(context,
				GREE_ANALYTICS_SESSION, Context.MODE_PRIVATE).edit();

		editor.putString("sessionId", mSessionId);
		editor.putLong("sessionStartTime", mStartTime);
		editor.remove("sessionCloseTime");
		editor.commit();

		mSessionInfo.save(context);
	}

	public long getSequenceNumber(Context context) {
		// With a null context the counter stays 0 and storage is untouched.
		Long seq = 0L;
		
		if (context != null) {
			AsyncSharedPreferences pref = new AsyncSharedPreferences(context, GREE_ANALYTICS_SESSION,
					Context.MODE_PRIVATE);

			// Incremented before storing, so the first call returns 1.
			seq = pref.getLong(GREE_ANALYTICS_SEQUENCE, 0) + 1L;

			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(GREE_ANALYTICS_SEQUENCE, seq);
			editor.commit();
		}
		return seq;
	}
	
	/**
	 * Add the given key/value pairs to the session info and save the session
	 * 
	 * @param context
	 * @param param
	 */
	public void addToSessionInfo(Context context, Map<String, Object> param) {
		mSessionInfo.putAll(param);
		saveSession(context);
	}

	public void clearInfo(Context context) {
		// The in-memory data is reset as well, because delete only clears the stored copy.
		mSessionInfo.mData = new JSONObject();
		mSessionInfo.delete(context);
	}

	/**
	 * Return a copy of the session info
	 * 
	 * @return the copy, or null if it could not be made
	 */
	public JSONObject getSessionInfo() {
		JSONObject object = null;
		try {
			// Copied by serialising and reparsing, so changes to the result leave the session data
			// unchanged.
			object = new JSONObject(mSessionInfo.mData.toString());
		} catch (JSONException e) {
		}
		return object;
	}
}
