package jp.talveren.casino.network.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.SpinCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.ForceUpgradeCommandListener;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.network.core.model.ServerResponse;
import jp.talveren.casino.network.core.model.SessionObject;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Single thread, serial executor for slot commands
 * 
 */
public class SlotCommandExecutor extends SerialExecutor<SlotCommand, SlotResponseWrapper> {
    private static final String LOG_TAG = SlotCommandExecutor.class.getSimpleName();

    private HttpModule          mHttpModule;

    /*
     * Response information
     */
    private int                 mSequenceNumber = 0;
    private int                 mSpinCount      = 0;
    /**
     * Atomic because it is read in doInBackground and reset in onPostExecute.
     */
    private AtomicInteger       mSpinRetryCount = new AtomicInteger(0);
    private int                 mLastSpinCount  = 0;

    /*
     * Retry mechanism vars
     */
    private SlotCommand         mLastCommand;
    private int                 mRetries;
    private int                 mMaxRetries;
    private final Handler       mHandler        = new Handler();
    private boolean             mIsRetryExpired;

    /**
     * Static, so every executor shares one cycle start time.
     */
    private static AtomicLong   sElapsedCycle = new AtomicLong(0);

    /**
     * Class Constructor
     */
    public SlotCommandExecutor(Context context) {
        // The three 30000 ms timeouts are the top of the range that reinitializeHttpModule
        // accepts.
        mHttpModule = new HttpModule(context, 30000, 30000, 30000, Config.PROXY_ENABLED, Config.PROXY_URL);
        mHttpModule.setExternalLogger(new HttpModule.ExternalLogger() {
            @Override
            public void log(String message) {
                Logger.logError(message);
            }
        });
    }

    /**
     * Reinitialize on the HTTP Module the new Timeouts sent as param
     */
    public void reinitializeHttpModule(int connectionTimeout, int socketTimeout, int maxHttpRequestTimeout) {
        // Out-of-range values are ignored and the current timeouts stay in force.
        if (timeoutsWithinBounds(socketTimeout, connectionTimeout, maxHttpRequestTimeout)) {
            mHttpModule.reinitializeHttpClientWith(socketTimeout, connectionTimeout, maxHttpRequestTimeout);
        }
    }

    /**
     * Check if the new Timeouts are valid
     * 
     * @return if timeout are between the bounds
     */
    private boolean timeoutsWithinBounds(int socketTimeout, int connectionTimeout, int maxHttpRequestTimeout) {
        // Every timeout must be in 5000–30000 ms, inclusive. One value out of range rejects all
        // three.
        return (connectionTimeout >= 5000) && (connectionTimeout <= 30000)
                && (socketTimeout >= 5000) && (socketTimeout <= 30000)
                && (maxHttpRequestTimeout >= 5000) && (maxHttpRequestTimeout <= 30000);
    }

    /**
     * Runnable marking the retriable period of the current command as expired
     */
    private Runnable mExpireRetriablePeriod = new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d(LOG_TAG, "command retry timeout occurred");
                                                    // Only stops later retries; a request already in
                                                    // flight keeps running.
                                                    mIsRetryExpired = true;
                                                }
                                            };

    /**
     * Sends a Command to be executed in Background
     */
    public void send(SlotCommand command) {
        mLastCommand = command;
        mIsRetryExpired = false;
        mRetries = 0;
        mMaxRetries = command.getNumRetries();

        // Any expiry timer from an earlier command is cancelled, so it cannot mark this command
        // expired early.
        mHandler.removeCallbacks(mExpireRetriablePeriod);
        // If the period is 0 or less, no timer is posted and only the retry limit ends retrying.
        if (command.getRetriablePeriod() > 0) {
            mHandler.postDelayed(mExpireRetriablePeriod, command.getRetriablePeriod());
        }

        // Starts the cycle timer that getElapsedCycleTime reads. retry restarts it for each
        // attempt.
        sElapsedCycle.set(System.nanoTime());

        execute(command);
    }

    /**
     * Resend last Command executed.
     */
    public void resendLastCommand() {
        // mLastCommand is null until send has been called once.
        send(mLastCommand);
    }

    /**
     * Resend last Spin Command executed with the last spin count.
     */
    public void resendLastSpinCommand() {
        // Sends the spin count from the last attempt, not the value the last response may have
        // set.
        mSpinCount = mLastSpinCount;
        send(mLastCommand);
    }

    /**
     * Helper method to handle retrying a failed command
     * 
     * @param command
     *            the command to execute again
     */
    protected void retry(final SlotCommand command) {
        mRetries++;
        // The 2000 ms delay runs on mHandler's thread. mRetries goes up right away, so the next
        // failure compares against the new count.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // We start the counter
                sElapsedCycle.set(System.nanoTime());

                execute(command);
            }
        }, 2000L);

        Log.i(LOG_TAG, "retry " + command.method + " #: " + mRetries);
    }

    @Override
    protected SlotResponseWrapper doInBackground(SlotCommand command) {

        // Update spin retry count

        if (command instanceof SpinCommand) {
            // Replace the retry count parameter with the current one
            final SpinCommand spinCmd = (SpinCommand) command;
            // Index 6 of the spin params holds the retry count; the old value is removed and the
            // current count inserted so the list length stays the same. The count grows on every
            // attempt and returns to 0 only when a spin gets a server response.
            spinCmd.params.remove(6);
            spinCmd.params.add(6, mSpinRetryCount.getAndIncrement());
        }

        SlotRequestPreparer slotRequestPreparer = new SlotRequestPreparer();
        // The sequence number and spin count come from the last successful response, so a request
        // carries the values the server returned last time.
        SlotRequestPreparer.RequestWrapper requestWrapper = slotRequestPreparer.prepare(command, mSequenceNumber, mSpinCount);

        // Saved before the response can overwrite mSpinCount, so resendLastSpinCommand can send
        // the same spin count again.
        mLastSpinCount = mSpinCount;

        long t = System.currentTimeMillis();
        InputStream response = mHttpModule.execute(requestWrapper.mRequestMessage, requestWrapper.mRequestEndpoint);
        Log.d("BENCH", "Response stream received: " + (System.currentTimeMillis() - t) + "ms");

        SlotResponseWrapper responseWrapper = new SlotResponseWrapper();
        responseWrapper.mSlotCommand = command;

        String status = mHttpModule.getStatus();
        // Anything but STATUS_SUCCESS leaves mServerResponse null, and onPostExecute treats that
        // as a failure that may be retried.
        if ("STATUS_SUCCESS".equals(status)) {
            t = System.currentTimeMillis();
            responseWrapper.mServerResponse = deserializeResponse(response);
            Log.d("BENCH", "Parsing response: " + (System.currentTimeMillis() - t) + "ms");

            // Both counters change only when the response has metadata with a player.
            if (updateSequenceNumber(responseWrapper.mServerResponse)) {
                Log.d(LOG_TAG, "Sequence number updated to: " + mSequenceNumber);
                Log.d(LOG_TAG, "Spin sequence number update to: " + mSpinCount);
            }
        }

        return responseWrapper;
    }

    /**
     * Helper method to handle deserializing provided Jackson amalgam
     * 
     * @return the server response, or null if it couldn't be deserialized
     */
    private ServerResponse deserializeResponse(InputStream response) {
        ServerResponse serverResponse = null;
        try {
            serverResponse = CasinoApplication.getInstance().getObjectMapper().readValue(response, ServerResponse.class);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Couldn't deserialize response", e);
        }

        return serverResponse;
    }

    /**
     * Update the sequence number based on the provided server response.
     * 
     * @param serverResponse
     *            the server response
     * @return whether the sequence numbers were updated
     */
    private boolean updateSequenceNumber(ServerResponse serverResponse) {
        boolean isSet = false;

        if ((serverResponse != null) && (serverResponse.metadata != null) && (serverResponse.metadata.player != null)) {
            mSequenceNumber = serverResponse.metadata.player.server_sequence_num;
            mSpinCount = serverResponse.metadata.player.spin_count;
            isSet = true;
        }

        return isSet;
    }

    @Override
    protected void onPostExecute(SlotResponseWrapper resultWrapper) {
        Log.d(LOG_TAG, "onPostExecute");

        ServerResponse serverResponse = resultWrapper.mServerResponse;
        SlotCommand command = resultWrapper.mSlotCommand;
        String errorStr = CmdErrorInfo.ERROR_UNKNOWN;

        // This try catch block is for edge cases where the wrapper is still holding
        // a reference to a SlotCommand which has already been cleaned up.
        try {
            CommandCompleteListener<CommandResponse> callback = command.mCommandCompleteListener;

            if (serverResponse != null) {
                if (command instanceof SpinCommand) {
                    // Reset the spin retry count, to ensure that the next Spin command has the right one.
                    mSpinRetryCount.set(0);
                }

                // The force-upgrade callback runs, but processing carries on to the checks below.
                if ((serverResponse.api_version_status != null) && serverResponse.api_version_status.equals("FORCE_UPGRADE")) {
                    // A force upgrade happened, so take some appropriate action
                    if ((callback != null) && (callback instanceof ForceUpgradeCommandListener)) {
                        ((ForceUpgradeCommandListener) callback).onForceUpgrade();
                    }
                }

                // Check for invalid session
                if (serverResponse.status.equals("INVALID_SESSION")) {
                    Model.getInstance().mInvalidSession = true;
                    // Clearing metadata stops the model update and sends this response down the
                    // error branch below.
                    serverResponse.metadata = null; // We don't want to parse the metadata of an invalid session

                    StackDialogManager.get().showInvalidSessionAlert();
                }

                // Update state
                if (serverResponse.metadata != null && serverResponse.metadata.player != null) {
                    Model.getInstance().updateModelWith(serverResponse.metadata);
                }

                // Update active session id
                if ((command.service.equals("start.game")) && (command.method.equals("load"))) {
                    if (serverResponse.session != null) {
                        SessionObject sessionObject = serverResponse.session;
                        if (!TextUtils.isEmpty(sessionObject.session_id)) {
                            SessionObject.setActiveSessionId(sessionObject.session_id);
                        }
                    } else {
                        SessionObject.setActiveSessionId("");
                    }
                }

                // A response without metadata goes down the error branch below. A missing player
                // only skips the model update above and does not count as banned.
                if ((serverResponse.metadata != null) && ((serverResponse.metadata.player == null) || (serverResponse.metadata.player.is_banned == false)) && (serverResponse.responses != null) && (serverResponse.responses.size() > 0)) {
                    if (callback != null) {
                        callback.onCommandComplete(serverResponse.responses.get(0));
                    } else {
                        Log.w(LOG_TAG, "empty command callback");
                    }

                    // If the callback isn't currently running, there is no need to
                    // keep the reference to the wrapper.
                    command.mCommandCompleteListener = null;
                    resultWrapper.mSlotCommand = null;
                } else {
                    if ((serverResponse.metadata != null) && (serverResponse.metadata.player != null) && (serverResponse.metadata.player.is_banned == true)) {
                        errorStr = CmdErrorInfo.ERROR_USER_BANNED;
                    } else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(serverResponse.AUTH_STATUS)) {
                        // A GAME_DOWN status with a non-empty server message reports that message
                        // instead of the generic error.
                        if (serverResponse.message.equals("")) {
                            errorStr = CmdErrorInfo.ERROR_GAME_DOWN;
                        } else {
                            errorStr = serverResponse.message;
                        }
                    }

                    // Only a FullCommandCompleteListener hears about errors; other listeners get
                    // no call.
                    if ((callback != null) && (callback instanceof FullCommandCompleteListener)) {
                        ((FullCommandCompleteListener) callback).onCommandError(null, true, errorStr);
                    }

                    // If the callback isn't currently running, there is no need to
                    // keep the reference to the wrapper.
                    command.mCommandCompleteListener = null;
                    resultWrapper.mSlotCommand = null;
                }
            } else { // no server response
                // A retry is allowed while the count is under the command's limit and its
                // retriable period has not run out. With getNumRetries() of 3 there are up to
                // three retries, each 2000 ms after the last failure.
                if ((mRetries < mMaxRetries) && !mIsRetryExpired) {
                    retry(command);
                } else {
                    // When the spin finally fails, the spin count is still moved on by one, so the
                    // next spin does not send the failed spin's count.
                    if ("spin".equals(command.method)) {
                        mSpinCount++;
                    }
                    if ((callback != null) && (callback instanceof FullCommandCompleteListener)) {
                        ((FullCommandCompleteListener) callback).onCommandError(null, true, errorStr);
                    }

                    resultWrapper.mSlotCommand = null;
                }
            }
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Slot command wrapper corruption");
            // If the callback still isn't null, the command failed. Only one that got no response
            // is sent again; the server has already run one that it answered.
            if (command != null && command.mCommandCompleteListener != null) {
                if (serverResponse == null && (mRetries < mMaxRetries) && !mIsRetryExpired) {
                    retry(command);
                } else {
                    errorStr = CmdErrorInfo.ERROR_NETWORK;
                    ((FullCommandCompleteListener) command.mCommandCompleteListener).onCommandError(null, true, errorStr);
                }
                // Otherwise, clean up the reference.
            } else {
                // If the callback isn't currently running, there is no need to
                // keep the reference to the wrapper.
                command.mCommandCompleteListener = null;
                resultWrapper.mSlotCommand = null;
            }
        }
    }

    /**
     * Helper method to acquire elapsed cycle time
     * 
     * @return cycle time in msecs
     */
    public static synchronized long getElapsedCycleTime() {
        // ms elapsed
        final long elapsedTime = (System.nanoTime() - sElapsedCycle.get()) / 1000000;
        return elapsedTime;
    }
}
