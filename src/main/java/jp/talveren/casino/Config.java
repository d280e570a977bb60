/*
 * Holds the app's shared constants and process-wide state, most of it computed once when the class
 * first loads. Static fields and static blocks run in the order they appear, so later values build
 * on earlier ones. The package lookup comes before the build number, and the display block comes
 * before the scale values that depend on it. Several fields read resources from the application
 * object during class loading, so Config can only be first used once
 * CasinoApplication.getInstance() can supply a package name and resources. A few fields stay
 * mutable, and the formatting helpers all share the two DecimalFormat instances.
 */
package jp.talveren.casino;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.URLTask;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

import jp.talveren.casino.billing.Purchaser;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class Config {
    // Gree specific
    public final static String API_VERSION = "1";
    public final static String CODE_NAME = "casino";
    public final static String CLIENT_VERSION = "1.2";

    public final static String LOG_ANALYTICS_PATH = "index.php/logger/log_analytics";
    public final static String LOG_MESSAGE_PATH = "index.php/logger/log_simple_message";

    // third-party services
    public final static String APSALAR_API = "YOUR_APSALAR_API_KEY";
    public final static String APSALAR_SECRET = "YOUR_APSALAR_SECRET";
    public final static String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    public final static String CHARTBOOST_APPSIG = "YOUR_CHARTBOOST_APP_SIGNATURE";
    public final static String FLURRY_TOKEN = "YOUR_FLURRY_TOKEN";
    public final static String GCM_GOOGLE_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    public final static String PLAYHAVEN_SECRET = "YOUR_PLAYHAVEN_SECRET";
    public final static String PLAYHAVEN_TOKEN = "YOUR_PLAYHAVEN_TOKEN";
    public final static String TAPJOY_APPID = "YOUR_TAPJOY_APP_ID";
    public final static String TAPJOY_SECRET = "YOUR_TAPJOY_SECRET";

    public final static String TAG = Config.class.getSimpleName();
    /**
     * Each of these three fields calls CasinoApplication.getInstance() while the class is loading.
     * Any Config access that comes before that instance is ready will therefore fail class
     * initialization.
     */
    public final static String PACKAGE_NAME = CasinoApplication.getInstance().getPackageName();
    public final static Resources RESOURCES = CasinoApplication.getInstance().getResources();
    public final static PackageManager PACKAGE_MANAGER = CasinoApplication.getInstance().getPackageManager();

    /**
     * Stays null if the package lookup below throws. The failure is only written to the Android
     * log, so class loading carries on.
     */
    private static PackageInfo PACKAGE_INFO = null;
    static {
        try {
            // This block has to stay above CLIENT_BUILD. Otherwise CLIENT_BUILD would see
            // PACKAGE_INFO as null and always take the fallback.
            PACKAGE_INFO = PACKAGE_MANAGER.getPackageInfo(PACKAGE_NAME, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Pakage Error:", e);
        }
    }


    public static long TIME_AT_STARTUP;

    /**
     * Uses the installed package's versionCode, or 1 when the lookup failed.
     */
    public final static int CLIENT_BUILD = (PACKAGE_INFO != null) ? PACKAGE_INFO.versionCode : 1;

    // flag to print frame info in the particle engine
    public final static boolean PARTICLE_FRAME_THROTTLE = false;

    public final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");
    public final static DecimalFormat INTEGER_FORMAT = new DecimalFormat("#,##0");
    static {
        // The getter hands back a copy of the symbols. The edited copy must therefore be set back
        // on each format, as done below.
        final DecimalFormatSymbols dfSymbols = DECIMAL_FORMAT.getDecimalFormatSymbols();

        // Swaps any space-like separator (for example a locale's non-breaking space) for a plain
        // ASCII space. Digits and other separators are left as the locale gives them.
        if (Character.isSpaceChar(dfSymbols.getDecimalSeparator())) {
            dfSymbols.setDecimalSeparator(' ');
        }
        if (Character.isSpaceChar(dfSymbols.getGroupingSeparator())) {
            dfSymbols.setGroupingSeparator(' ');
        }
        DECIMAL_FORMAT.setDecimalFormatSymbols(dfSymbols);
        // INTEGER_FORMAT takes DECIMAL_FORMAT's edited symbols, so both formats always use the
        // same separators.
        INTEGER_FORMAT.setDecimalFormatSymbols(dfSymbols);
    }

    // IAP parameters
    public final static String BILLING_NOTIFY_IDS = "billingNotifyIds";

    // filename for asset database
    public final static String DB_FILE_NAME = "JackpotSlots.db";
    // file path for the sqlite db on server
    public final static String DB_FILE_REMOTE_FULL_PATH = "sqlite/%s/";

    /**
     * Only this value picks a market. Every market comparison in this class, such as MARKET_URL,
     * reads it.
     */
    public static final String MARKET = "google";
    public static final String MARKET_GOOGLE = "google";
    public static final String MARKET_AMAZON = "amazon";
    public static final String MARKET_GETJAR_GOOGLE = "getjar-google";
    public static final String MARKET_GETJAR_AMAZON = "getjar-amazon";

    // Asset folder parameters
    public final static String SD_ASSETS_DIR = Environment.getExternalStorageDirectory() + "/funzio/casino/";
    public final static String SD_ASSETS_NOMEDIA_FILE = SD_ASSETS_DIR + ".nomedia";
    public final static boolean FILE_OVERRIDING = false;
    public final static String ELEMENTS_CONFIG_FILE = "android_config.json";
    public final static String ANDROID_RES_BASE_URI = "android.resource://";
    public final static String ASSETS_BASE_URI = "file://android_asset/";
    /**
     * Resource URI prefix built from the runtime package name, so it follows whatever package the
     * app is installed as.
     */
    public final static String JACKPOT_RES_BASE_URI = ANDROID_RES_BASE_URI + PACKAGE_NAME + "/";
    public final static int IPHONE_OFFSET_X = 88; // centered, trimmed from 960
    public final static int IPHONE_OFFSET_Y = 0;
    public final static int IPHONE4_WIDTH = 960;
    public final static int IPHONE4_HEIGHT = 640;
    public final static int IPHONE5_WIDTH = 1136;// screen value, to be converted to iPhone4 value
    public final static int IPHONE5_HEIGHT = 640;// screen value, to be converted to iPhone4 value
    public final static String PRODUCTION_DIR = "images/production_v2/";

    // Network request parameters
    public final static int TASK_DELAY = 0;
    public final static int TASK_RETRIES = 3;

    private static final int ONE_SECOND = 1000;
    /**
     * 30 × 1000 = 30000 ms. The socket and connection timeouts below reuse this same value.
     */
    public static final int MAX_HTTP_METHOD_TIMEOUT_MS = 30 * ONE_SECOND;
    public static final int MIN_ALLOWABLE_TIMEOUT = 5 * ONE_SECOND;
    public static final int MAX_ALLOWABLE_TIMEOUT = 30 * ONE_SECOND;
    //Common socket timeout and connection timeout
    public static final int NETWORK_SOCKET_TIMEOUT_MS = MAX_HTTP_METHOD_TIMEOUT_MS;
    public static final int NETWORK_SOCKET_CONNECTION_TIMEOUT_MS = MAX_HTTP_METHOD_TIMEOUT_MS;

    public static final int BONUS_GAME_COMMAND_RETRIES_PERIOD = 30000; // 30 seconds
    public static final int BONUS_GAME_COMMAND_RETRIES = 3;

    public static final int FACEBOOK_COMMAND_RETRIES_PERIOD = 30000; // 30 seconds
    public static final int FACEBOOK_COMMAND_RETRIES = 3;

    public final static int NOTIFCATION_BROADCAST_REQ_CODE = 101;
    public final static int MAX_COINS_TO_DROP_ADD_FUNDS = 50;

    // machines and prompts
    public final static int DEFAULT_MACHINE = 10001;
    public final static int RATE_ME_FIRST_MACHINE = 10003;
    public final static int RATE_ME_REQUIRED_SPINS = 10;
    public final static int NAME_PROMPT_ON_LOGIN_NUM = 1;

    // screen
    public final static Random RANDOM = new Random();
    public final static DecelerateInterpolator DEC_INTER = new DecelerateInterpolator();
    public final static AccelerateInterpolator ACC_INTER = new AccelerateInterpolator();
    public final static AccelerateDecelerateInterpolator ACC_DEC_INTER = new AccelerateDecelerateInterpolator();
    public final static BounceInterpolator BOUNCE_INTER = new BounceInterpolator();
    public final static AnticipateInterpolator ANT_INTER = new AnticipateInterpolator();
    public final static OvershootInterpolator OVER_INTER = new OvershootInterpolator();
    public final static Interpolator LIN_INTER = new LinearInterpolator();

    /**
     * Alternating off/on durations in milliseconds, starting with a 0 ms delay: three pulses of
     * 200, 100 and 50 ms with 50 ms gaps between them.
     */
    public static long[] BIG_WIN_VIBRATION = new long[] {0, 200, 50, 100, 50, 50};
    public static long REEL_VIBRATION = 20;

    /**
     * These objects are final, but their x/y fields are filled in by the static block below and
     * can still be changed.
     */
    public final static Point DISPLAY_SIZE = new Point();
    public final static PointF SCENE_SCALE = new PointF();
    public final static PointF SCENE_OFFSET = new PointF();
    public final static PointF SCREEN_SCALE = new PointF();

    static {
        final DisplayMetrics metrics = RESOURCES.getDisplayMetrics();
        // always treat the display as landscape: the longer side is the width
        if (metrics.widthPixels > metrics.heightPixels) {
            Config.DISPLAY_SIZE.x = metrics.widthPixels;
            Config.DISPLAY_SIZE.y = metrics.heightPixels;
        } else {
            Config.DISPLAY_SIZE.x = metrics.heightPixels;
            Config.DISPLAY_SIZE.y = metrics.widthPixels;
        }

        // Scale is taken from the short side only, measured against the 640 px reference height,
        // and copied to both axes. For example, a 1080 px short side gives 1080 / 640 = 1.6875,
        // and a 480 px side gives 0.75.
        SCREEN_SCALE.y = SCREEN_SCALE.x = DISPLAY_SIZE.y / (float)Config.IPHONE4_HEIGHT;

        // The scene is only ever scaled down, never up. A 1.6875 screen scale gives a scene scale
        // of 1, while 0.75 stays at 0.75.
        Config.SCENE_SCALE.x = Config.SCENE_SCALE.y = Math.min(1f, SCREEN_SCALE.y);
        // The fixed horizontal offset is scaled along with the scene. At scale 0.75, the 88 px
        // offset becomes 66 px. At scale 1 it stays 88 px.
        Config.SCENE_OFFSET.x = Config.SCENE_SCALE.x * Config.IPHONE_OFFSET_X;
        Config.SCENE_OFFSET.y = Config.SCENE_SCALE.y * Config.IPHONE_OFFSET_Y;
    }

    public final static float DENSITY = Config.RESOURCES.getDisplayMetrics().density;

    /**
     * Mutable and set from resources at load time. setServerUrl replaces it later, and Logger
     * reads it on each log call.
     */
    public static String sServerUrl = RESOURCES.getString(R.string.PROD_URL);
    public static String sServerName = RESOURCES.getString(R.string.PROD_NAME);;
    public static boolean sHttpsEnabled = true;

    public final static boolean PROXY_ENABLED = RESOURCES.getBoolean(R.bool.PROXY_ENABLED);
    public final static String PROXY_URL = RESOURCES.getString(R.string.PROXY_URL);
    public final static String CLIENT_NAME = RESOURCES.getString(R.string.CLIENT_NAME);
    public final static String CLIENT_VERSION_NAME = RESOURCES.getString(R.string.versionName);

    static {
        // task logging
        URLTask.LOG_ENABLED = DownloadTask.LOG_ENABLED = RESOURCES.getBoolean(R.bool.DEBUG_TASKS);
        Texture.LOG_ENABLED = RESOURCES.getBoolean(R.bool.DEBUG_TEXTURES);
        Purchaser.LOG_ENABLED = RESOURCES.getBoolean(R.bool.DEBUG_IAP);
    }

    // store page of this app for the current market
    public final static String MARKET_URL = MARKET.equals(MARKET_GOOGLE) ? "market://details?id=" + PACKAGE_NAME
            : "http://www.amazon.com/gp/mas/dl/android?p=" + PACKAGE_NAME;

    // current big win size
    public static final float BIG_WIN_Z = 0.3f;

    // card frenzy
    public static final float FRENZY_Z = 0.3f;
    public static final int FRENZY_PIGGYBANK_DELAY = 2500;

    public static final float WIN_COIN_Z = 0.4f;

    // card boosters information
    public static final String BOOST_TYPE = "%1$s BOOSTS!";
    public static final String BOOST_AMOUNT = "%1$d PACK!";
    public static final String BOOST_REWARD_AMOUNT = "%1$d PACK of";
    public static final int BOOST_2X_ID = 1;
    public static final int BOOST_3X_ID = 2;
    public static final int BOOST_4X_ID = 3;
    public static final int BOOST_5X_ID = 4;
    /**
     * Matches the four multiplier IDs above, which run from 1 to 4.
     */
    public static final int NUM_BOOST_MULTIPLIERS = 4;

    public static final int LEVEL_UP_BALLOONS = 30;
    public static final int PAYLINES_SHOW_DURATION = 2000;
    public static final int SYMBOL_FPS = 30;

    public static final int AUTO_SPIN_DELAY = 1000;
    public static final int SLOTWIN_SHOW_DURATION = 1000; // 1 second per win

    /**
     * The float and double overloads both go through DECIMAL_FORMAT and always show two decimals,
     * so 1234.5 becomes "1,234.50" with the locale's separators.
     */
    public static String formatDecimal(final float number) {
        return DECIMAL_FORMAT.format(number);
    }

    public static String formatDecimal(final double number) {
        return DECIMAL_FORMAT.format(number);
    }

    /**
     * No decimals are shown. The double overload rounds with DecimalFormat's default half-even
     * mode, so 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatInteger(final int number) {
        return INTEGER_FORMAT.format(number);
    }

    public static String formatInteger(final double number) {
        return INTEGER_FORMAT.format(number);
    }


    /**
     * This should be used to format value for the 'Bonus Claim Status' screen.
     * Whole numbers are shown without decimals.
     */
    public static String formatforBonusGame(final float number) {
        // A value counts as whole when it equals its int cast. So 3.0f gives "3" and 3.25f gives
        // "3.25".
        return (number != (int)number) ? Config.DECIMAL_FORMAT.format(number) : Config.INTEGER_FORMAT.format(number);
    }

    /**
     * The three fields are assigned separately with no locking. Logger's per-call message URL sees
     * the new server, but its analytics URL was fixed when Logger loaded.
     */
    public static void setServerUrl(final String name, final String url, final boolean useHttps) {
        sServerName = name;
        sServerUrl = url;
        sHttpsEnabled = useHttps;
    }

    // A/B overrides
    public final static boolean FORCE_ADSYSTEM = Config.RESOURCES.getBoolean(R.bool.FORCE_AB_ADSYSTEM);
    /**
     * Integer.parseInt throws NumberFormatException if this resource string is not an integer.
     * That would stop Config's class initialization.
     */
    public final static int FORCE_OFFERWALL = Integer.parseInt(Config.RESOURCES.getString(R.string.FORCE_AB_OFFERWALL));

    public static boolean isHD() {
        // Reads the raw heightPixels, which follows the current orientation. It does not use
        // DISPLAY_SIZE, which is always landscape-normalised.
        return (RESOURCES.getDisplayMetrics().heightPixels >= 1080) ? true : false;
    }

}
