/*
 * Runs one daemon background thread that repeatedly hands a SyncRunner the context and config to
 * sync. A pending-events flag and a wake-up permission are shared under objMutex: wakeUp, network
 * broadcasts and setSendEnabled notify the thread, and waitFor parks it. Each pass checks
 * connectivity, waits out bursts of new events in 250 ms steps, syncs, and then waits
 * syncFrequencyMillis. When sending is disabled or there is no network, it waits until notified.
 * initInstance creates and starts the thread, or reuses a live one, and sets the config the loop
 * reads.
 */
package jp.talveren.marketing.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.db.DBProvider;
import jp.talveren.marketing.utils.Logger;
import jp.talveren.marketing.utils.Utils;

/**
 * Generic thread running service that be used to actually send requests.
 * <p>
 * This service runs with a UNIQUE instance / same thread that is re-used.
 */
public class SyncService extends Thread {

    /**
     * The instance is replaced only when it is absent or its thread has died.
     */
    private static SyncService instance;
    /**
     * This lock and monitor is shared by wakeUp, forceStop and waitFor; notify wakes the single
     * service thread.
     */
    private static final Object objMutex = new Object();
    protected final static String TAG = SyncService.class.getCanonicalName();
    
    private Config mConfig;
    private final SyncRunner mSyncRunner;
    private Context mContext;
    /**
     * Set by wakeUp; cleared by the loop's 250 ms debounce and by forceStop.
     */
    private boolean newEvents = false;
    private Boolean running = false;
    private boolean sendEnabled = true;
    /**
     * Once true, the loop does not recheck this; only setNetworkAvailable can set it back to
     * false.
     */
    private boolean networkAvailable = false;
    // Whether wakeUp() may notify the waiting thread
    private boolean canBeWakedUp = true;

    protected SyncService(Context context, SyncRunner runner) {
        // A daemon thread does not keep the process alive on its own.
        setDaemon(true);
        setContext(context);
        mSyncRunner = runner;
    }

    /** Initializes or reuses the singleton instance */
    public static void initInstance(Context context, SyncRunner runner, Config config) {
        // A finished Thread cannot be started again, so a dead instance is replaced by a new one,
        // while a live one only gets the new context.
        if (instance == null || !instance.isAlive()) {
            instance = new SyncService(context, runner);
            instance.start();
        } else {
            instance.setContext(context);
        }
        // The config is replaced on every call, including for a running thread, which reads it on
        // its next pass.
        instance.mConfig = config;
    }

    private void setContext(Context context) {
        mContext = context;
    }

    public static SyncService getInstance() {
        return instance;
    }

    public void forceStop() {
        // Clearing running ends the loop after the current pass; the notify releases a thread
        // parked in waitFor so it can see this.
        running = false;
        synchronized (objMutex) {
            newEvents = false;
            objMutex.notify();
        }
    }

    /**
     * Starts, or restarts, the sending of any queued requests.
     * <p>
     * This is merely a notification telling the backend to awaken as new
     * events have been queued up.
     */
    public void wakeUp() {
        synchronized (objMutex) {
            newEvents = true;
            // When notification is not allowed, newEvents is still set, so the events are picked
            // up after the current wait ends.
            if (canBeWakedUp) {
                objMutex.notify();
            }
        }
    }

    @Override
    public void run() {
        // Errors are counted over the thread's whole life and never reset, so the third caught
        // exception stops the service.
        int fatalErrors = 0;
        running = true;
        // The receiver is registered on the service thread and unregistered once the loop exits.
        mContext.registerReceiver(networkStateReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        
        while (running) {
            try {
                if (!networkAvailable) {
                    networkAvailable = isNetworkAvailable();
                }

                if (sendEnabled && networkAvailable) {
                    // Each sleep clears the flag, and a wakeUp meanwhile sets it again; with
                    // events at 0, 100 and 300 ms the loop sleeps until 750 ms before syncing.
                    while (newEvents) {
                        newEvents = false;
                        // Wait until no new events arrive for 250 ms before syncing
                        Thread.sleep(250);
                    }
                    mSyncRunner.performSync(mContext, mConfig);
                    // If setNetworkAvailable(false) came in during the sync, the loop skips the
                    // timed wait and rechecks connectivity at once.
                    if (networkAvailable) {
                        waitFor(mConfig.syncFrequencyMillis, true);
                    }
                } else {
                	if (!networkAvailable) {
                		Logger.d("GreeAnalyticsRequest", "No available connection.");
                	}
                    // Zero means an untimed wait, so only a notify from wakeUp or forceStop
                    // resumes the loop.
                    waitFor(0, false);
                }
            } catch (Exception e) {
                Logger.ex(getClass().getName(), "Error running thread: " + e.getMessage(), e);
                if (++fatalErrors >= 3) {
                    Logger.e(getClass().getName(),
                            "Error running thread with 3 fatal error. RequestThread stoped!!!");
                    forceStop();
                }
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError every row in "analytics" is deleted and the loop carries on;
                // this does not count toward fatalErrors.
                DBProvider.getInstance().deleteAll(
                        "analytics");
            }
        }
        mContext.unregisterReceiver(networkStateReceiver);
    }

    protected boolean isNetworkAvailable() {
        // This call blocks: after the connectivity-manager check it posts to
        // Config.CHECK_CONNECTION_URL and needs HTTP 200, which is fine on this background thread.
        return Utils.isInternetConnected(mContext);
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
        wakeUp();
    }

    protected void waitFor(long waitIntervalMillis, boolean canBeAwake) throws InterruptedException {
        synchronized (objMutex) {
            // Object.wait with a negative timeout throws IllegalArgumentException, so any value up
            // to zero takes the untimed wait instead.
            if (waitIntervalMillis <= 0) {
                objMutex.wait();
                // The service can be re-awaken immediately here
                canBeWakedUp = true;
            } else {
                objMutex.wait(waitIntervalMillis);
                // The service can be re-awaken if canBeAwake is true
                canBeWakedUp = canBeAwake;
            }
        }
    }

    /**
     * Losing connectivity cancels a running sync without marking the network unavailable; any
     * other connectivity broadcast wakes the loop.
     */
    private final BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent
                    .getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // The extra defaults to false, so a broadcast without it is treated as connected.
            if (noConnectivity) {
                mSyncRunner.cancelSync();
            } else {
                wakeUp();
            }
        }
    };

    public void setSendEnabled(boolean sendEnabled) {
        // The notify lets enabling take effect without waiting for the timer, and lets disabling
        // park the thread in an untimed wait.
        this.sendEnabled = sendEnabled;
        wakeUp();
    }
}
