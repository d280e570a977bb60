/*
 * Boots the casino game: it picks a server, syncs with the server clock, logs in, downloads
 * startup data and then hands off to the lobby. On resume it either shows a server picker or sets
 * the production URL, then calls getServerTimeRequest, which always ends in authenticate. A
 * successful "start.game" command leads to onLoaded, which queues the download task;
 * onTaskComplete retries failed downloads, then transitionToLobby starts the loading scene's
 * animation, and the scene's onEnterLobby callback opens the lobby for a result. The flags
 * mGreeAuthenticating, mGreeAuthenticated and mLobbyLaunched carry this progress across lifecycle
 * callbacks. Failures open AlertDialogFragments whose ids decide the retry or quit paths in the
 * button handlers.
 */
package jp.talveren.casino.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.AdX.tag.AdXConnect;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.loaders.tasks.ApplicationStartupDownloadTask;
import jp.talveren.casino.loaders.tasks.GameDataTask;
import jp.talveren.casino.network.SSLServerPicker;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.ForceUpgradeCommandListener;
import jp.talveren.casino.notifications.CasinoNotificationManager;
import jp.talveren.casino.scene.LobbyEglConfig;
import jp.talveren.casino.scene.social.MainLoadingScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.util.UserKeyGenerator;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SharedGamePropertiesVO;
import jp.talveren.casino.vo.network.LoginResultVO;
import jp.talveren.casino.vo.social.FacebookVO;
import jp.talveren.casino.vo.social.RewardDropVO;
import jp.talveren.gcm.GCMManager;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.jackpot.loaders.CasinoLoaderService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each startup stage reports back through one of the implemented interfaces: dialog buttons, task
 * completion, loading-scene events and the server starter.
 */
public class MainActivity extends StageActivity implements AlertDialogFragment.AlertDialogFragmentEventListener, Task.TaskListener, MainLoadingScene.MainLoadingListener, SSLServerPicker.GameStarter {

    /**
     * Appended straight to the server URL with no separator added.
     */
    public final static String CHECK_SERVER_TIME_URL = "index.php/health/check_server_time";

    /**
     * When the lobby returns REQUEST_LOBBY_QUIT as its result code, onActivityResult finishes this
     * activity.
     */
    public final static int REQUEST_LOBBY_START = 101;
    public final static int REQUEST_LOBBY_QUIT = 102;
    /**
     * Dialog ids that are routed through onPositiveButtonClick and onNegativeButtonClick.
     */
    private final static int LOGIN_FAILED_DIALOG = 1;
    private final static int GAME_DATA_FAILED_DIALOG = 2;
    private final static int NOT_ENOUGH_MEM_DIALOG = 3;
    /**
     * Set to true only after a successful login response. onResume then skips re-authentication
     * and goes straight to onLoaded.
     */
    private boolean mGreeAuthenticated = false;
    /**
     * Set to true while a login is in flight. The time request and error paths clear it, and
     * onResume uses it to avoid starting a second login.
     */
    private boolean mGreeAuthenticating = false;
    /**
     * True after onCreate and onDestroy. The first getServerTimeRequest clears it, so the
     * install/open analytics are sent once.
     */
    private boolean mFirstLaunch = false;
    /**
     * Set only in onRestart and never cleared, so it stays true for the rest of this instance.
     */
    private boolean mRestarted = false;
    /**
     * Makes the startup work in onLoaded run at most once per instance.
     */
    private boolean mLobbyLaunched = false;
    private boolean mServerPick = false;
    /**
     * Captured in authenticate so that the success handler knows whether to mark GCM as registered
     * on the server.
     */
    private boolean mIsGCMRegIdSet = false;
    /**
     * Set when the lobby is being started. removeSplash does nothing until this is true.
     */
    private boolean mStartingActivity = false;

    /**
     * Static, so the value is shared across instances. onCreate resets it, and onResume finishes
     * the activity whenever it is true.
     */
    public static boolean sDidQuitGame = false;

    /**
     * Reset to 3 on every resume. Failures seen while the count is 3, 2 and 1 each re-queue the
     * download, and a failure at 0 shows a dialog, so there are up to four attempts per resume.
     */
    private int mGameDataRetryCount = 3;

    /**
     * Used to post the server URL setup and the delayed splash removal.
     */
    private final Handler mHandler = new Handler();

    /**
     * Created lazily and reused on later resumes.
     */
    private SSLServerPicker mPicker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sDidQuitGame = false;

        // Finish if this activity was brought to the front of an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            // finish() does not return early, so the rest of the setup below still runs.
            finish();
        }

        mServerPick = getResources().getBoolean(R.bool.SERVER_PICKER_ENABLED);

        if (mStage != null) {
            // A translucent surface placed on top lets transparent pixels from the scene's clear
            // color show the views beneath it.
            mStage.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mStage.setZOrderOnTop(true);
        }

        AdXConnect.getAdXConnectEventInstance(getApplicationContext(), "open", null, null);

        // Initialize the GenericPopups
        GenericPopupManager.init();

        // Initialize GAM
        CasinoApplication.getInstance().initializeGAM(this);

        // Arms the one-time install/open analytics in getServerTimeRequest.
        mFirstLaunch = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset the game data retry count
        mGameDataRetryCount = 3;

        // we are restarting while we are in the middle of server time / authorization... finish.
        if (mRestarted && mGreeAuthenticating || sDidQuitGame) {
            // Because && binds tighter than ||, this finishes on a restart in the middle of a
            // login, or whenever sDidQuitGame is set.
            finish();
        }
        else if (mGreeAuthenticated) {
            // onLoaded reapplies the HTTP timeouts, but mLobbyLaunched keeps its startup work from
            // repeating.
            onLoaded();
        }
        else {
            // reset the Facebook VO
            Model.getInstance().mFacebookVO = new FacebookVO();

            // manually close the db connection there always should only be one lazily opened connection
            Model.closeDbManager();

            // If a login is already in flight, nothing new starts; its listener carries the flow
            // on.
            if (!mGreeAuthenticating) {
                if (mServerPick) {
                    if (mPicker == null) {
                        mPicker = new SSLServerPicker(this);
                    }
                    // The picker gets this activity as its GameStarter instead of the time request
                    // being started here.
                    StackDialogManager.get().show(mPicker);
                }
                else {
                    // Posting defers the URL setup and the time request until after onResume
                    // returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Config.setServerUrl(MainActivity.this.getResources().getString(R.string.PROD_NAME),
                                    MainActivity.this.getResources().getString(R.string.PROD_URL),
                                    MainActivity.this.getResources().getBoolean(R.bool.PROD_HTTPS_SUPPORTED));
                            MainActivity.this.getServerTimeRequest();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mRestarted = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mGreeAuthenticated) {
            // Takes effect only when isPaused() is true and onEnterLobby has set
            // mStartingActivity. The splash is then removed one second later.
            removeSplash(1000);
        }
    }

    @Override
    protected void onDestroy() {
        mFirstLaunch = true;
        mGreeAuthenticating = false;
        mGreeAuthenticated = false;

        Model model = Model.getInstance();
        // Sends the player's money with two decimals, for example 1234.5 as "1234.50", or -1.00
        // when no player is loaded.
        SlotsAnalytics.sendGameEvent(this, "game_event", "event_category",
                "application", "event_detail", "exit",
                "event_class", String.format("%.2f", (model != null && model.mPlayerVO != null ? model.mPlayerVO.money : -1.0)));

        // Close GAM.
        CasinoApplication.getInstance().closeGAM();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The lobby's quit is carried in the result code, not the request code.
        if (requestCode == REQUEST_LOBBY_START && resultCode == REQUEST_LOBBY_QUIT) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mStage) {
            // Touches on the GL stage go to the scene. Touches on any other view are consumed
            // here.
            return mScene.onTouchEvent(event);
        }
        else {
            return true;
        }
    }

    /**
     * Reads the load source from the notification bundle this activity was started with, if any.
     */
    private void checkLoadSource() {
        Intent intent = getIntent();

        //If we have a bundle to read from
        if (intent != null && intent.hasExtra("notification_bundle_key")) {

            Bundle notifExtras = intent.getBundleExtra("notification_bundle_key");

            //Extract the load source.
            if (notifExtras.containsKey("load_source")) {
                Log.d("notify", "assigning load source");
                Model.getInstance().mLoadSource = notifExtras.getString("load_source");
            }

            // Passes the notification extras to CasinoNotificationManager along with the model.
            CasinoNotificationManager.tagNotifications(notifExtras, mModel);
        }
    }

    public void authenticate() {
        mGreeAuthenticating = true;

        // True when a non-empty GCM registration id is stored.
        mIsGCMRegIdSet = !GCMManager.getRegId(this).equals("");

        // reset all VOs
        Model.getInstance().resetSession();
        clearAllVOs();

        Model.getInstance().clearJackpotShown();

        // The response arrives in mAuthenticateListener, which drives the rest of startup.
        SlotCommand cmd = new SlotCommand("start.game", "load", mAuthenticateListener);

        CasinoApplication.getInstance().getCommandExecutor().send(cmd);

        SlotsAnalytics.sendGameEvent(this, "game_event", "event_category",
                "application", "event_detail", "start_load");
    }

    // **************************************************** CALLBACKS ***********************************************/

    private CommandCompleteListener<CommandResponse> mAuthenticateListener = new ForceUpgradeCommandListener<CommandResponse>() {

        @Override
        public void onCommandComplete(CommandResponse response) {
            // A completion is ignored unless a login is in flight and none has succeeded yet, so a
            // late or duplicate response after an error reset does nothing.
            if (mGreeAuthenticating && !mGreeAuthenticated) {

                if (mIsGCMRegIdSet) {
                    GCMManager.setRegisteredOnServer(MainActivity.this, true);
                }
                mGreeAuthenticated = true;
                mGreeAuthenticating = false;

                // The command's return value is the server's login result. onLoaded and the
                // download task read from it later.
                mModel.mLoginResultVO = (LoginResultVO) response.mReturnValue;

                String stored_pid = UserKeyGenerator.getPid();
                // Store the player id as the pid when none is stored or it has changed.
                if (stored_pid == null || (mModel.mPlayerVO.id != null && !stored_pid.equals(mModel.mPlayerVO.id))) {
                    // With no stored pid, the player id is written even if it is null. A null
                    // player id never replaces a pid that is already stored.
                    UserKeyGenerator.setPid(mModel.mPlayerVO.id);
                }

                if (mModel.mLoginResultVO.tournaments != null && mModel.mLoginResultVO.tournaments.success) {
                    // Without a successful tournaments block, the list is replaced with an empty
                    // one, so it is never left from an earlier session.
                    TournamentsManager.sharedInstance().mTournaments = mModel.mLoginResultVO.tournaments.tournaments;
                }
                else {
                    // Ensure tournament list is initialized to an empty list
                    TournamentsManager.sharedInstance().mTournaments = new ArrayList<>();
                }
                // Track successful login
                SlotsAnalytics.sendGameEvent(MainActivity.this, "game_event",
                        "event_category", "application",
                        "event_detail", "start_success");

                onLoaded();
            }
        }

        @Override
        public void onForceUpgrade() {
            // Only records the flag in the model; nothing here acts on it.
            mModel.mForceUpgrade = true;
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorCode) {
            // Errors that arrive after a successful login are ignored.
            if (!mGreeAuthenticated) {
                // Clearing both flags lets the next onResume start a fresh attempt.
                mGreeAuthenticated = mGreeAuthenticating = false;

                String title;
                String errorMsg;
                String logMsg;

                // A banned user and a game that is down get their own title and message. Every
                // other code gets the generic server error.
                if (CmdErrorInfo.ERROR_USER_BANNED.equals(errorCode)) {
                    logMsg = getString(R.string.banned);
                    title = logMsg;
                    errorMsg = getString(R.string.authentication_error_user_banned);
                }
                else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(errorCode)) {
                    logMsg = getString(R.string.maintenance);
                    title = logMsg;
                    errorMsg = getString(R.string.authentication_error_maintenance);
                }
                else {
                    title = getString(R.string.error);
                    errorMsg = getString(R.string.general_server_error_msg);
                    logMsg = getString(R.string.connection_problems);
                }

                // While paused, no dialog is shown. The cleared flags then make the next onResume
                // retry on its own. The failure event uses the localized logMsg, so its detail
                // text depends on the device language.
                if (!mIsPaused) {
                    final AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, errorMsg,
                            getString(R.string.retry), getString(R.string.quit), LOGIN_FAILED_DIALOG);
                    dialog.show(MainActivity.this, "login_dialog");
                }
                // track login fail
                SlotsAnalytics.sendGameEvent(MainActivity.this, "game_event",
                        "event_category", "application",
                        "event_detail", "start_fail_" + logMsg);
            }
        }

    };

    private void onLoaded() {
        // reinitialize the HTTP client based on the properties returned from the server
        reinitHttpModule();

        // The startup below runs only while resumed and only once. If the activity is paused,
        // mLobbyLaunched stays false, and onResume's authenticated branch calls this again.
        if (!mIsPaused && !mLobbyLaunched) {
            mLobbyLaunched = true;

            final CasinoApplication application = CasinoApplication.getInstance();
            final CasinoPreferences preference = CasinoPreferences.getInstance();

            // Pairs the server's last session time with a monotonic nanoTime base, so later time
            // reads do not depend on the device clock.
            application.getTimeUtil().initialize(mModel.mPlayerVO.last_session_request_time.getTime(), System.nanoTime());
            CommerceProductManager.getInstance().initializeSaleEndDates(mModel);
            application.initializeIndirectRevenue(this);
            MachineVO.populateMachineHash();

            // Startup continues either directly in transitionToLobby or later in onTaskComplete.
            queueApplicationDownloadTask();

            // The user has just logged in so update the current value of
            // Calendar.getInstace.timeInMillis inside the last_login_time key
            // of our settings
            preference.setLastLoginTime(Calendar.getInstance().getTimeInMillis());

            // Reset the reactivation notification count
            preference.setReactivationNotifCount(0);

            // Re-verify purchases that have not been consumed yet.
            application.getPurchaser().reVerifyUnconsumedPurchases();

            // assigns Model's load_source fields if applicable
            checkLoadSource();
        }
    }

    /**
     * Returns the server time endpoint, using https when it is enabled.
     */
    public static String getServerTimeEndpoint() {
        String configured_url = Config.sHttpsEnabled ? Config.sServerUrl.replaceFirst(
                "http",
                "https") : Config.sServerUrl;

        // combine the current url with the end point relative to  where we getting the timestamp.
        return configured_url + CHECK_SERVER_TIME_URL;

    }

    @Override
    public void getServerTimeRequest() {
        // reset
        mGreeAuthenticating = false;
        // Both flags are reset so that the authenticate call that follows starts from a clean
        // state.
        mGreeAuthenticated = false;

        String url = getServerTimeEndpoint();

        // Every branch of both listeners calls authenticate, so login goes ahead whether or not
        // the clock sync works.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Date d = new Date();
                            long ts = d.getTime() / 1000;
                            // The server sends "time" as a string of epoch seconds, which is
                            // compared with the client's seconds.
                            long serverTime = Long.parseLong(response.getString("time"));

                            // as long as we have a real date to go on
                            if (serverTime > 0) {
                                // For example, server 1000 and client 990 store a diff of +10
                                // seconds. A non-positive server time stores nothing.
                                long timeDiff = serverTime - ts;

                                CasinoPreferences.getInstance().setClientServerTimeDiff(timeDiff);
                            }
                            // and finnaly as long as we handled these things regardless of success.
                            // authenticate.
                            authenticate();
                        }
                        catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            // A missing or non-numeric "time" leaves the stored diff unchanged and
                            // still logs in.
                            authenticate();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // reset
                        mGreeAuthenticated = mGreeAuthenticating = false;
                        // A network failure also leaves the stored diff unchanged and still logs
                        // in.
                        authenticate();
                    }
                });

        // The request is queued asynchronously, so the code below runs before any response
        // arrives.
        CasinoApplication.getInstance().addToRequestQueue(jsObjRequest);

        Config.TIME_AT_STARTUP = System.currentTimeMillis();

        // Runs once per mFirstLaunch arming, not on every retry from the login dialog.
        if (mFirstLaunch) {
            mFirstLaunch = false;

            if (UserKeyGenerator.isNewUser()) {
                SlotsAnalytics.sendGameEvent(this, "game_event",
                        "event_category", "application",
                        "event_detail", "install");
            }
            else {
                // We'd like Gam pid sent only when it is valid/ not null
                String last = CasinoPreferences.getInstance().getLastGAMPid();
                String current = CasinoPreferences.getInstance().getGAMPid();

                // pid_change is sent with the old pid only when the current pid is a positive
                // number, the last pid is set and is not the text "null", and the two differ.
                if (current != null && Long.parseLong(current) > 0 && last != null && !last.equals("null")) {
                    if (!current.equals(last)) {
                        SlotsAnalytics.sendGameEvent(this, "game_event",
                                "event_category", "application",
                                "event_detail", "pid_change",
                                "event_class", last);
                    }
                }
            }

            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "application",
                    "event_detail", "open");
        }
    }

    private void reinitHttpModule() {

        // Uses the server's shared timeouts when the login result provides them.
        if (Model.getInstance().mLoginResultVO != null) {
            SharedGamePropertiesVO sharedProps = mModel.mLoginResultVO.shared_game_properties;
            if (sharedProps != null) {
                CasinoApplication.getInstance().getCommandExecutor().reinitializeHttpModule(
                        sharedProps.socket_connection_timeout_millis,
                        sharedProps.socket_timeout_millis,
                        sharedProps.overall_request_timeout_millis);
                return;
            }
        }

        // Fallback values: 30000 ms for the connection, socket and overall timeouts.
        CasinoApplication.getInstance().getCommandExecutor().reinitializeHttpModule(
                30000,
                30000,
                30000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed and does nothing.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPositiveButtonClick(int id, AlertDialogFragment dialog) {
        CasinoSoundManager.getInstance().play(11);
        switch (id) {
            case LOGIN_FAILED_DIALOG:
                // reset the Facebook VO
                Model.getInstance().mFacebookVO = new FacebookVO();

                // Retrying a login starts over from the clock sync.
                getServerTimeRequest();
                break;

            case GAME_DATA_FAILED_DIALOG:
                // manually close the db connection there always should only be one lazily opened connection
                Model.closeDbManager();

                // restart
                Intent i = new Intent();
                // Restarts by launching a new MainActivity with CLEAR_TOP and finishing this one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(this, MainActivity.class);
                startActivity(i);

                finish();
                break;

            // The low-memory dialog's only button is "quit", passed as its positive button.
            case NOT_ENOUGH_MEM_DIALOG:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClick(int id, AlertDialogFragment dialog) {
        CasinoSoundManager.getInstance().play(13);
        switch (id) {
            // The negative button quits from every startup dialog.
            case LOGIN_FAILED_DIALOG:
            case GAME_DATA_FAILED_DIALOG:
            case NOT_ENOUGH_MEM_DIALOG:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Returns false only when nothing needs downloading and the lobby transition has already
     * started. It returns true when a download is queued or the activity restarts.
     */
    private boolean queueApplicationDownloadTask() {
        // Without a CDN URL there is nowhere to download from, so the activity restarts instead.
        if (Model.getInstance() != null && Model.getInstance().mLoginResultVO != null && Model.getInstance().mLoginResultVO.cdn_url != null) {

            final ApplicationStartupDownloadTask startupTask = new ApplicationStartupDownloadTask(this, false, 0);

            // An empty subtask list means every asset is already present.
            if (startupTask.getTasks().size() <= 0) {
                SlotsAnalytics.sendGameEvent(this, "game_event",
                        "event_category", "application",
                        "event_detail", "db_task_skip");

                // we already have all our assets and files we need, don't do that again.
                transitionToLobby();
                return false;
            }
            else {
                final AsyncTaskExecuter<Task> executer = new AsyncTaskExecuter<Task>();
                executer.setTaskListener(this);
                // Runs on a pool; the result comes back through onTaskComplete because this
                // activity is the listener.
                executer.executeOnPool(startupTask);
            }
        }
        else {
            // manually close the db connection there always should only be one lazily opened connection
            Model.closeDbManager();

            // restart
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setClass(this, MainActivity.class);
            startActivity(i);

            finish();
        }
        return true;
    }

    @Override
    public void onTaskComplete(Task task) {
        if (task instanceof ApplicationStartupDownloadTask) {
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "application",
                    "event_detail", "db_task_finished");
            // the download result decides whether we can go on to the lobby
            boolean mGameDownloadTaskComplete = task.isSucceeded();

            if (mGameDownloadTaskComplete) {
                // download here was successful, need to loop through the database, open the machines
                // generate the machinevos

                if (!MachineVO.populateActiveMachines()) {
                    // A download that succeeded still counts as failed if the active machines
                    // cannot be built from the database.
                    mGameDownloadTaskComplete = false;
                }
            }

            if (mGameDownloadTaskComplete) {
                transitionToLobby();
            }
            else {
                // First delete the db file.
                String sdDbLocation = Config.SD_ASSETS_DIR + "JackpotSlots.db";
                // The database file is deleted so that the next attempt downloads it fresh.
                File fFileToBeDeleted = new File(sdDbLocation);
                if (fFileToBeDeleted.exists()) {
                    fFileToBeDeleted.delete();
                }

                // The dialog below appears only after the retries run out.
                if (mGameDataRetryCount <= 0) {
                    boolean errorShown = false;
                    // a GameDataTask is holding an error message we should display to the user
                    for (Task t : ((ApplicationStartupDownloadTask) task).getTasks()) {
                        // Only the first failed GameDataTask decides the dialog, because of the
                        // break below.
                        if (!t.isSucceeded() && t instanceof GameDataTask) {
                            errorShown = true;
                            // Low memory gets a single quit button; any other data error offers
                            // retry or quit.
                            if (((GameDataTask) t).mNotEnoughMemory) {
                                final AlertDialogFragment dialog = AlertDialogFragment.newInstance("LOW MEMORY",
                                        "Jackpot Slots is unable to launch due to insufficient memory on your device. Please free up some space and try again.",
                                        getString(R.string.quit), NOT_ENOUGH_MEM_DIALOG);
                                dialog.show(this);
                            }
                            else {
                                final AlertDialogFragment dialog = AlertDialogFragment.newInstance(((GameDataTask) t).getErrorTitle(this), ((GameDataTask) t).getErrorMessage(this),
                                        getString(R.string.retry), getString(R.string.quit), GAME_DATA_FAILED_DIALOG);
                                dialog.show(this, "login_dialog");
                            }
                            break;
                        }
                    }
                    // If no GameDataTask failed, for example when only machine population failed,
                    // the generic error is shown.
                    if (!errorShown) {
                        final AlertDialogFragment dialog = AlertDialogFragment.newInstance(getString(R.string.error), getString(R.string.general_server_error_msg),
                                getString(R.string.retry), getString(R.string.quit), GAME_DATA_FAILED_DIALOG);
                        dialog.show(this, "login_dialog");
                    }
                }
                else {
                    // The count is decremented after queueing. When a count of 1 re-queues, the
                    // next failure sees 0 and shows a dialog.
                    queueApplicationDownloadTask();
                    mGameDataRetryCount--;
                }
            }
        }
    }

    private void transitionToLobby() {

        // runOnUiThread runs the block at once if already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // start the loader service
                MainActivity.this.startService(CasinoLoaderService.getStartIntent());
            }
        });

        // Sum of rewards with network_link_reward_id
        int amountOfAwards = 0;

        Model model = Model.getInstance();

        // Stays 0 when there are no player requests, so only rewards with id 0 are counted.
        int networkLinkRewardId = 0;
        if (model.mPlayerRequestsVO != null) {
            networkLinkRewardId = model.mPlayerRequestsVO.network_link_reward_id;
        }

        // Adds up the quantity of every reward_drops row with the link reward id. For example,
        // rows with quantities 100 and 50 give 150.
        Cursor cursor = Model.getDbManager().getAllDataForTable("reward_drops");
        if (cursor.moveToFirst()) {
            do {
                RewardDropVO reward = new RewardDropVO(cursor);
                if (reward.reward_id == networkLinkRewardId) {
                    amountOfAwards += reward.quantity;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        boolean displayLoginScreen = false;
        // The login screen is shown only when the server asks for it.
        if (model.mLoginResultVO != null) {
            displayLoginScreen = model.mLoginResultVO.display_login_screen;
        }

        ((MainLoadingScene) mScene).startAnimation(displayLoginScreen, amountOfAwards);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected BaseScene createScene() {
        // API levels above 8 use LobbyEglConfig. Older devices ask for 8-bit RGBA with a 16-bit
        // depth buffer and no stencil.
        if (Build.VERSION.SDK_INT > 8) {
            mStage.setEGLConfigChooser(new LobbyEglConfig());
        }
        else {
            mStage.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        final MainLoadingScene scene = new MainLoadingScene();
        // The fully transparent color works with the translucent surface set up in onCreate.
        scene.setColor(new GLColor(0, 0, 0, 0));
        scene.setListener(this);
        return scene;
    }

    @Override
    public void onSurfaceRecreated(GL10 gl) {
    }

    /**
     * The scene is started only when the GL surface first exists.
     */
    @Override
    public void onSurfaceFirstCreated(GL10 gl) {
        ((MainLoadingScene) mScene).start();
    }

    @Override
    public void onEnterLobby(final boolean withLoginPrompt) {

        // The lobby is started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before removeSplash so that both this call and the later one from onPause
                // can pass its check.
                mStartingActivity = true;
                removeSplash(1000);

                Intent lobby_intent = new Intent(MainActivity.this, LobbyActivity.class);

                final Bundle b = new Bundle();
                if (withLoginPrompt) {
                    // The guest prompt is passed on through preferences, not through the intent
                    // extras.
                    CasinoPreferences.getInstance().setShowFBGuestPrompt(true);
                }
                b.putBoolean("displaying_fb_login", false);
                lobby_intent.putExtras(b);

                // Started for a result so that a quit from the lobby can finish this activity.
                MainActivity.this.startActivityForResult(lobby_intent, REQUEST_LOBBY_START);
            }
        });
    }

    private void removeSplash(final long delay) {
        // Does nothing unless the activity is paused and a lobby start is in flight.
        if (isPaused() && mStartingActivity) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View splash = findViewById(R.id.iv_splash);
                    // Both onEnterLobby and onPause may post a removal, so the view may already be
                    // gone.
                    if (splash != null) {
                        ((ViewGroup) splash.getParent()).removeView(splash);
                    }
                }
            }, delay);
        }
    }

    private void clearAllVOs() {
        // Clears the machine data and login result before a new login fills them in.
        MachineVO.clearVO();
        Model.getInstance().mLoginResultVO = null;
        Model.getInstance().mMachineVO = null;
    }
}
