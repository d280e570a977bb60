package jp.talveren.marketing;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.marketing.utils.Logger;
import jp.talveren.marketing.xml.XmlConfigLoader;

/**
 * Main Configuration class of the Gree Analytic Marketing SDK <br>
 * Beware those are default settings for development purpose, we recommend their uses only for testing during development. <br>
 * for production please use {@link #Config(Context, int)}
 */
public class Config {

    /**
     * Name and version of the SDK
     */
    public static final String SDK_NAME_AND_VERSION = "v2.1-82";

    /**
     * Name of the SDK
     */
    public static final String SDK_IDENTIFIER = "Android";

    // TAG for all logs
    private final static String TAG = Config.class.getCanonicalName();

    // Default preconfigured Endpoints
    private static final String MARKETING_DEVELOPMENT_URL = "http://campaign-staging.example/leviathan/marketing";
    /**
     * Development endpoints are plain http, while production endpoints use https.
     */
    private static final String ANALYTICS_DEVELOPMENT_URL = "http://metrics-api.example/v1";
    private static final String MARKETING_PRODUCTION_URL = "https://campaign-api.example/index.php/leviathan/marketing";
    private static final String ANALYTICS_PRODUCTION_URL = "https://metrics-api.example/v1";
    /**
     * Endpoint URL of the Leviathan Marketing system
     */
    public static String MARKETING_URL;
    /**
     * Endpoint URL of the analytics system
     */
    public static String ANALYTICS_URL;
    // Endpoint URL of the connection(warmup check) system
    public static final String CHECK_CONNECTION_DEVELOPEMENT_URL = "http://metrics-api.example/index.php/admin/status";
    public static final String CHECK_CONNECTION_PRODUCTION_URL = "https://metrics-api.example/index.php/admin/status";
    /**
     * Set together with MARKETING_URL and ANALYTICS_URL in setEndPointUrl. It is null until the
     * first Config is built.
     */
    public static String CHECK_CONNECTION_URL;
    /**
     * Is this SDK configuration targeting our production servers (by default it's our development servers)
     */
    public boolean isProduction;
    /**
     * The application API key, this value is used by the server to authenticate your application.
     */
    public String analyticApiKey;
    /**
     * The analytic game secret key, this value is used by the server to authenticate your application.
     */
    public String analyticGameSecret;
    /**
     * The analytic game key, this value is used by the server to authenticate your application.
     */
    public String analyticGameKey;
    /**
     * The marketing game secret key, this value is used by the server to authenticate your application.
     */
    public String marketingGameSecret;
    /**
     * The marketing game key, this value is used by the server to authenticate your application.
     */
    public String marketingGameKey;
    /**
     * The maximum size (in megabytes) that the analytics databse can contains.<br>
     * If this size is reach, the content is drop <br>
     * Default value : 10
     */
    public int databaseMaximumSizeMb;
    /**
     * Maximum size of the json payload sent to the Leviathan Analytic server.<br>
     * Default value : 50,000
     */
    public int analyticPayloadMaximumSize;
    /**
     * Maximum size of an event (in byte) sent to the Leviathan Analytic server.<br>
     * Default value : 10,000
     */
    public int analyticEventMaximumSize;
    /*synchronization frequence in milliseconds*/
    public long syncFrequencyMillis;
    /*number of times to retry syncing*/
    public int syncRetryCount;
    /*minimum number of events in the local database before initiating a sync */
    public int syncStartMinEventCount;
    /*Time to wait between retries to upload data, in milliseconds. */
    public int requestDelayMillis;
    /*Number of times events are retried before giving up.*/
    public int requestMaxRetryCount;
    /*Default number of event per batch upload */
    public int eventDefaultBatchSize;
    /*Milliseconds the Leviathan session stays active after activity stops. */
    public long sessionTimeOutMillis;
    /*Toggles the inclusion of the android_id in the SDK*/
    public boolean useAndroidID;
    /*If true, enables the debug log output*/
    public boolean isDebug;
    /**
     * @hide Test parameter, do not modify
     */
    public String test;
    /**
     * Custom parameters
     */
    public Map<String, Object> additionnalParameters;

    /**
     * Constructor of the config, this one loads the SDK configuration from the default settings, we recommend to use this for testing purposes only.
     *
     * @param isProduction flag to switch between development or production server
     */
    public Config(boolean isProduction) {
        // Defaults must come first, because everything set afterwards is meant to override them.
        setDefaultValues();

        // The test flag is the string "0" for production and "1" otherwise.
        this.test = isProduction ? "0" : "1";
        setEndPointUrl(isProduction);

        Logger.v(TAG, "Loaded GreeAnalyticMarketing from default values");
    }

    /**
     * Constructor of the config, this one loads the SDK configuration from the default settings,
     * then the xml configuration file is loaded and overrides the content of this instance.
     *
     * @param context    context of the application
     * @param resourceID of the xml
     */
    public Config(Context context, int resourceID) {
        // Defaults are applied first so that any value the XML leaves out keeps its default.
        setDefaultValues();

        XmlConfigLoader loader = new XmlConfigLoader();
        // The loader writes straight into this instance's fields, including isProduction and
        // isDebug, which are read below.
        loader.loadConfigFromXml(context, resourceID, this);

        // Logger.DEBUG is static. Building any Config changes logging for the whole process.
        Logger.DEBUG = isDebug;

        // isProduction now holds the XML value, so the test flag and the endpoints follow the
        // file.
        test = isProduction ? "0" : "1";
        setEndPointUrl(isProduction);

        Logger.v(TAG, "Loaded GreeAnalyticMarketing config file :" + this.toString());
    }

    /**
     * Add some custom parameters to the configuration, this parameters will be added by default to every events
     *
     * @param params additionnal parameters to add
     */
    public void addParameters(Map<String, Object> params) {
        // The map is created only when it is first needed. It stays null until parameters are
        // added.
        if (additionnalParameters == null) {
            additionnalParameters = new HashMap<String, Object>();
        }
        // When a key already exists, the newer value replaces the older one.
        additionnalParameters.putAll(params);
    }

    /**
     * Set the default values of all Config attributes
     */
    private void setDefaultValues() {
        // Wait of 500 ms between upload retries.
        requestDelayMillis = 500;
        // 10 * 60 * 1000 = 600,000 ms, which is 10 minutes between syncs.
        syncFrequencyMillis = 10 * 60 * 1000;
        syncRetryCount = 3;
        // A sync starts once at least 100 events are stored. This is checked after each send.
        syncStartMinEventCount = 100;
        requestMaxRetryCount = 100;
        eventDefaultBatchSize = 100;
        // 5 * 60 * 1000 = 300,000 ms, so a session stays active for 5 minutes after activity
        // stops.
        sessionTimeOutMillis = 5 * 60 * 1000;
        isDebug = false;

        // The keys are empty strings rather than null, so they concatenate and print without null
        // checks.
        analyticApiKey = "";
        analyticGameSecret = "";
        analyticGameKey = "";
        marketingGameSecret = "";
        marketingGameKey = "";

        // The stored database may reach 10 MB. Above that, activityStart drops it when the device
        // is offline.
        databaseMaximumSizeMb = 10;
        analyticPayloadMaximumSize = 50000;
        analyticEventMaximumSize = 10000;

        // Resets the static logger flag. The XML constructor sets it again after loading.
        Logger.DEBUG = false;
        useAndroidID = true;
    }

    /**
     * Set the ANALYTICS_URL, MARKETING_URL and CHECK_CONNECTION_URL values as production or development
     *
     * @param isProduction if true we are in production mode
     */
    private void setEndPointUrl(boolean isProduction) {
        // The instance field is set from the argument, so the instance flag always matches the
        // static URLs.
        this.isProduction = isProduction;
        if (isProduction) {
            ANALYTICS_URL = Config.ANALYTICS_PRODUCTION_URL;
            MARKETING_URL = Config.MARKETING_PRODUCTION_URL;
            CHECK_CONNECTION_URL = Config.CHECK_CONNECTION_PRODUCTION_URL;
        } else {
            ANALYTICS_URL = Config.ANALYTICS_DEVELOPMENT_URL;
            MARKETING_URL = Config.MARKETING_DEVELOPMENT_URL;
            CHECK_CONNECTION_URL = Config.CHECK_CONNECTION_DEVELOPEMENT_URL;
        }
    }

    /**
     * Print this object on a string for debug purpose, secrets are masked
     */
    @Override
    public String toString() {

        // Both secrets are printed as "***". The API key and the game keys are printed in full.
        StringBuilder sb = new StringBuilder()
                .append("Gree Analytic Marketing configuration :\n")
                .append("isProduction").append('=').append(isProduction).append('\n')
                .append("ANALYTICS_URL").append('=').append(ANALYTICS_URL).append('\n')
                .append("MARKETING_URL").append('=').append(MARKETING_URL).append('\n')
                .append("DEBUG").append('=').append(isDebug).append('\n')
                .append("useAndroidID").append('=').append(useAndroidID).append('\n')
                .append("databaseMaximumSizeMb").append('=').append(databaseMaximumSizeMb).append('\n')
                .append("analyticPayloadMaximumSize").append('=').append(analyticPayloadMaximumSize).append('\n')
                .append("analyticEventMaximumSize").append('=').append(analyticEventMaximumSize).append('\n')
                .append("syncFrequencyMillis").append('=').append(syncFrequencyMillis).append('\n')
                .append("syncRetryCount").append('=').append(syncRetryCount).append('\n')
                .append("syncStartMinEventCount").append('=').append(syncStartMinEventCount).append('\n')
                .append("requestDelayMillis").append('=').append(requestDelayMillis).append('\n')
                .append("requestMaxRetryCount").append('=').append(requestMaxRetryCount).append('\n')
                .append("eventDefaultBatchSize").append('=').append(eventDefaultBatchSize).append('\n')
                .append("sessionTimeOutMillis").append('=').append(sessionTimeOutMillis).append('\n')
                .append("analyticApiKey").append('=').append(analyticApiKey).append('\n')
                .append("analyticGameSecret").append('=').append("***").append('\n')
                .append("analyticGameKey").append('=').append(analyticGameKey).append('\n')
                .append("marketingGameSecret").append('=').append("***").append('\n')
                .append("marketingGameKey").append('=').append(marketingGameKey).append('\n');
        if (additionnalParameters != null) {
            sb.append("Additionnal Parameters");
            for (Map.Entry<String, Object> entry : additionnalParameters.entrySet()) {
                // Entries are appended with no separator between them.
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
