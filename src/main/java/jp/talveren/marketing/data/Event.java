/*
 * Defines the stored form of a queued event: toContentValues writes url, date, retry count and
 * content JSON as a row, and LoadEvent reads such a row back, choosing the subclass by the url
 * column.
 */
package jp.talveren.marketing.data;

import android.content.ContentValues;
import android.database.Cursor;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base event data structure.
 */
public abstract class Event {
    /** TAG. */
    private static final String TAG = Event.class.getCanonicalName();
    /** mContent. */
    protected ContentData mContent = new ContentData();

    /** mLocalId. */
    public int mLocalId = -1;

    /** mUrl. */
    public String mUrl;

    /** mTotalRetryCount. */
    public int mTotalRetryCount;

    /** mDate. */
    public long mDate;

    /**
     * Load event.
     * @param cursor cursor
     * @return event
     */
    public static Event LoadEvent(Cursor cursor) {
        String url = null;
        try {
            url = cursor.getString(cursor.getColumnIndex("url"));
        } catch (Exception e) {
            Logger.ex(TAG, "Could not retrieve event from cursor", e);
            // An unreadable url column yields null rather than an exception.
            return null;
        }

        Event event;
        // Any url other than Config.ANALYTICS_URL, including null, is loaded as a MarketingEvent.
        if (Config.ANALYTICS_URL.equals(url)) {
            event = new AnalyticEvent(cursor);
        } else {
            event = new MarketingEvent(cursor);
        }

        event.mUrl = url;

        // The _id column is read here but is never written by toContentValues.
        event.mLocalId = cursor.getInt(cursor.getColumnIndex("_id"));
        event.mDate = cursor.getLong(cursor.getColumnIndex("date"));
        event.mTotalRetryCount = cursor.getInt(cursor.getColumnIndex("retryCount"));

        try {
            String jsonevent = cursor.getString(cursor.getColumnIndex("jsonevent"));
            // If the stored JSON is malformed, the error is logged and the event is still
            // returned, with empty content.
            event.mContent.putAll(new JSONObject(jsonevent));
        } catch (JSONException e) {
            Logger.ex(TAG, "Failed to load event from database :", e);
        }

        return event;
    }

    /**
     * to ContentValues.
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("url", mUrl);
        values.put("date", mDate);
        values.put("retryCount", mTotalRetryCount);
        values.put("jsonevent", mContent.toString());
        return values;
    }

    /**
     * To a JsonObject.
     * @return jsonObject
     */
    public JSONObject toJSONObject() {
        // Returns the live JSONObject, so changes made by the caller alter this event's content.
        return mContent.mData;
    }

    /**
     * Override.
     * {@inheritDoc}
     * @return String
     */
    @Override
    public String toString() {
        return "EVENT :" + "mUrl=" + mUrl + ",mLocalId=" + mLocalId + ",mTotalRetryCount=" + mTotalRetryCount + ",mDate=" + mDate + "," + mContent.toString();
    }
}
