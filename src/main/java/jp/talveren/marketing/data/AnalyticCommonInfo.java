/*
 * Keeps the device and app fields sent with each analytic request in a SharedPreferenceContentData
 * store, which is loaded when possible and otherwise generated from Device, Locale and TimeZone
 * lookups. The device identifier fields are rewritten on every init from the current config,
 * whether or not stored data was loaded. addToCommonInfo merges any pairs, while updateCommonInfo
 * copies only the keys in filteredEvents; both persist through save. clearInfo deletes the stored
 * copy and rebuilds it from scratch.
 */
package jp.talveren.marketing.data;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.sharedpreferences.SharedPreferenceContentData;
import jp.talveren.marketing.data.sources.Device;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONObject;

/**
 * Common data which will be sent with all analytic requests. Can be force reset.
 */
public class AnalyticCommonInfo {
    /** TAG. */
    private static final String TAG = AnalyticCommonInfo.class.getCanonicalName();

    /** GREE_ANALYTICS_COMMON_DATA. */
    private static final String GREE_ANALYTICS_COMMON_DATA = "GreeAnalyticsCommonData";

    /** filteredEvents. */
    public static final String[] filteredEvents = new String[] {"player_id",
                                                                "google_advertiser_id"};
    /** mCommonInfo. */
    private SharedPreferenceContentData mCommonInfo;

    /**
     * Constructor.
     * @param context context
     * @param config config
     */
    public AnalyticCommonInfo(Context context, Config config) {
        init(context, config, false);
    }

    /**
     * Init.
     * @param context context
     * @param config config
     * @param forceInit forceInit
     */
    private void init(Context context, Config config, boolean forceInit) {
        mCommonInfo = new SharedPreferenceContentData(GREE_ANALYTICS_COMMON_DATA,
                                                      "v2.1-82");

        // With forceInit true the || short-circuits, so load is never called and stored data is
        // ignored; otherwise generation happens only when load returns false.
        if (forceInit || !mCommonInfo.load(context)) {
            generateCommonInfo(context);
        }

        // Runs after loading, so the identifier fields follow the current useAndroidID setting
        // rather than what was saved; when enabled, each lookup is given a per-field fallback, ""
        // for androidid and "0" for imei and mac.
        if (config.useAndroidID) {
            mCommonInfo.put("androidid", Device.getDeviceIdSecure(context), "");
            mCommonInfo.put("imei", Device.getDeviceIdTelephony(context), "0");
            mCommonInfo.put("mac", Device.getMacAddress(context), "0");
        } else {
            mCommonInfo.put("androidid", "");
            mCommonInfo.put("imei", "");
            mCommonInfo.put("mac", "");
        }
    }

    /**
     * Generate common info.
     * @param context context
     */
    private void generateCommonInfo(Context context) {
        Device.initialize(context);
        mCommonInfo.put("udid", Device.getDeviceUuid().toString());
        mCommonInfo.put("player_id", "");
        mCommonInfo.put("device", Device.getDeviceModel());
        mCommonInfo.put("resolution", Device.getResolution(context));
        mCommonInfo.put("carrier", Device.getCarrier(context));
        mCommonInfo.put("game", Device.getGameName(context));
        mCommonInfo.put("game_version", Device.bundleVersion(context));
        mCommonInfo.put("os_version", Device.getReleaseVersion());
        mCommonInfo.put("orig_country", Locale.getDefault().getCountry());
        // Captured when the info is generated, and not refreshed when stored info is loaded
        // instead.
        mCommonInfo.put("datetime_stamp", Calendar.getInstance().getTimeInMillis());
        mCommonInfo.put("timezone", TimeZone.getDefault().getDisplayName());
        mCommonInfo.put("os", "android");
        mCommonInfo.put("sdk", "v2.1-82");
    }

    /**
     * Add to common info.
     * @param context context
     * @param param param
     */
    public void addToCommonInfo(Context context, Map<String, Object> param) {
        // Unlike updateCommonInfo, every key in param is taken without filtering, and the store is
        // saved at once.
        mCommonInfo.putAll(param);
        mCommonInfo.save(context);
    }

    /**
     * Update common info.
     * @param context context
     * @param param param
     */
    public void updateCommonInfo(Context context, Map<String, Object> param) {
        boolean toBesaved = false;

        // Only keys in filteredEvents are copied; for example {player_id: 7, level: 3} stores
        // player_id as the string "7", ignores level, and triggers one save.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            for (String filtered : filteredEvents) {
                if (filtered.equals(entry.getKey())) {
                    Logger.v(TAG, "Adding to commonInfo : " + entry.getKey() + "="
                            + entry.getValue());
                    Object value = entry.getValue();

                    // Both Java null and JSONObject.NULL become JSONObject.NULL, while any other
                    // value is stored in its string form.
                    if (value == null || JSONObject.NULL.equals(value)) {
                        value = JSONObject.NULL;
                        mCommonInfo.put(entry.getKey(), value);
                    } else {
                        mCommonInfo.put(entry.getKey(), ("" + entry.getValue()));
                    }

                    toBesaved = true;
                }
            }
        }

        if (toBesaved) {
            mCommonInfo.save(context);
        }
    }

    /**
     * Add common info to jsonObject.
     * @param jsonObject jsonObject
     */
    public void addCommonInfoToJson(JSONObject jsonObject) {
        mCommonInfo.addToJsonObject(jsonObject);
    }

    /**
     * Clear common info.
     * @param context context
     * @param config config
     */
    public void clearInfo(Context context, Config config) {
        // Deletes the persisted copy first, then init with forceInit regenerates every field
        // without loading, and the rebuilt data is saved so later loads see it.
        mCommonInfo.delete(context);
        init(context, config, true);
        mCommonInfo.save(context);
    }
}
