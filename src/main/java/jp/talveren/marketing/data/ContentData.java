package jp.talveren.marketing.data;

import java.util.Iterator;
import java.util.Map;

import jp.talveren.marketing.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic Content storage.
 */
public class ContentData {
    /** TAG. */
    private static final String TAG = ContentData.class.getCanonicalName();

    /** mData. */
    public JSONObject mData;

    /**
     * Constructor.
     */
    public ContentData() {
        mData = new JSONObject();
    }

    /**
     * Load a json file.
     * @param jsonObject jsonObject
     */
    public void putAll(JSONObject jsonObject) {
        Logger.i(TAG, "Loading :" + jsonObject.toString());
        Iterator<?> it = jsonObject.keys();
        while (it.hasNext()) {
            try {
                String key = it.next().toString();
                Object value = jsonObject.get(key);
                // A null value from the JSON is stored as JSONObject.NULL.
                put(key, value, JSONObject.NULL);
                Logger.i(TAG, "Adding :" + key + "=" + value);
            } catch (JSONException error) {
                Logger.ex(TAG, "JSONException ", error);
            }
        }
    }


    /**
     * Put a key/value pair into current JSON.
     * @param key key
     * @param data data
     * @return boolean
     */
    public boolean put(String key, Object data) {
        return put(key, data, JSONObject.NULL);
    }

    /**
     * Put a key/value pair into current JSON.
     * @param key key
     * @param data data
     * @param defaultValue defaultValue
     * @return boolean
     */
    public boolean put(String key, Object data, Object defaultValue) {
        boolean success = false;
        // Null or empty keys are refused and return false; a JSON failure still returns true.
        if (null != key && 0 != key.length()) {
            success = true;
            try {
                if (data != null) {
                    mData.put(key, data);
                } else {
                    // A null value is replaced by defaultValue, so a null default stores nothing
                    // for that key.
                    mData.put(key, defaultValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Put a key/value pair into current JSON.
     * @param param param
     * @return this
     */
    public ContentData putAll(Map<String, Object> param) {
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Add mData to a json object(for event complete JSON).
     * @param jsonObject jsonObject
     * @return JSONObject
     */
    public JSONObject addToJsonObject(JSONObject jsonObject) {
        // Fields with the same key in the target object are overwritten by this data.
        if (jsonObject != null) {
            Iterator<?> it = mData.keys();
            while (it.hasNext()) {
                try {
                    String key = it.next().toString();
                    Object value = mData.get(key);
                    jsonObject.put(key, value);
                    Logger.i(TAG, "Adding :" + key + "=" + value);
                } catch (JSONException error) {
                    Logger.ex(TAG, "JSONException ", error);
                }
            }
        }
        return jsonObject;
    }

    /**
     * Override.
     * {@inheritDoc}
     * @return String
     */
    @Override
    public String toString() {
        return mData.toString();
    }
}
