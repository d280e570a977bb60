package jp.talveren.marketing.controller;

import android.content.Context;

import java.util.List;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.AnalyticCommonInfo;
import jp.talveren.marketing.data.AnalyticEvent;
import jp.talveren.marketing.data.Event;
import jp.talveren.marketing.data.MarketingCommonInfo;
import jp.talveren.marketing.data.MarketingEvent;
import jp.talveren.marketing.data.db.DataStore;
import jp.talveren.marketing.network.AnalyticRequest;
import jp.talveren.marketing.network.MarketingRequest;
import jp.talveren.marketing.network.Request;
import jp.talveren.marketing.network.RequestManager;
import jp.talveren.marketing.network.Response;
import jp.talveren.marketing.utils.Logger;
import jp.talveren.marketing.utils.Utils;

/**
 * Process event by making request(s) and send them to Log Server.
 */
public class DataProcessor {
    /** TAG. */
    protected static final String TAG = DataProcessor.class.getCanonicalName();

    /** mRequestManager. */
    private final RequestManager mRequestManager;

    /** mDataStore. */
    private final DataStore mDataStore;

    /** mRunning. */
    private volatile boolean mRunning;

    /** mConfig. */
    protected final Config mConfig;

    /** Number of failed sync requests. */
    private int retryCount;

    /** session info. */
    private final AnalyticCommonInfo mAnalyticCommonInfo;

    /** common info. */
    private final MarketingCommonInfo mMarketingCommonInfo;

    /**
     * Constructor.
     * @param context context
     * @param requestManager requestManager
     * @param dataStore dataStore
     * @param config config
     */
    public DataProcessor(Context context, RequestManager requestManager, DataStore dataStore, Config config) {
        mRequestManager = requestManager;
        mDataStore = dataStore;
        mRunning = false;
        mConfig = config;
        mAnalyticCommonInfo = new AnalyticCommonInfo(context, config);
        mMarketingCommonInfo = new MarketingCommonInfo(context, config);
    }

    /**
     * Sync the event to server.
     */
    public void sync() {
        // Set before the loop so stop, called from another thread during sync, can end it; the
        // field is volatile for that reason.
        mRunning = true;
        mDataStore.openReader();
        // The batch size starts from config on every sync and shrinks only within this call.
        int batchSize = mConfig.eventDefaultBatchSize;

        // Read events sequentially
        while (mRunning && mDataStore.readerHasData()) {
            Request request = createRequest(batchSize);

            // A null request means the read event was neither analytic nor marketing type; it is
            // neither sent nor removed here.
            if (null != request) {
                Response response = mRequestManager.send(request);

                boolean success = checkResponse(request.events, response);
                if (!success) {
                    retryCount++;
                    // Sync stops only after enough failures and only when there is no connection;
                    // while online it keeps retrying, with smaller batches.
                    if (retryCount >= mConfig.syncRetryCount && !Utils.isInternetConnected(null)) {
                        stop();
                    }
                }
                // Halved on failure, for example 16, 8, 4, 2, then held at 1; it never grows back
                // during this sync.
                batchSize = updateBatchSize(response, batchSize);
            }

            // Skips the delay once stop has been called so shutdown is not held up by one more
            // sleep.
            if (mRunning) {
                try {
                    Thread.sleep(mConfig.requestDelayMillis);
                } catch (InterruptedException e) {
                    // Nothing to do, Exception handled.
                }
            }
        }

        // Runs on both normal end and stop, so the reader and request manager are always closed
        // after a sync.
        mRunning = false;
        onSyncFinish();
    }

    /**
     * Clean up after sync complete.
     */
    public void onSyncFinish() {
        mDataStore.closeReader();
        mRequestManager.close();
    }

    /**
     * Create a request with one event and a null event return a null request.
     * @param event event
     * @return Request
     */
    protected Request createRequest(Event event) {
        Request request = null;
        // Any other event type, including null, gives a null request.
        if (event instanceof AnalyticEvent) {
            request = new AnalyticRequest((AnalyticEvent) event, mConfig, mAnalyticCommonInfo);
        } else if (event instanceof MarketingEvent) {
            request = new MarketingRequest((MarketingEvent) event, mConfig, mMarketingCommonInfo);
        }
        return request;
    }

    /**
     * Create a Request with event from the database.
     * @param eventBatchSize Max size of a individual request event list is; may not be larger than this.
     * @return Request
     */
    protected Request createRequest(final int eventBatchSize) {
        int total = 0;
        Request request = null;
        Event event = null;
        boolean isRead = true;

        // Reads at most eventBatchSize events; an event that cannot join the current batch has
        // already been taken from the reader and is not added.
        while (mDataStore.readerHasData() && total < eventBatchSize) {
            event = mDataStore.readNext();

            if (request == null) {
                // A null result here would fail on the next line, so readNext must give analytic
                // or marketing events only.
                request = createRequest(event);
                request.events.add(event);
                total++;
                // If the first event cannot be batched, the request carries only that event.
                isRead = request.canBatch(event);
            } else if (request.canBatch(event)) {
                request.events.add(event);
                total++;
            } else {
                isRead = false;
            }

            // A single event in a request. Stop reading.
            if (!isRead) {
                break;
            }
        }

        Logger.v(TAG, "New Request max:" + eventBatchSize + " contains " + total + " events");
        return request;
    }

    /**
     * Check if the request is success.
     * If response is success, remove the events in request from database.
     * Otherwise increment the retry count of each event and drop those over the limit.
     * @param events events
     * @param response response
     * @return true if it is a success
     */
    protected boolean checkResponse(List<Event> events, Response response) {
        boolean success = false;
        if (response.isSuccess()) {
            Logger.v(TAG, "Request success, remove events from DB");
            // Events leave the store only after the server reports success, so a crash mid-send
            // resends rather than loses them.
            mDataStore.removeAll(events);
            success = true;

        } else {
            Logger.v(TAG, "Request fail");
            for (int i = 0; i < events.size(); i++) {
                Event event = events.get(i);
                event.mTotalRetryCount++;

                // An event is attempted requestMaxRetryCount plus one times before being dropped;
                // for example a limit of 3 drops it on the fourth failure.
                if (event.mTotalRetryCount > mConfig.requestMaxRetryCount) {
                    Logger.v(TAG, "Failed to send event: " + event.toString() + " (dropping event)");
                    mDataStore.remove(event);
                } else {
                    Logger.v(TAG, "Failed to send event: " + event.toString() + " (will retry)");
                    // Writes the event back with its raised retry count so the count survives a
                    // restart.
                    mDataStore.putData(event);
                }
            }

            // Re-open to have old event at the end of the queue
            mDataStore.closeReader();
            // Reopening after rewriting failed events puts them behind events not yet tried.
            mDataStore.openReader();
        }
        return success;
    }

    /**
     * If response is not a OK result, divide by two.
     * Exponential batch retry method.
     * @param response response
     * @param batchSize batchSize
     * @return batchSize
     */
    protected int updateBatchSize(Response response, int batchSize) {
        if (!response.isSuccess()) {
            // Integer division with a floor of 1, so a batch of 1 stays 1 and 5 becomes 2.
            return Math.max(1, batchSize / 2);
        }
        return batchSize;
    }

    /**
     * Stop the thread. Required for shutdown.
     */
    public void stop() {
        mRunning = false;
    }

    /**
     * true if the thread is currently running.
     * @return mRunning
     */
    public boolean isRunning() {
        return mRunning;
    }
}
