package jp.talveren.marketing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marketing Event HTTP request parameter map builder.
 */
public class GreeMapBuilder {

    /** TYPE. */
    public static final String TYPE = "_type";

    /** IS_APP_FIRST_RUN. */
    public static final String IS_APP_FIRST_RUN = "is_app_first_run";

    /** REFERRER. */
    public static final String REFERRER = "referrer";

    /** GREE_ID. */
    public static final String GREE_ID = "gree_device_id";

    /** FACEBOOK. */
    public static final String FACEBOOK = "fb_attribution_id";

    /** ADVERTISING_ID. */
    public static final String ADVERTISING_ID = "google_advertiser_id";

    /**
     * PLAYER_ID.
     * <p>
     * [Warning] Please use analytic "setPlayerId" method to set this value.
     */
    public static final String PLAYER_ID = "player_id";

    /**
     * TRIMMED.
     */
    public static final String TRIMMED = "TrimmedEvent";

    /** map. */
    private final Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Gets the map.
     * @return map
     */
    public Map<String, Object> build() {
        // Returns the live backing map, not a copy, so later set calls on this builder still
        // change what the caller holds.
        return map;
    }

    /**
     * Create a non-session_event.
     * @param type type
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createEvent(String type) {
        GreeMapBuilder builder = new GreeMapBuilder();
        // Unlike set, a null type is stored as a Java null here, not as JSONObject.NULL.
        builder.map.put(TYPE, type);
        return builder;
    }

    /**
     * Create a session_event using name and value pair.
     * @param type type
     * @param name name
     * @param value value
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createEvent(String type, String name, Object value) {
        GreeMapBuilder builder = new GreeMapBuilder();
        builder.map.put(TYPE, type);
        // Stored directly, so a null value stays a Java null instead of being converted to
        // JSONObject.NULL as set would do.
        builder.map.put(name, value);
        return builder;
    }

    /**
     * Create a session_event using name and value pair.
     * @param name name
     * @param value value
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createSessionInfo(String name, Object value) {
        GreeMapBuilder builder = new GreeMapBuilder();
        builder.map.put(name, value);
        return builder;
    }

    /**
     * Create a common info using name and value pair.
     * @param name name
     * @param value value
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createCommonInfo(String name, Object value) {
        GreeMapBuilder builder = new GreeMapBuilder();
        builder.map.put(name, value);
        return builder;
    }

    /**
     * Create a session_event from an event type and a jsonString.
     * @param type type
     * @param jsonString jsonString
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createEvent(String type, String jsonString) {
        GreeMapBuilder builder = new GreeMapBuilder();
        // The empty-string concatenation turns a null type into the text "null" rather than
        // storing a null value.
        builder.map.put(TYPE, "" + type);
        try {
            // Malformed JSON is only logged; the builder still comes back holding just the type
            // entry.
            JSONObject obj = new JSONObject(jsonString);
            Iterator<?> it = obj.keys();
            while (it.hasNext()) {
                try {
                    String key = it.next().toString();
                    Object value = obj.get(key);
                    // Keys from the JSON are put after the type, so a "_type" key inside the JSON
                    // replaces the type argument.
                    builder.map.put(key, value);
                } catch (JSONException error) {
                    // Nothing to do, Exception handled.
                }
            }
        } catch (JSONException e) {
            // This catch also covers a null jsonString, so callers cannot tell a parse failure
            // from an empty object.
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Create a config parameter.
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createConfigParameter() {
        GreeMapBuilder builder = new GreeMapBuilder();
        return builder;
    }

    /**
     * Create a login event object.
     * @param playerId playerId
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createLoginEvent(String playerId) {
        GreeMapBuilder builder = new GreeMapBuilder();
        builder.map.put(TYPE, "login");
        // Goes through set, so a null player id is stored as JSONObject.NULL and the key is always
        // present.
        builder.setPlayerId(playerId);
        return builder;
    }

    /**
     * Create a exception event on client side.
     * To track exception, please pass the stack trace as parameter.
     *
     * <pre>
     * examples :
     *
     * try {
     *      // stuff which can cause exception
     * } catch (Exception e) {
     *         GreeMapBuilder.createException(android.util.Log.getStackTraceString(e)).build();
     * }
     *
     * </pre>
     * @param stackTrace stackTrace
     * @return GreeMapBuilder
     */
    public static GreeMapBuilder createException(String stackTrace) {
        GreeMapBuilder builder = new GreeMapBuilder();
        builder.map.put(TYPE, "exception_client");
        // Concatenation turns a null stack trace into the text "null".
        builder.set("stack_trace", "" + stackTrace);
        return builder;
    }

    /**
     * Get value using the associated key.
     * @param key key
     * @return Object
     */
    public Object get(String key) {
        return map.get(key);
    }

    /**
     * Set key/value pair.
     * @param key key
     * @param value value
     * @return GreeMapBuilder
     */
    public GreeMapBuilder set(String key, Object value) {
        // Null is swapped for JSONObject.NULL so the key survives into JSON output as an explicit
        // null instead of being dropped.
        if (value == null) {
            map.put(key, JSONObject.NULL);
        } else {
            map.put(key, value);
        }
        return this;
    }

    /**
     * Set a Map of key/value pair.
     * @param param param
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setAll(Map<String, Object> param) {
        // A null map throws NullPointerException; each entry follows the same null rule as set.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Set isFirstRun. This elements are never filtered out.
     * @param isAppFirstRun isAppFirstRun
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setIsAppFirstRun(boolean isAppFirstRun) {
        return set("is_app_first_run", isAppFirstRun);
    }

    /**
     * Sets the referrer.
     * @param referrer referrer
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setReferrer(String referrer) {
        // Concatenation stores the text "null" for a null referrer rather than JSONObject.NULL,
        // unlike setPlayerId and setDeviceId.
        return set("referrer", "" + referrer);
    }

    /**
     * Sets the player id.
     * @param playerId player_id
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setPlayerId(String playerId) {
        return set("player_id", playerId);
    }

    /**
     * Sets the gree device id.
     * @param deviceId gree_device_id
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setDeviceId(String deviceId) {
        return set("gree_device_id", deviceId);
    }

    /**
     * Sets the Facebook attribution ID.
     * @param facebookId fb_attribution_id
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setFacebookId(String facebookId) {
        // Same as setReferrer: a null id becomes the text "null".
        return set("fb_attribution_id", "" + facebookId);
    }

    /**
     * Sets the Google advertising ID.
     * @param advertisingId google_advertiser_id
     * @return GreeMapBuilder
     */
    public GreeMapBuilder setAndroidAdvertisingID(String advertisingId) {
        return set("google_advertiser_id", "" + advertisingId);
    }

}
