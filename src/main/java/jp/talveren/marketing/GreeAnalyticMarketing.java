package jp.talveren.marketing;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.talveren.marketing.data.AnalyticCommonInfo;
import jp.talveren.marketing.data.AnalyticEvent;
import jp.talveren.marketing.data.MarketingCommonInfo;
import jp.talveren.marketing.data.MarketingEvent;
import jp.talveren.marketing.data.SessionInfo;
import jp.talveren.marketing.data.db.DataStore;
import jp.talveren.marketing.data.db.EventDataStore;
import jp.talveren.marketing.sync.SyncAdapter;
import jp.talveren.marketing.sync.SyncService;
import jp.talveren.marketing.utils.Logger;
import jp.talveren.marketing.utils.Utils;

/**
 * Main entry of the Gree Analytic Marketing SDK <br>
 * <br>
 * First, the {@link #init(Context, int)} method must be called using .xml configuration or via a {@link Config} object.<br>
 * Ex : <br>
 * <code>
 * Config configuration = new Config(this, R.xml.configuration_file);<br>
 * GreeAnalyticMarketing inst = GreeAnalyticMarketing.getInstance();<br>
 * inst.<strong>init</strong>(context, configuration);
 * </code><br>
 * Once it's done, the system can be use at anytime to send events, but we recommend to call {@link #activityStart(Context)} and {@link #activityStop(Context)} <br>
 * to be sure that the system is initialize and to have the more precise session time. <br>
 * To send an event use <br>
 * <code>
 * Map<String, Object> params = GreeMapBuilder.createEvent("EventType", "EventName", "Placement").build();<br>
 * //Optional if you want to change some custom informations(Ex:Player level)<br>
 * GreeAnalyticMarketing inst = GreeAnalyticMarketing.getInstance();<br>
 *  Map<String, Object> updateAnalyticCommonInfo = new HashMap<String, Object>();<br>
 *  updateAnalyticCommonInfo.put("_pl", "1");<br>
 *  inst.<strong>addToAnalyticCommonInfo</strong>(context, updateAnalyticCommonInfo);<br>
 * inst.<strong>send</strong>(context, params);
 * </code>
 */
public class GreeAnalyticMarketing {

    //TAG for all logs output
    protected static final String TAG = GreeAnalyticMarketing.class.getCanonicalName();
    //unique instance of GreeAnalyticMarketing
    private final static GreeAnalyticMarketing mInstance = new GreeAnalyticMarketing();
    //Configuration of the SDK
    private Config mConfig;
    //Local storage where the events are stored before send them to the server
    private DataStore mDataStore;
    //Thread used to process all requests
    private ExecutorService mThreadPool;
    //First step of the system, when true, everything is valid else you may receive crash.
    private boolean isInit = false;
    //Queue of events that are send before the mandatory initialization of the system
    private final List<Map<String, Object>> mPreInitEventList = new ArrayList<Map<String, Object>>();

    // General information object
    private AnalyticCommonInfo mAnalyticCommonInfo;
    private MarketingCommonInfo mMarketingCommonInfo;
    private SessionInfo mSessionInfo;

    /**
     * Private, so the single instance comes only from getInstance().
     */
    private GreeAnalyticMarketing() {

    }

    /**
     * Initialize the Gree Analytic Marketing SDK <br>
     * This method must be call before any method to set the configuration
     *
     * @param context     of the application
     * @param resource_id of the analytics xml file
     */
    public void init(final Context context, final int resource_id) {
        Logger.v(TAG, "init1");
        // All public calls run on one single-thread executor, so they execute in call order. The
        // SDK state is read and written only on that thread.
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                // Only the first init takes effect. Later calls, with either overload, are
                // ignored.
                if (!isInit) {
                    // isInit is set before the config loads. If internalInit gets a null config,
                    // isInit stays true while the components stay null.
                    isInit = true;
                    mConfig = new Config(context, resource_id);
                    internalInit(context);
                }
            }
        });
    }

    /**
     * Initialize the Gree Analytic Marketing SDK <br>
     * This method must be call before any method to set the configuration
     *
     * @param context context of the application
     * @param config  configuration to use
     */
    public void init(final Context context, final Config config) {
        Logger.v(TAG, "init2");
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    isInit = true;
                    mConfig = config;
                    internalInit(context);
                }
            }
        });
    }

    /**
     * Internal initialization of the components of the SDK
     */
    private void internalInit(final Context context) {
        if (mConfig != null) {
            Logger.DEBUG = mConfig.isDebug;

            // Each component is created only once. A repeated internalInit keeps the existing
            // objects.
            if (mAnalyticCommonInfo == null) {
                mAnalyticCommonInfo = new AnalyticCommonInfo(context, mConfig);
            }
            if (mMarketingCommonInfo == null) {
                mMarketingCommonInfo = new MarketingCommonInfo(context, mConfig);
            }
            if (mDataStore == null) {
                mDataStore = new EventDataStore(context);
            }
            if (mSessionInfo == null) {
                mSessionInfo = new SessionInfo(context, mConfig);
            }
        } else {
            Logger.e(TAG, "Config is null, aborting");
        }
    }

    /**
     * This method must be call when the Activity(Main Activity) starts, this is need to have more precise session time and to warm up the device components <br>
     */
    public void activityStart(final Context context) {
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                Logger.v(TAG, "activityStart");
                // activityStart does nothing if no init call has run before it on the executor.
                if (!isInit) {
                    Logger.e(TAG, "No configuration found, you must call init(config) first");
                } else {
                    // The session opens before anything else so that the events below belong to
                    // it.
                    mSessionInfo.open(context);

                    // Drop the database when it is too big and there is no connection
                    if (Utils.getFileSizeinMb(context.getDatabasePath("GreeAnalyticsV2.db")) > mConfig.databaseMaximumSizeMb &&
                            !Utils.isInternetConnected(context)
                            ) {
                        Logger.v(TAG, "Database file is too big, drop everything");
                        // Stored events are discarded only when the file is over the limit and
                        // there is no connection to upload them.
                        mDataStore.removeAll();
                    }

                    // Start the synchronization with the server
                    SyncService.initInstance(context, new SyncAdapter(), mConfig);

                    // Update all common information with the next parameters of the configuration file
                    if (mConfig.additionnalParameters != null) {
                        // Config parameters are merged into both common-info objects on every
                        // start, not only the first one.
                        mAnalyticCommonInfo.updateCommonInfo(context, mConfig.additionnalParameters);
                        mMarketingCommonInfo.updateCommonInfo(context, mConfig.additionnalParameters);
                    }

                    // Always send a marketing event when the app starts
                    Logger.v(TAG, "Adding a marketing event to the database");
                    // This marketing event is stored before the queued events, so it comes ahead
                    // of them in the store.
                    mDataStore.putData(new MarketingEvent(context));

                    // Empty the Init queue
                    for (Map<String, Object> eventParam : mPreInitEventList) {
                        Logger.v(TAG,
                                "Dequeue preInit event"
                                        + (eventParam != null ? eventParam.toString() : ""));

                        // Queued events go through the same size check and sync threshold as live
                        // sends.
                        internalSend(context, eventParam);
                    }
                    // The queue is cleared after the loop rather than while iterating over it.
                    mPreInitEventList.clear();

                    // Wake up the sync service if it's necessary
                    SyncService ssi = SyncService.getInstance();
                    // The sync service may not exist yet, so the wake-up is skipped when
                    // getInstance returns null.
                    if (ssi != null) {
                        ssi.wakeUp();
                    }
                }
            }
        });
    }

    /**
     * This method must be call when Activity stops, this is need to have more precise session time
     */
    public void activityStop(final Context context) {
        getThread().execute(new Runnable() {

            @Override
            public void run() {
                Logger.v(TAG, "activityStop");
                if (isInit) {
                    // Closes the session through the static SessionInfo method, not through
                    // mSessionInfo.
                    SessionInfo.close(context);

                    // start the synchronization with the server
                    SyncService ssi = SyncService.getInstance();
                    if (ssi != null) {
                        ssi.wakeUp();
                    }
                }
            }

        });
    }

    /**
     * If the application/device needs to update the {@link AnalyticCommonInfo}, this is the reference method <br>
     * This method should not be use for additional or un-permanent information, use {@link #send(Context, Map) send} field to send such information
     *
     * @param context context of the application
     * @param param   value to update
     */
    public void addToAnalyticCommonInfo(final Context context, final Map<String, Object> param) {
        Logger.v(TAG, "addToAnalyticCommonInfo " + ((param != null) ? param.toString() : ""));
        getThread().execute(new Runnable() {

            @Override
            public void run() {
                if (mAnalyticCommonInfo != null) {
                    mAnalyticCommonInfo.addToCommonInfo(context, param);
                }
            }
        });
    }

    /**
     * If the application/device needs to update the {@link MarketingCommonInfo}, this is the reference method <br>
     * This method should not be use for additional or un-permanent information, use {@link #send(Context, Map) send} field to send such information
     *
     * @param context context of the application
     * @param param   value to update
     */
    public void addToMarketingCommonInfo(final Context context, final Map<String, Object> param) {
        Logger.v(TAG, "addToMarketingCommonInfo " + ((param != null) ? param.toString() : ""));
        getThread().execute(new Runnable() {

            @Override
            public void run() {
                if (mMarketingCommonInfo != null) {
                    // updateCommonInfo is used here, while the analytic counterpart uses
                    // addToCommonInfo.
                    mMarketingCommonInfo.updateCommonInfo(context, param);
                }
            }
        });
    }

    /**
     * Reset the {@link AnalyticCommonInfo} to it's default data
     *
     * @param context of the application
     */
    public void clearAnalyticCommonInfo(final Context context) {

        Logger.v(TAG, "clearAnalyticCommonInfo");
        getThread().execute(new Runnable() {

            @Override
            public void run() {
                if (mAnalyticCommonInfo != null) {
                    mAnalyticCommonInfo.clearInfo(context, mConfig);
                }
            }

        });
    }

    /**
     * Add values to the {@link SessionInfo}
     *
     * @param context context of the application
     * @param param   value to update
     */
    public void addToSessionInfo(final Context context, final Map<String, Object> param) {
        Logger.v(TAG, "addToSessionInfo " + ((param != null) ? param.toString() : ""));
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mSessionInfo != null) {
                    mSessionInfo.addToSessionInfo(context, param);
                }
            }
        });
    }

    /**
     * Clear the {@link SessionInfo}
     *
     * @param context context of the application
     */
    public void clearSessionInfo(final Context context) {
        Logger.v(TAG, "clearSessionInfo");
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mSessionInfo != null) {
                    mSessionInfo.clearInfo(context);
                }
            }
        });
    }

    /**
     * Send information to the server, the information contained in {@link AnalyticCommonInfo}
     * is updated with the value provided in the parameter <br>
     * This method can be called before {@link #activityStart(Context) activityStart}, in that case the events are queued
     *
     * @param context of the application
     * @param param   value to update
     */
    public void send(final Context context, final Map<String, Object> param) {
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                Logger.v(TAG, "send " + ((param != null) ? param.toString() : ""));
                // Events are sent directly only after init has run and created both common-info
                // objects. Otherwise they wait for activityStart.
                if (isInit && mAnalyticCommonInfo != null && mMarketingCommonInfo != null) {
                    internalSend(context, param);
                } else {
                    Logger.w(TAG, "Initialization is not done, delaying that event");
                    // There is no size limit on the queue. A null param is queued as well.
                    mPreInitEventList.add(param);
                }
            }
        });
    }

    /**
     * Internal processing of the event to add it to the database
     *
     * @param context context of the application
     * @param param   additionnals information to add
     */
    private void internalSend(Context context, Map<String, Object> param) {
        // Update AnalyticCommonInfo section
        mAnalyticCommonInfo.updateCommonInfo(context, param);

        // Create the event
        AnalyticEvent event = new AnalyticEvent(context, mSessionInfo, param);

        // Calculate the event size
        int length = 0;
        try {
            // The size is measured in UTF-8 bytes of the JSON text, not in characters. If encoding
            // fails, length stays 0 and the event is kept.
            length = event.toJSONObject().toString().getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            Logger.ex(TAG, "Error while creating analytic event ", e);
        }

        // An event exactly at the limit (10,000 bytes by default) is still stored whole.
        if (length <= mConfig.analyticEventMaximumSize) {
            // Add it to the database
            mDataStore.putData(event);
        } else {
            Logger.e(TAG, "This event is too big (" + length + "), removing it's data ");

            // Oversized events keep only their "_type" value. The name and placement become
            // "TrimmedEvent". The cast assumes "_type" holds a String.
            String type = "TrimmedEvent";
            if (param != null && param.containsKey("_type")) {
                type = (String) param.get("_type");
            }
            // Empty the parameters, only the event type is kept
            Map<String, Object> emptyParams = GreeMapBuilder
                    .createEvent(type, "TrimmedEvent", "TrimmedEvent")
                    .build();
            // Recreate the event
            AnalyticEvent emptyEvent = new AnalyticEvent(context, mSessionInfo, emptyParams);
            // Add it to the database
            mDataStore.putData(emptyEvent);
        }

        // Start the synchronization with the server when the event count is bigger than the treshold
        if (mDataStore.getCount() >= mConfig.syncStartMinEventCount) {
            // dispatch queues its wake-up behind the task that is running now, so the wake-up
            // happens after this event is stored.
            dispatch(context);
        }
    }


    /**
     * If you want to be sure that the synchronisation process is on, you can use this method <br>
     * If nothing occurs, there is no event to send.
     *
     * @param context of the application
     */
    public void dispatch(final Context context) {
        getThread().execute(new Runnable() {
            @Override
            public void run() {
                Logger.v(TAG, "dispatch");
                // wake up the sync service if it's necessary
                SyncService ssi = SyncService.getInstance();
                if (ssi != null) {
                    ssi.wakeUp();
                }
            }
        });
    }

    public static GreeAnalyticMarketing getInstance() {
        return mInstance;
    }

    /**
     * Get the SDK thread where all executions occurs
     *
     * @return Thread where all executions occurs
     */
    private ExecutorService getThread() {
        if (mThreadPool == null) {
            // A single worker thread keeps all SDK tasks in order. The executor is created on
            // first use and never shut down.
            mThreadPool = Executors.newSingleThreadExecutor();
        }
        return mThreadPool;
    }

}
