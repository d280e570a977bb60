/*
 * Builds a session-scoped event, either from a caller's parameter map and the current SessionInfo
 * or from a database row, and adds the session id and a snapshot of session data to what Event
 * stores.
 */
package jp.talveren.marketing.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytic specific Event (session related events).
 */
public class AnalyticEvent extends Event {
    /** TAG. */
    private static final String TAG = AnalyticEvent.class.getCanonicalName();
    /** mSessionId. */
    public String mSessionId;

    /** Session Info, not updated events data. Take the snapshot at the creation. */
    public ContentData mSessionInfo;

    /**
     * Constructor.
     * @param context context
     * @param sessionInfo sessionInfo
     * @param param param
     */
    public AnalyticEvent(Context context, SessionInfo sessionInfo, Map<String, Object> param) {
        // Setting the analytics URL is what makes Event.LoadEvent rebuild this row as an
        // AnalyticEvent later.
        mUrl = Config.ANALYTICS_URL;
        mSessionId = sessionInfo.mSessionId;

        long now = Calendar.getInstance().getTimeInMillis();
        // The event date is the session start time, not the creation time.
        mDate = sessionInfo.mStartTime;

        // Copies param so that removing _type does not change the caller's map; a missing _type
        // yields null, which the put below replaces with "".
        Map<String, Object> map = new HashMap<String, Object>(param);
        String type = (String) map.remove("_type");

        ContentData data = new ContentData();
        data.putAll(map);

        mSessionInfo = new ContentData();
        mSessionInfo.putAll(sessionInfo.getSessionInfo());

        mContent.put("_type", type, "");
        mContent.put("_data", data.mData);
        // Milliseconds since session start: a session started at 1000 and an event created at 4500
        // give 3500.
        mContent.put("_time_delta", now - sessionInfo.mStartTime);
        mContent.put("_seq", sessionInfo.getSequenceNumber(context));

        Logger.v(TAG, "Creating event :" + toString());
    }

    /**
     * Constructor.
     * @param cursor cursor
     */
    public AnalyticEvent(Cursor cursor) {
        // Reads only the session columns; Event.LoadEvent fills url, id, date, retry count and
        // content after this returns, and malformed session_info leaves mSessionInfo empty.
        mSessionId = cursor.getString(cursor.getColumnIndex("session_id"));

        mSessionInfo = new ContentData();
        try {
            mSessionInfo.putAll(new JSONObject(cursor.getString(cursor.getColumnIndex("session_info"))));
        } catch (JSONException e) {
            Logger.ex(TAG, "Retriving session info", e);
        }
    }

    /**
     * Convert to a content values.
     * @return ContentValues
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("session_id", mSessionId);
        values.put("session_info", mSessionInfo.toString());
        return values;
    }

    /**
     * Override.
     * {@inheritDoc}
     * @return String
     */
    @Override
    public String toString() {
        return super.toString() + ",mSessionId=" + mSessionId + ", sessionData=" + mSessionInfo.toString();
    }
}
