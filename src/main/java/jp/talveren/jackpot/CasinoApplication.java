/*
 * Sets up app-wide services when the process starts and hands them out through getters, reached
 * from anywhere via the static instance that the constructor stores. onCreate wires crash
 * reporting, networking, notifications, sound, fonts, billing, push messaging and an ad service in
 * a fixed order. The analytics SDK is driven by initializeGAM, startGAM, stopGAM and closeGAM,
 * which share mGreeAM, mGreeAMActivity and mGreeAMActive, so start only does work after a
 * successful initialize and stop only after a start. The class also listens for purchase results,
 * clearing the starter pack after qualifying purchases, and for lifecycle events, logging the coin
 * balance on backgrounding.
 */
package jp.talveren.jackpot;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.AdX.tag.AdXConnect;
import com.android.volley.Request;
import com.applovin.sdk.AppLovinSdk;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.funzio.pure2D.gl.GLColor;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.billing.PurchaserDelegate;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.gcm.GCMNotificationClient;
import jp.talveren.casino.lifecycle.GameLifecycle;
import jp.talveren.casino.network.core.SlotCommandExecutor;
import jp.talveren.casino.network.core.model.ServerDate;
import jp.talveren.casino.network.volley.VolleyProvider;
import jp.talveren.casino.notifications.CasinoNotificationManager;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.util.CrashReporter;
import jp.talveren.casino.util.TimeUtil;
import jp.talveren.casino.util.UserKeyGenerator;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.SymbolVO;
import jp.talveren.gcm.GCMManager;
import jp.talveren.marketing.Config;
import jp.talveren.marketing.GreeAnalyticMarketing;
import jp.talveren.marketing.GreeMapBuilder;

import net.talveren.module.ir.IndirectRevenueModule;
import net.talveren.module.ir.config.IndirectRevenueConfigAndroid;
import net.talveren.module.ir.sponsorpay.SponsorPayVideoApiImpl;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class CasinoApplication extends Application implements PurchaseListener, Observer {

    public static final String TAG = CasinoApplication.class.getSimpleName();
    public static final String CLIPBOARD_TEXT = "GREE_CLIPBOARD";

    public static final String LOAD_SOURCE_KEY = "load_source";

    /**
     * Cached user key shared by all callers of getUdid; it stays null until an application
     * instance exists to generate it.
     */
    private static String sUDID;
    private final Handler mHandler = new Handler();
    private SlotCommandExecutor mCommandExecutor;
    private Intent mNotificationIntent;
    private PendingIntent mPendingNotificationIntent;
    private GameLifecycle mGameLifecycle;
    private Purchaser mPurchaser;
    private ObjectMapper mObjectMapper;
    private TimeUtil mTimeUtil;
    private Vibrator mVibrator;
    /**
     * Static, so a single request queue is shared across the process; it is created lazily by
     * addToRequestQueue.
     */
    private static VolleyProvider mVolleyProvider;
    private Activity mGreeAMActivity;
    private GreeAnalyticMarketing mGreeAM;
    /**
     * True between a successful startGAM and the next stopGAM; initializeGAM resets it to false so
     * a fresh SDK instance gets started again.
     */
    public boolean mGreeAMActive;

    private static CasinoApplication sInstance;

    public CasinoApplication() {
        // Stored here rather than in onCreate so getUdid and initNotificationIntents, both called
        // during onCreate, already see a non-null instance.
        sInstance = this;
        mGreeAM = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("yy", getClass().getSimpleName() + " onCreate");

        UserKeyGenerator.checkIsNewUser();

        // Crash reporting is set up first so failures in the rest of startup are reported through
        // the added CrashReporter sender.
        ACRA.init(this);
        CrashReporter casinoCrashReporter = new CrashReporter();
        ACRA.getErrorReporter().addReportSender(casinoCrashReporter);

        // Load the AsyncTask class on the main thread.
        try {
            // Class.forName initializes the class, so AsyncTask's static state is created on this
            // main thread rather than on whichever thread first uses it.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        mCommandExecutor = new SlotCommandExecutor(getApplicationContext());
        initNotificationIntents();
        mGameLifecycle = new GameLifecycle();
        mGameLifecycle.addObserver(this);
        FontManager.createInstance(getAssets());
        // Called for its side effect of generating and caching the user key early.
        getUdid();
        CasinoSoundManager.createInstance(this);
        mTimeUtil = new TimeUtil();
        mPurchaser = PurchaserDelegate.getPurchaser(this, new Handler());
        // The listener is added before start so purchase results produced once billing starts
        // reach onPurchaseComplete.
        mPurchaser.addPurchaseListener(this);
        mPurchaser.start();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Push setup failure is logged and swallowed so the rest of startup still completes on
        // devices without support.
        try {
            GCMManager.init();
            GCMManager.addClient(GCMNotificationClient.getMetadata());
            GCMManager.registerWithGCM(this);
        } catch (Exception e) {
            Log.e(TAG, "ERROR: GCM not supported on this device!", e);
        }

        // activate ad service
        AdXConnect.getAdXConnectInstance(getApplicationContext(), !UserKeyGenerator.isNewUser(), 0x07);
    }

    @SuppressWarnings("ConstantConditions")
    public GreeAnalyticMarketing initializeGAM(Activity activity) {
        Log.d("SlotsAnalytics", "initializing GAM");
        CasinoPreferences pref = CasinoPreferences.getInstance();
        GreeAnalyticMarketing ret = null;
        String strGAMpid;

        // Reuses the existing SDK instance only when it was built for this same activity; any
        // other activity, including null, forces a rebuild.
        if (mGreeAM != null && mGreeAMActivity != null && mGreeAMActivity == activity) {
            ret = mGreeAM;
        } else {
            // TODO: come up with a better way to properly set the current Activity for analytics
            if (activity != null && activity instanceof MainActivity) {
                // Only a MainActivity is adopted as the analytics activity; a null or other
                // activity falls back to one stored earlier, and with none stored the method
                // returns null.
                mGreeAMActivity = activity;
            } else if (!(mGreeAMActivity != null && mGreeAMActivity instanceof MainActivity)) {
                return ret;
            }

            strGAMpid = UserKeyGenerator.getPid();

            if (strGAMpid == null) {
                //generate a negative int PID for unregistered players
                strGAMpid = Integer.toString((int) (new Random().nextFloat() * -1000000));
                UserKeyGenerator.setPid(strGAMpid);
                pref.setGAMPid(strGAMpid);
            }

            String strUDIDInitialized;
            if (sUDID != null) {
                strUDIDInitialized = sUDID;
            } else {
                // The player id doubles as the device id when no user key has been generated.
                strUDIDInitialized = strGAMpid;
            }
            // For a new user the referrer is sent as null; otherwise the stored referrer is sent,
            // or an empty string when none is stored.
            boolean mNew = UserKeyGenerator.isNewUser();
            String strReferrer = pref.getAnalyticsReferrer();
            try {
                final GreeMapBuilder gb = new GreeMapBuilder()
                        .setIsAppFirstRun(mNew)
                        .setReferrer(mNew ? null: (strReferrer != null ? strReferrer : ""))
                        .setPlayerId(strGAMpid)
                        .setDeviceId(strUDIDInitialized);

                Map<String, Object> exParams = gb.build();

                Config config = new Config(mGreeAMActivity, R.xml.config);
                config.addParameters(exParams);
                mGreeAMActive = false;
                mGreeAM = GreeAnalyticMarketing.getInstance();
                mGreeAM.init(mGreeAMActivity, config);

                // The old stored id must be copied to the last-id slot before it is overwritten
                // with the current one.
                pref.setLastGAMPid(pref.getGAMPid());
                pref.setGAMPid(strGAMpid);
            } catch (Exception e) {
                // Any SDK failure leaves mGreeAM null, so this call returns null and later getGAM
                // or startGAM calls try initializing again.
                Logger.logCrash(
                        "Damn Universal Marketing and Analytics SDK failure!",
                        e);
                mGreeAM = null;
            }
            ret = mGreeAM;
        }
        return ret;
    }

    public void startGAM() {
        Log.d("SlotsAnalytics", "starting GAM");
        if (mGreeAM == null) {
            // Passing null only succeeds if a MainActivity was stored by an earlier initializeGAM
            // call; otherwise mGreeAM stays null and nothing starts.
            initializeGAM(null);
        }

        if (mGreeAM != null && !mGreeAMActive) {
            mGreeAM.activityStart(mGreeAMActivity);
            mGreeAMActive = true;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void stopGAM() {
        Log.d("SlotsAnalytics", "stopping GAM");
        // Requires a stored activity because the stop call is made against the same activity the
        // SDK was started with.
        if (mGreeAM != null && mGreeAMActive && mGreeAMActivity != null) {
            mGreeAM.activityStop(mGreeAMActivity);
            mGreeAMActive = false;
        }
    }

    /**
     * Stops first so the SDK sees a matching stop, then drops both references; afterwards only a
     * call passing a MainActivity can rebuild the instance.
     */
    public void closeGAM() {
        stopGAM();
        Log.d("SlotsAnalytics", "closing GAM");
        mGreeAM = null;
        mGreeAMActivity = null;
    }

    public GreeAnalyticMarketing getGAM() {
        if (mGreeAM == null) {
            initializeGAM(null);
        }
        return mGreeAM;
    }

    public void initializeIndirectRevenue(Activity activity) {
        initializeIndirectRevenue(activity, null, null);
    }

    /**
     * The two string arguments are passed unchanged into the revenue module config; the video
     * credentials use the current player's id, so the model's player must already be loaded.
     */
    public void initializeIndirectRevenue(Activity activity, String aarki, String adcolony) {
        AppLovinSdk.initializeSdk(activity);

        IndirectRevenueModule.init(new IndirectRevenueConfigAndroid(this, aarki, adcolony));

        // initialize sponsorpay
        SponsorPayVideoApiImpl.startSponsorPayCredentials(Model.getInstance().mPlayerVO.id, activity);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public SlotCommandExecutor getCommandExecutor() {
        return mCommandExecutor;
    }

    public ObjectMapper getObjectMapper() {
        // Built once on first use and then reused, so every caller shares the same configuration:
        // unknown JSON fields are skipped and only fields and setters, not getters, define
        // properties.
        if (mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
            // Ignore unknown properties.
            mObjectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            // Don't auto-detect getters and is-getters as properties.
            mObjectMapper.disable(MapperFeature.AUTO_DETECT_GETTERS, MapperFeature.AUTO_DETECT_IS_GETTERS);
            // Deserialize Dates sent by the server with the ServerDate deserializer.
            SimpleModule customizationModule = new SimpleModule("ServerDate", new Version(1, 0, 0, null));
            customizationModule.addDeserializer(Date.class, new ServerDate());
            mObjectMapper.registerModule(customizationModule);
            // Ignore the int setter of GLColor.
            mObjectMapper.addMixInAnnotations(GLColor.class, IgnoreGLColorIntMixIn.class);
        }
        return mObjectMapper;
    }

    public static CasinoApplication getInstance() {
        return sInstance;
    }

    public static void logSymbols(List<SymbolVO> list) {
        // Joins names with a trailing space after each one, e.g. two symbols A and B log "A B ";
        // an empty list logs an empty line.
        StringBuilder st = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            st.append(list.get(i).mName + " ");
        }
        Log.v(TAG, "" + st.toString());
    }

    public static void logIntegers(List<Integer> list) {
        StringBuilder st = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            st.append(String.valueOf(list.get(i)) + " ");
        }
        Log.v(TAG, "" + st.toString());
    }

    public boolean isTablet() {
        // read full screen size: LARGE or XLARGE is a tablet
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (xlarge || large);
    }

    /**
     * Returns the cached user key, generating it on first use; empty if the application
     * instance doesn't exist yet.
     */
    public static String getUdid() {
        String ret;

        // Before the application exists the empty result is not cached, so a later call still
        // generates and stores the real key.
        if (sUDID == null) {
            if (sInstance == null) {
                ret = "";
            } else {
                sUDID = UserKeyGenerator.generateUserKey(sInstance);
                ret = sUDID;
            }
        } else {
            ret = sUDID;
        }

        return ret;
    }

    public GameLifecycle getGameLifecycle() {
        return mGameLifecycle;
    }

    public static boolean isGoogleMarket() {
        // Both methods compare fixed literals, so their results are constant: true here and false
        // for isAmazonMarket.
        return "google".equals("google");
    }

    public static boolean isAmazonMarket() {
        return "google".equals("amazon");
    }

    public Purchaser getPurchaser() {
        return mPurchaser;
    }

    public TimeUtil getTimeUtil() {
        return mTimeUtil;
    }

    public Vibrator getVibrator() {
        return mVibrator;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The provider is built with the application context, so the shared queue does not hold on
        // to any activity.
        if (mVolleyProvider == null) {
            mVolleyProvider = new VolleyProvider(getApplicationContext());
        }
        mVolleyProvider.addRequest(req);
    }

    public PendingIntent getPendingNotificationIntent() {
        return mPendingNotificationIntent;
    }

    private void initNotificationIntents() {
        mNotificationIntent = new Intent(sInstance, CasinoNotificationManager.class);
        // The broadcast targets the notification receiver with request code 101 and no flags; it
        // depends on sInstance already being set by the constructor.
        mPendingNotificationIntent = PendingIntent.getBroadcast(sInstance, 101, mNotificationIntent, 0);
    }

    @Override
    public void onPurchaseComplete(String appStoreKey, Object data) {
        // A key with no known product yields null, and then nothing changes.
        CommerceProductVO commerceProduct = CommerceProductManager.getInstance().getCommerceProduct(appStoreKey);
        Model model = Model.getInstance();
        // After a starter pack or money package purchase, remove the starter pack product
        // and zero the starter pack's expire timer.
        if (commerceProduct != null && (commerceProduct.isStarterPack() || commerceProduct.isMoneyPackage())) {
            CommerceProductVO starterPackVO = CommerceProductManager.getInstance().getStarterPack();
            // Removal happens only while a starter pack is still listed, so a repeated purchase
            // callback is harmless.
            if (starterPackVO != null) {
                CommerceProductManager.getInstance().removeCommerceProduct(starterPackVO.getAppStoreKey());
            }
            if (model != null && model.mLoginResultVO != null) {
                // Zeroing the remaining time keeps the starter pack offer from being treated as
                // still running.
                model.mLoginResultVO.starter_pack_time_remaining_in_secs = 0;
            }
        }
    }

    @Override
    public void onPurchaseFailed(String appStoreKey) {
    }

    @Override
    public void onPurchaseRefunded(String appStoreKey) {
    }

    @Override
    public void update(Observable observable, Object data) {
        // Registered as an observer in onCreate; events from any other observable are ignored.
        if (observable instanceof GameLifecycle) {
            Log.i(GameLifecycle.class.getSimpleName(), data.toString());
            if ("backgrounded".equals(data)) {
                Model model = Model.getInstance();
                if (model != null && model.mPlayerVO != null) {
                    // Locale.US keeps a period as the decimal separator, e.g. 1234.5 coins logs as
                    // 1234.50 on every device.
                    Logger.logInfo(String.format(Locale.US, "User coin count at logout: %.2f", Double.valueOf(model.mPlayerVO.money)));
                }
            }
        }
    }

    /**
     * Registered as a mix-in for GLColor so Jackson ignores its int setValues setter when binding
     * JSON.
     */
    private abstract class IgnoreGLColorIntMixIn {
        @JsonIgnore
        public abstract void setValues(int values);
    }
}
