/*
 * Keeps the fields sent with each marketing request in a SharedPreferenceContentData store, which
 * is generated from device lookups only when loading fails. On every construction the Facebook
 * attribution id, the Google advertising id and the device identifiers are read again and
 * overwrite whatever was loaded, though the constructor itself never calls save. updateCommonInfo
 * copies only the keys in filteredEvents plus is_app_first_run, and saves if any matched, while
 * addToCommonInfo merges and saves everything.
 */
package jp.talveren.marketing.data;

import android.content.Context;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.GreeMapBuilder;
import jp.talveren.marketing.data.sharedpreferences.SharedPreferenceContentData;
import jp.talveren.marketing.data.sources.Device;
import jp.talveren.marketing.data.sources.Facebook;
import jp.talveren.marketing.data.sources.GoogleAdsId;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONObject;

/**
 *  Common data sent with all marketing requests.
 */
public class MarketingCommonInfo {
    /** TAG. */
    private static final String TAG = MarketingCommonInfo.class.getCanonicalName();

    /** MARKETING_DATA. */
    private static final String MARKETING_DATA = "GreeAnalyticsMarketingData";

    /** filteredEvents. */
    public static final String[] filteredEvents = new String[] {GreeMapBuilder.PLAYER_ID, GreeMapBuilder.REFERRER, GreeMapBuilder.GREE_ID,
                                                                GreeMapBuilder.ADVERTISING_ID};
    /** mCommonInfo. */
    private final SharedPreferenceContentData mCommonInfo;

    /**
     * Constructor.
     * @param context context
     * @param config config
     */
    public MarketingCommonInfo(Context context, Config config) {
        mCommonInfo = new SharedPreferenceContentData(MARKETING_DATA, MARKETING_DATA);
        if (!mCommonInfo.load(context)) {
            generateCommonInfo(context);
        }

        // A missing id is written as JSONObject.NULL, replacing any value loaded from the store.
        String facebookId = new Facebook().getAttributionId(context);
        if (facebookId != null) {
            mCommonInfo.put(GreeMapBuilder.FACEBOOK, facebookId);
        } else {
            mCommonInfo.put(GreeMapBuilder.FACEBOOK, JSONObject.NULL);
        }

        String advertisingId = new GoogleAdsId().getAdvertisingId(context);
        if (advertisingId != null) {
            mCommonInfo.put(GreeMapBuilder.ADVERTISING_ID, advertisingId);
        } else {
            mCommonInfo.put(GreeMapBuilder.ADVERTISING_ID, JSONObject.NULL);
        }

        // Same rule as the analytic info: identifiers follow the current useAndroidID setting,
        // with fallbacks "" and "0" when enabled and empty strings when disabled.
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
        // player_id, referrer and gree_device_id start as JSONObject.NULL and can later be filled
        // through updateCommonInfo, whose filteredEvents lists these keys.
        mCommonInfo.put(GreeMapBuilder.PLAYER_ID, JSONObject.NULL);
        mCommonInfo.put("ip", Device.getLocalIpAddress(), JSONObject.NULL);
        mCommonInfo.put("oem", Device.getManufacturer());
        mCommonInfo.put(GreeMapBuilder.REFERRER, JSONObject.NULL);
        mCommonInfo.put("device_type", Device.getDeviceModel());
        mCommonInfo.put("serial", Device.getSerial());
        mCommonInfo.put("carrier", Device.getCarrier(context));
        mCommonInfo.put("packagename", context.getPackageName());
        mCommonInfo.put(GreeMapBuilder.GREE_ID, JSONObject.NULL);
        mCommonInfo.put("platformversion", Device.getPlatformVersion());
        // os_version here carries an "android" prefix, unlike the analytic common info, which
        // stores the release version alone.
        mCommonInfo.put("os_version", "android" + Device.getReleaseVersion());
        mCommonInfo.put("orig_country", Locale.getDefault().getCountry());
        mCommonInfo.put("language", Locale.getDefault().getLanguage());
        mCommonInfo.put("timezone", TimeZone.getDefault().getDisplayName());
        mCommonInfo.put("sdk_os", "android");
        mCommonInfo.put("resolution", Device.getResolution(context));
        mCommonInfo.put("client_version", "v2.1-82");
    }

    /**
     * add to common info.
     * @param context context
     * @param param param
     */
    public void addToCommonInfo(Context context, Map<String, Object> param) {
        mCommonInfo.putAll(param);
        mCommonInfo.save(context);
    }

    /**
     * update common info.
     * @param context context
     * @param param param
     */
    public void updateCommonInfo(Context context, Map<String, Object> param) {
        boolean isChanged = false;

        // Example: {is_app_first_run: true, referrer: 42, level: 1} stores is_app_first_run as the
        // boolean true and referrer as the string "42", skips level, and saves once.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            for (String filtered : filteredEvents) {
                // This test does not depend on filtered, so it matches on every pass of the inner
                // loop; the key is compared ignoring case and its value is stored without
                // conversion.
                if (GreeMapBuilder.IS_APP_FIRST_RUN.equalsIgnoreCase(entry.getKey())) {
                    Logger.v(TAG, "Adding to commonInfo : " + entry.getKey() + "=" + entry.getValue());
                    mCommonInfo.put(entry.getKey(), entry.getValue());
                    isChanged = true;
                } else if (filtered.equals(entry.getKey())) {
                    Logger.v(TAG, "Adding to commonInfo : " + entry.getKey() + "=" + entry.getValue());
                    Object value = entry.getValue();

                    // null and JSONObject.NULL both become JSONObject.NULL; other values are
                    // stored as strings.
                    if (value == null || JSONObject.NULL.equals(value)) {
                        value = JSONObject.NULL;
                        mCommonInfo.put(entry.getKey(), value);
                    } else {
                        mCommonInfo.put(entry.getKey(), ("" + entry.getValue()));
                    }
                    isChanged = true;
                }
            }
        }

        // Nothing is written back when no key matched, so a map of unrelated keys causes no save.
        if (isChanged) {
            mCommonInfo.save(context);
        }
    }

    /**
     * add common info to json.
     * @param jsonObject jsonObject
     */
    public void addCommonInfoToJson(JSONObject jsonObject) {
        mCommonInfo.addToJsonObject(jsonObject);
    }
}
