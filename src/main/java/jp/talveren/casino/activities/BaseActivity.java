package jp.talveren.casino.activities;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.AdX.tag.AdXConnect;
import com.adjust.sdk.Adjust;
import com.facebook.AppEventsLogger;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.billing.googleplay.GooglePurchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.dialogs.DialogManager;
import jp.talveren.casino.dialogs.DoubleDownDialog;
import jp.talveren.casino.dialogs.IapRewardDialogFragment;
import jp.talveren.casino.dialogs.MenuDialogFragment;
import jp.talveren.casino.dialogs.RateMeDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.TriggeredSaleDialog;
import jp.talveren.casino.dialogs.VideoRewardConfirmationDialogFragment;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.dialogs.probability.DropCoinable;
import jp.talveren.casino.dialogs.probability.ProbabilitySalePickDialogFragment;
import jp.talveren.casino.dialogs.probability.ProbabilitySaleRaffleDialogFragment;
import jp.talveren.casino.dialogs.social.FbLoginPromptDialog;
import jp.talveren.casino.dialogs.social.SocialSwitchAccountsDialog;
import jp.talveren.casino.dialogs.tournaments.TournamentBrowserDialogFragment;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.AvatarBitmapHelper;
import jp.talveren.casino.helpers.UrlPicLoader;
import jp.talveren.casino.interfaces.CoinShooter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.Metadata;
import jp.talveren.casino.scene.SceneAnimationListener;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.util.AccountPortabilityRequestHelper;
import jp.talveren.casino.util.AccountPortabilityUtil;
import jp.talveren.casino.util.LevelUpDelegate;
import jp.talveren.casino.util.MetaDataObserver;
import jp.talveren.casino.util.MetaDataObserverable;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.casino.vo.social.FacebookVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.jackpot.loaders.CasinoLoaderService;
import jp.talveren.social.facebook.BaseFacebookModel;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.ImageLoader;

/**
 * The base activity class shared by all activities. Includes a generic click lock
 * for buttons that should only trigger once.
 * 
 * @see jp.talveren.casino.CasinoPreferences
 * @see jp.talveren.casino.Model
 */
public class BaseActivity extends FacebookActivity implements MetaDataObserver, SceneAnimationListener, PurchaseListener,
        FacebookVO.FbLinkCompleteListener, SocialSwitchAccountsDialog.OnPlayerSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface GooglePlayAuthenticateListener {
        public void didfinishAuthenticating();
    }

    private static final int GOOGLE_API_REQUEST_RESOLVE_ERROR = 1001;
    protected static final String TAG = BaseActivity.class.getSimpleName();
    /** Events button bookkeeping */
    protected static boolean mEventsButtonClicked = false;
    protected static boolean mNewEventsAvailable = false;
    protected static boolean mMachinePanelStatesDirty = false;
    protected static final int FACEBOOK_CONNECTION_FAILED_DIALOG = 101;
    protected static GoogleApiClient mGoogleApiClient = null;

    protected boolean mIsPaused = false;
    protected Model mModel = Model.getInstance();
    
    /** Boolean used to determine whether or not the back button can be pressed. */
    private boolean mCancelable = true;
    private int mOfferLaunched = 0;
    @SuppressLint("InlinedApi")
    protected DialogManager mDialogManager;
    protected ButtonClickedEnumSet mButtonClickedEnumSet;
    protected LevelUpDelegate mLevelUpDelegate;
    private boolean mResolvingError = false;
    
    // utility variable that the event popup uses to tell us to launch fb login prompt
    public boolean mShowFacebookLoginPrompt; 
    
    private GooglePlayAuthenticateListener mGPSListener = null;

    protected Handler mHandler = new Handler();

    
    // ////////////////////////////////////////////////////////////
    // Generic Activity Overrides (manage orientation,
    // registering pass-through listeners, task bookkeeping)
    // ////////////////////////////////////////////////////////////
    
    /**
     * Launch the main activity if Model isn't set-up. Also locks the orientation to landscape
     * and creates the click lock objects.
     * 
     * @param savedInstanceState
     *            Bundle holding the previously saved state, if the activity is being re-created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("yy", this.getClass().getSimpleName() + " create");

        // Built before the isFinishing check and before the redirect below, so onPause,
        // onPostResume and onDestroy can rely on it; those callers still guard against null.
        mDialogManager = new DialogManager(getSupportFragmentManager(), this.getClass().getSimpleName());

        // Click lock and level-up delegate are only created for an activity that is not already
        // finishing; onPause and the click handlers use them without null checks.
        if (!isFinishing()) {

            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }

            mButtonClickedEnumSet = new ButtonClickedEnumSet();
            mLevelUpDelegate = new LevelUpDelegate();

            // Never let the screen turn off
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Make it so that pressing the volume flips through our levels of
            // sound, not the
            // background sounds.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // Without login data every activity other than MainActivity
        // goes back to MainActivity.
        if (mModel.mLoginResultVO == null && !(this instanceof MainActivity)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /** Ensure the game can come back to life as needed. */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("yy", this.getClass().getSimpleName() + " start");
            if (!CasinoApplication.getInstance().getGameLifecycle().isResponsive()) {
                CasinoApplication.getInstance().startGAM();
            }
    }

    /** Re-registers observers and relaunches MainActivity if the app comes back from the background. */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("yy", this.getClass().getSimpleName() + " resume");
        Adjust.onResume(this);
        StackDialogManager.get().setActivity(this);

        // An invalid session takes priority: no observers are registered and mIsPaused keeps its
        // previous value in that branch.
        if (mModel.mInvalidSession) {
            StackDialogManager.get().showInvalidSessionAlert();
        } else if (CasinoApplication.getInstance().getGameLifecycle().isBackgrounded() && !(this instanceof MainActivity)) {
            Log.d(TAG, "relaunching backgrounded app!");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            TournamentsManager.sharedInstance().setActivity(this);
            mIsPaused = false;

            CasinoApplication.getInstance().getGameLifecycle().setAlive(true);

            mLevelUpDelegate.setActive();
            mModel.addMetaDataObserver(this);

            // Opening any activity clears all of this app's posted notifications.
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
            AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));

            // An offer wall had been launched, so sync the player to check
            // whether money was granted by it.
            if (mOfferLaunched == 1 || mOfferLaunched == 2) {
                // The sync runs two seconds after resume rather than at once; mOfferLaunched is
                // cleared only inside the response, and only when this activity is a HudActivity,
                // so other activities keep the flag and sync again on their next resume.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CasinoApplication.getInstance().getCommandExecutor().send(new SlotCommand("profile.profile", "sync_player",
                        new CommandCompleteListener<CommandResponse>() {
                            @Override
                            public void onCommandComplete(CommandResponse response) {
                                if (BaseActivity.this instanceof HudActivity) {
                                    Log.d("player_sync", "Previous Coins: " +mModel.mPreviousCoins + " Current: " +mModel.mPlayerVO.money);
                                    ((HudActivity)BaseActivity.this).getHudHelper().startCoins();
                                    if (BaseActivity.this instanceof CoinShooter){
                                        ((CoinShooter)BaseActivity.this).shootCoins((int)(mModel.mPlayerVO.money - mModel.mPreviousCoins));
                                    }

                                    // If there were a reward granted by video ads, then show a dialog to confirm
                                    if (mOfferLaunched == 2) {
                                        StackDialogManager.get().show(VideoRewardConfirmationDialogFragment.newInstance(Model.getInstance().offer_wall_rewards));
                                    }
                                    
                                    mOfferLaunched = 0;
                                    // reset the value of the reward to 0 coins.
                                    Model.getInstance().offer_wall_rewards = 0;
                                }
                            }
                        }));
                    }
                    // Delay the player.sync request for 2 seconds.
                }, 2000);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume, but unregistered in onPause only when finishing, so a plain
        // pause leaves the observer attached.
        mModel.mFacebookVO.registerObserver(mFbModelObserver);
        if (mDialogManager != null)
            mDialogManager.resume();
    }

    /** Phone call, switch applications, and home-button handlers come here. */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("yy", this.getClass().getSimpleName() + " pause");
        Adjust.onPause();

        if (mDialogManager != null)
            mDialogManager.suspend();

        mIsPaused = true;

        CasinoApplication.getInstance().getGameLifecycle().setAlive(false);

        mLevelUpDelegate.setInactive();
        // Paired with addMetaDataObserver in onResume, so paused activities never receive metadata
        // updates.
        mModel.removeMetaDataObserver(this);
        // Once it's finishing, we no longer care about the Facebook results.
        if (isFinishing()) {
            mModel.mFacebookVO.unregisterObserver(mFbModelObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("yy", this.getClass().getSimpleName() + " stop");
        Purchaser purchaser = CasinoApplication.getInstance().getPurchaser();
        // Purchase listeners are added in onActivityResult and removed on every stop, so an
        // activity only hears purchases while it is started.
        purchaser.removePurchaseListener(this);

        // The lifecycle decides responsiveness; GAM is started in onStart and stopped here under
        // the same condition.
        if (!CasinoApplication.getInstance().getGameLifecycle().isResponsive()) {
            CasinoApplication.getInstance().stopGAM();
        }

        // Garbage collect all player profile images (user portraits)
        if (isFinishing())
            AvatarBitmapHelper.getInstance().evictAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("yy", this.getClass().getSimpleName() + " destroy");
        if (mDialogManager != null)
            mDialogManager.destroy();
    }

    /** Allows subclasses access to our paused flag. */
    public boolean isPaused() {
        return mIsPaused;
    }

    // ////////////////////////////////////////////////////////////
    // Modifiers (cancelable)
    // ////////////////////////////////////////////////////////////

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(true);
        // Sound is turned back on only when focus returns to a resumed activity.
        if (hasFocus && !mIsPaused) {
            CasinoSoundManager.getInstance().setSoundsOn(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Manages canceling of activity in any situation - cuts off back button if set to uncancelable.
     */
    @Override
    public void onBackPressed() {
        // When setCancelable(false) was called, back presses are swallowed with no other effect.
        if (mCancelable) {
            super.onBackPressed();
        }
    }

    /**
     * Sets whether or not the user can exit an activity by pressing the back button.
     * 
     * @param cancelable
     *            boolean that, when set to false, blocks the user from removing the current
     *            activity via the back button.
     */
    protected void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public DialogManager getDialogManager() {
        return mDialogManager;
    }

    
    // ////////////////////////////////////////////////////////////
    // Level Up and new Events
    // ////////////////////////////////////////////////////////////

    
    /**
     * Observer invoked every time new meta data is made available. Flags new events, handles
     * level-ups and records the last bonus collect time.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MetaDataObserverable) {
            Metadata metaData = (Metadata) data;
            // Any new events mark the events button and machine panels for refresh
            if (metaData.events != null && !metaData.events.isEmpty()) {
                Log.d("update", "upading events available");
                mNewEventsAvailable = true;
                mMachinePanelStatesDirty = true;
                mEventsButtonClicked = false;
            }
            // Check if they've levelled up, and if so show the level up.
            if (didPlayerLevelUp(metaData)) {
                // This forces the scan of the machine list to change our displays.
                // Especially needed at level-up because of lockers.
                mMachinePanelStatesDirty = true;

                // Level-up display needs login data, and setLevelUp decides whether to show it
                // now; when it returns false, onShowLevelUp can still run later from
                // onSceneAnimationEnded.
                if (Model.getInstance().mLoginResultVO != null
                        && mLevelUpDelegate.setLevelUp(this, metaData.player.level)) {
                    if (this instanceof HudActivity){
                        ((HudActivity)this).updateHudValues(metaData.player);
                    }
                    onShowLevelUp();
                }
                // Equality fires the event only when the player lands exactly on level 6, not on
                // later level-ups.
                if (metaData.player.level == 6){
                    // Send adx level 6 action.
                    AdXConnect.getAdXConnectEventInstance(getApplicationContext(), "level_6", null, null);
                }
                startService(CasinoLoaderService.getStartIntent());
            }

            // Runs for every metadata update, level up or not, and stamps elapsedRealtime, which
            // ignores wall-clock changes.
            CasinoApplication.getInstance().getTimeUtil().setLastBonusCollectTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Checks the metadata flag, or compares the new player level against the current one, to see
     * if the player levelled up.
     */
    private boolean didPlayerLevelUp(Metadata metaData) {
        boolean result = metaData.did_player_level_up;

        // metadata without player data counts as no level up
        try {
            Model m = Model.getInstance();
            // A set did_player_level_up flag wins on its own; otherwise the new level must be
            // strictly greater than the stored one, so an equal level is no level up. A missing
            // mPlayerVO also counts as none.
            if (result || (m.mPlayerVO != null && m.mPlayerVO.level < metaData.player.level)) {
                return true;
            }
        } catch (Exception e) {
            // no action
        }

        return false;

    }

    /** Default implementation to do nothing. */
    protected void onShowLevelUp() {
    }

    // ////////////////////////////////////////////////////////////
    // Scene animation hooks
    // ////////////////////////////////////////////////////////////

    @Override
    public void onSceneAnimationStarted() {
        mLevelUpDelegate.setAnimating();
    }

    @Override
    public void onSceneAnimationEnded() {
        if (mLevelUpDelegate.unsetAnimating(this)) {
            onShowLevelUp();
        }
    }

    // ////////////////////////////////////////////////////////////
    // Key presses
    // ////////////////////////////////////////////////////////////
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
            // Map KEYCODE_MENU key to the settings button.
            case KeyEvent.KEYCODE_MENU:
                onClickSettings(null);
                result = true;
            break;

            default:
                result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    // ////////////////////////////////////////////////////////////
    // premium onClick functions
    // ////////////////////////////////////////////////////////////
    
    /**
     * Restore functionality to the buyCoinsButton. Opens up a new add funds page and plays a button
     * noise for feedback. Uses button clicked check to prevent double clicks.
     * 
     * @param view
     *            The view that was clicked by the user.
     */
    public void onClickBuyCoins(View view) {
        // The shared click lock stops a second tap from stacking another add-funds dialog; the
        // lock is set before the dialogs are shown.
        if (mButtonClickedEnumSet.isClicked() || mIsPaused) {
            return;
        }
        mButtonClickedEnumSet.set(ButtonClickedEnumSet.ButtonClicked.BUY_BTN);
        // Play button click noise for feedback.
        CasinoSoundManager.getInstance().play(0);
        
        ArrayList<BaseDialogFragment> dialogs = new ArrayList<BaseDialogFragment>();
        dialogs.add(AddFundsDialogFragment.newInstance(false));

        // The triggered sale is stacked behind the add-funds dialog, and is skipped if newInstance
        // returns null.
        if (CommerceProductManager.isTriggeredSaleAvailable()) {
            TriggeredSaleDialog sale_dlg = TriggeredSaleDialog.newInstance();
            if (sale_dlg != null) {
                dialogs.add(sale_dlg);
            }
        }

        StackDialogManager.get().show(dialogs);
    }

    /**
     * Restore functionality to the settings button. Opens up the menu dialog, unless a slot
     * machine is not ready yet.
     * 
     * @param view
     *            The view that was clicked by the user.
     */
    public void onClickSettings(View view) {
        // Blocked while another button holds the click lock, while paused, before login, or while
        // a SlotActivity is not ready. The menu key routes here too, with a null view.
        if (mButtonClickedEnumSet.isClicked() || mIsPaused || Model.getInstance().mLoginResultVO == null || this instanceof SlotActivity && !((SlotActivity)this).isReady()) {
             return; 
        }
        mButtonClickedEnumSet.set(ButtonClickedEnumSet.ButtonClicked.MENU_BTN);
        CasinoSoundManager.getInstance().play(0);
        StackDialogManager.get().show(MenuDialogFragment.newInstance());
    }

    public void onClickTournamentsButton(View view) {
        // Tournaments skip the click lock, so only the pause flag and the enabled switch gate
        // them.
        if (!mIsPaused && TournamentsManager.mIsTournamentsEnabled) {
            CasinoSoundManager.getInstance().play(0);
            StackDialogManager.get().show(new TournamentBrowserDialogFragment("lobby"));
        }
    }

    /**
     * Restore functionality to the social button. Opens up the social hub, or the Facebook login
     * prompt if the user isn't logged into Facebook.
     * 
     * @param view
     *            The view that was clicked by the user.
     */
    public void onClickSocialButton(View view) {
        if (!mIsPaused) {
            // Check to see if user is logged into FB
            // If not, show FB login prompt, if so, then directly open Social Menu
            if (!isFbAuthed()) {

                final FbLoginPromptDialog dlg = new FbLoginPromptDialog();
                dlg.setListener(new FbLoginPromptDialog.FbLoginPromptListener() {
                    @Override
                    public void onLoginWithFacebook() {
                        // Do nothing
                    }
                    @Override
                    public void onLoginWithFacebookResponse(boolean success) {
                        if (success) {
                            // link facebook to the current slot player
                            // @see jp.talveren.casino.util.AccountPortabilityUtil.checkLinkedToExistingAccount()
                            
                            linkFacebookToAccount();
                        }
                    }
                    @Override
                    public void onLoginAsGuest() {
                        // Do nothing
                    }   
                });
                dlg.show(this);
            } else {
                // Already logged into FB, show Social Hub                
            	showSocialHub();
            }
        }
    }
    
    /**
     * Opens the social activity, unless already there, and sends the analytics event.
     */
    public void showSocialHub() {
        CasinoSoundManager.getInstance().play(0);
        // Inside SocialActivity no new activity starts, but the click sound and the analytics
        // event are still sent.
        if (!(this instanceof SocialActivity)) {
            final Intent intent = new Intent();
            intent.setClass(this, SocialActivity.class);
            startActivity(intent);
        }
        SlotsAnalytics.send(SlotsAnalytics.newUIEvent()
                .setCategory("social")
                .setClass("social menu")
                .setEntrySource(SlotsAnalytics.getSourceFor(this))
                .setEventDetail("display"), this);
    }
    
    // ////////////////////////////////////////////////////////////
    //  Activity results
    // ////////////////////////////////////////////////////////////

    
    @Override
    // used for resolving error conditions for Google API Connections and Google purchases
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GOOGLE_API_REQUEST_RESOLVE_ERROR:
                // The resolution attempt is over either way, so onConnectionFailed may start a new
                // one.
                mResolvingError = false;
                if (resultCode == RESULT_OK) {
                    mShowFacebookLoginPrompt = false;
                    // After a successful resolution the client reconnects only if it is not
                    // already connecting or connected; a failed resolution ends authentication and
                    // notifies the listener.
                    if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    finishGoogleAuthenticate();
                }
                break;
            // Google purchase results arrive under this request code; the purchaser is cast to
            // GooglePurchaser, so this path assumes the Google billing implementation.
            case 123456:
                // Google purchase result, passed on to the purchaser
                Purchaser purchaser = CasinoApplication.getInstance().getPurchaser();
                GooglePurchaser googlePurchaser = (GooglePurchaser) purchaser;
                // The listener is added before the result is handled, so the completion callback
                // reaches this activity.
                googlePurchaser.addPurchaseListener(this);
                googlePurchaser.handleActivityResult(requestCode, resultCode, data);
            break;
            default:

            break;
        }
    }

    public ButtonClickedEnumSet getButtonClickedEnumSet() {
        return mButtonClickedEnumSet;
    }
    
    
    // ////////////////////////////////////////////////////////////
    //  ratings 
    // ////////////////////////////////////////////////////////////
    
    /**
     * Show the dialog fragment which asks the player to rate the app
     */
    public void displayRateMeDialog() {
        if (!mIsPaused) {
            RateMeDialogFragment.newInstance().show(this);
        }
    }
    
    /**
     * Marks that an offer wall was launched, so the player is synced on resume.
     * @param offer integer (1 if offerwall launched, 2 if video offer wall launched)
     */
    public void setOfferwallLaunched(int offer) {
        mOfferLaunched = offer;
    }
    
    // ////////////////////////////////////////////////////////////
    // inapp purchasing : successes 
    // ////////////////////////////////////////////////////////////

    @Override
    public void onPurchaseComplete(String productId, Object returnValue) {
        Log.d(TAG, "onPurchaseComplete");
        
        CommerceProductVO productVO = CommerceProductManager.getInstance()
                                                            .getCommerceProduct(productId);
        // An unknown product id still refreshes the HUD counters and shoots a fixed 300000 coins.
        if (productVO == null) {
            if (this instanceof HudActivity){
                ((HudActivity)this).getHudHelper().startCoins();
                ((HudActivity)this).getHudHelper().startXp();
            }
            shootCoins(300000);

        } else {
            updateHudValues();

            if (productVO.type.equals("money")) {
                // money purchase
                if (returnValue != null
                        && returnValue instanceof RedeemResultVO 
                        && ((RedeemResultVO)returnValue).reward_type != null) {
                    RedeemResultVO redeemResultVO = (RedeemResultVO) returnValue;
                    ArrayList<RedeemResultVO.RewardVO> rewards = redeemResultVO.rewards;
                    String reward_type = redeemResultVO.reward_type;
                    processRewards(productVO, reward_type, rewards);          

                } else if (CommerceProductManager.isDoubleDownAvailable()) {
                    // Double Down

                    // pull up current event data
                    ArrayList<EventVO> doubleDownEvent = Model.getInstance().getEventsClientInterface()
                                                                                .getEventsByType("double_down");
                    // Double Down uses the first event of that type and shows only when it has
                    // timer text.
                    if (doubleDownEvent != null && doubleDownEvent.size() >= 1) {
                        EventsClientInterface events = Model.getInstance().getEventsClientInterface();
                        EventVO event = doubleDownEvent.get(0);
                        if (event != null && events.getEventTimerTextSource(event.id) != null){
                            DoubleDownDialog.newInstance(event).show(this);
                        }
                    }
                    
                    // safe to call regardless of dialog showing 
                    dismissProbabilityRaffleDialog();
                    
                } else {
                    shootCoins(productVO.calculated_amount);
                    dismissProbabilityRaffleDialog();
                }
               

            } else if (productVO.type.equals("booster")) {
                // booster purchase
                onBoostsPurchased();
            }
        }

    }
    
    private void dismissProbabilityRaffleDialog() {
        // Check if there is already a probability dialog showing. If so, remove it
        ProbabilitySaleRaffleDialogFragment raffleDialog = ProbabilitySaleRaffleDialogFragment.getActiveDialog();
        if (raffleDialog != null) {
            raffleDialog.dismissAllowingStateLoss();
        }
    }
    
    /**
     * Dispatch checks the redeemed reward_type for gifts and packs, but the product's own
     * reward_type for probability sales; any other type gets no coin shot here.
     */
    private void processRewards(CommerceProductVO productVO, String reward_type, ArrayList<RedeemResultVO.RewardVO> rewards) {
            
        Log.d(TAG, "processing rewards");
        if ("jills_gift".equalsIgnoreCase(reward_type) || "promo_pack".equalsIgnoreCase(reward_type)) { 
            // iap rewards
            processIapRewards(productVO, rewards, reward_type);
        } else if ("prob_sale".equalsIgnoreCase(productVO.reward_type)) {
            // probability sale purchase
            processProbabilitySales(productVO);
        }
    }

    
    
    private void processProbabilitySales(CommerceProductVO productVO){
        Log.d(TAG, "processing probability sales");
        // max_mult must be stored as an Integer; a missing value or a reward_id of 0 or less only
        // logs an error and shows no dialog.
        Integer mult = (Integer) productVO.reward_data.get("max_mult");
        if (mult != null && productVO.reward_id > 0){
            ProbabilitySalePickDialogFragment probDialog = ProbabilitySalePickDialogFragment.newInstance(productVO.reward_id,
                    mult, productVO.calculated_amount);
            probDialog.setDropCoinAction(new DropCoinable.DropCoinAction() {
                @Override
                public void dropCoins(int coins) {
                    shootCoins(coins);
                }
            });
            probDialog.show(this);
        } else {
            Logger.logError("Error data for probability sale event, product name: " + productVO.getName());
        }
    }
    
    private void processIapRewards( final CommerceProductVO productVO, 
                                    final ArrayList<RedeemResultVO.RewardVO> rewards,
                                    final String reward_type) {
                                    
        Log.d(TAG, "processing iap rewards");
        // An empty or null rewards list still pays out by shooting the product's calculated
        // amount.
        if (rewards == null || rewards.isEmpty()){
            Log.w(TAG, "reward_type is " + reward_type + ", but rewards list is empty.");
            shootCoins(productVO.calculated_amount);
        } else {
            Log.d(TAG, "Rewards size: "+rewards.size());
            final IapRewardDialogFragment rewardDialog = IapRewardDialogFragment.newInstance(reward_type, rewards);
            // Closing the reward dialog shoots the coins; the okay button opens add funds instead
            // and shoots none here.
            rewardDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shootCoins(productVO.calculated_amount);
                }
            });
            rewardDialog.setOkayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // invoke add funds with second option
                    if (!mIsPaused) {
                        AddFundsDialogFragment addFundsDialog = 
                                                AddFundsDialogFragment.newInstance(true);
                        addFundsDialog.show(BaseActivity.this);
                    }
                }
            });
            rewardDialog.show(this);  
        }
    }
    


    // Subclass passthroughs
    public void shootCoins(int offsetCoins) {
    }
    public void updateHudValues(){
    }
    public void onBoostsPurchased() {
    }

    // ////////////////////////////////////////////////////////////
    // inapp purchasing : failures 
    // ////////////////////////////////////////////////////////////

    @Override
    public void onPurchaseFailed(String productId) {
    }

    @Override
    public void onPurchaseRefunded(String productId) {
    }

    // ////////////////////////////////////////////////////////////
    // facebook integration
    // ////////////////////////////////////////////////////////////

    // Implement Facebook interfaces
    @Override
    protected String getFacebookAppId() {
        return getString(R.string.facebook_app_id);
    }

    @Override
    public BaseFacebookModel getFacebookModel() {
        return Model.getInstance().mFacebookVO;
    }

    @Override
    protected ImageLoader createImageLoader() {
        return new UrlPicLoader();
    }

    public String getFacebookPageId() {
        return getString(R.string.facebook_page_id);
    }

    @Override
    public void onLinkSuccessful() {
        FacebookVO fbModel = (FacebookVO) getFacebookModel();
        // Queued popups launch only for a fresh link while authed and resumed.
        if (isFbAuthed() && fbModel.mIsNewLink && !isPaused()) {
            GenericPopupManager.launchQueuedPopups(this);    
        }
    }

    // Facebook Model Observer class definition.
    private BaseFacebookModel.FbModelObserver mFbModelObserver = new BaseFacebookModel.FbModelObserver() {
        @Override
        public void onFbModelUpdate(BaseFacebookModel model) {
            GraphUser me = ((FacebookVO) model).getMe();
            Log.d(TAG, "model udpated");
            // Model ready for us.
            if (me != null && model != null && mModel.mLoginResultVO != null && mModel.mFacebookVO != null) {
                // The first ready update links and sets mIsFbLinking; any later update unregisters
                // this observer, so linking runs once per registration.
                if (!((FacebookVO) model).mIsFbLinking) {
                
                    String modelFbId = mModel.mLoginResultVO.user.facebook_id;
                
                    Model.getInstance().updateFacebookId(me.getId(), null, me.getFirstName(), me.getLastName());

                    // Linking is requested only when the Graph id differs from the facebook_id
                    // captured before updateFacebookId ran.
                    if (!me.getId().equals(modelFbId)) {
                        linkFacebookToAccount(me.getId());
                    } 
                
                    CasinoPreferences.getInstance().setFacebookDidExplicitSignout(false);
                    Log.d("fb", "linking user after model update!");
                
                    ((FacebookVO) model).mIsFbLinking = true;
                } else {
                    model.unregisterObserver(mFbModelObserver);
                }
            }
        }
    };
    
    // ////////////////////////////////////////////////////////////
    // google play integration
    // ////////////////////////////////////////////////////////////
     
    public boolean isGooglePlayGamesConnected(){
        // Connected means connected and not mid-connect; a null client counts as not connected.
        return ((mGoogleApiClient != null) && (!mGoogleApiClient.isConnecting()) && (mGoogleApiClient.isConnected()));
    }
    public void signInGooglePlayGames(GooglePlayAuthenticateListener listener) {

        // Does nothing without a client or while connecting or connected, and then the listener is
        // not stored or called.
        if (mGoogleApiClient == null || mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
            return;
        }

        mGoogleApiClient.connect();

        // The listener is stored after connect() is called; finishGoogleAuthenticate calls it on
        // success, failure or suspension.
        mGPSListener = listener;
    }

    public void signOutGooglePlayGames() {

        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected())) {

            // The stored id is read before it is cleared below, so the disconnect request can
            // still name it.
            String current_gpid = CasinoPreferences.getInstance().getCurrentGooglePlayAccount();
            Games.signOut(mGoogleApiClient);
            
            // Prevent us from trying to recall the services we just asked to be signed out of
            mGoogleApiClient.disconnect();
            
            CasinoPreferences.getInstance().setGooglePlayDidExplicitSignout(true);
            CasinoPreferences.getInstance().setCurrentGooglePlayAccount("");
            WaitDialog.show(this);
            
            // The server disconnect is skipped when no account id was stored; it reads login data
            // without a null check.
            if (!TextUtils.isEmpty(current_gpid)) {
                AccountPortabilityRequestHelper.disconnectProviderRequest(Model.getInstance().mLoginResultVO.user.app_uuid, "google_play", current_gpid, this);
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Linking runs only while still connected; the explicit-signout flag is cleared and the
        // listener notified.
        if (mGoogleApiClient.isConnected()) {
            // cross check google play with account linked to current user
            String gpid = Games.Players.getCurrentPlayerId(mGoogleApiClient);
            if (!TextUtils.isEmpty(gpid)) {
                linkGooglePlayToAccount(gpid);
            }
            CasinoPreferences.getInstance().setGooglePlayDidExplicitSignout(false);
            finishGoogleAuthenticate();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only one resolution runs at a time; a repeated failure while resolving is ignored until
        // onActivityResult clears the flag.
        if (!mResolvingError) {

            if (result.hasResolution()) {
                try {
                    mResolvingError = true;
                    // The result comes back through onActivityResult with
                    // GOOGLE_API_REQUEST_RESOLVE_ERROR.
                    result.startResolutionForResult(this, GOOGLE_API_REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                }
            } else {

                finishGoogleAuthenticate();
            }

        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        finishGoogleAuthenticate();
    }

    private void finishGoogleAuthenticate() {
        // Clearing the flag here lets a later connection failure start a fresh resolution.
        mResolvingError = false;
        if (mGPSListener != null)
            mGPSListener.didfinishAuthenticating();
    }
    
    // ////////////////////////////////////////////////////////////
    // callbacks/delegates/listeners for dialogs
    // ////////////////////////////////////////////////////////////
    
    
    @Override
    // OnPlayerSelectedListener implementation
    public void onSelectProviderPlayer(boolean is_current_profile,
            List<PlayerVO> mAccountsData, PlayerVO playerVO,
            String provider_type, String provider_id) {
        AccountPortabilityUtil.getInstance(this).onSelectProviderPlayer(is_current_profile, mAccountsData, playerVO, provider_type, provider_id);
        Log.i(TAG, "onPlayerSelected:" + playerVO.id);
    }

    @Override
    public void onSelectSlotPlayer(PlayerVO playerVO) {
        AccountPortabilityUtil.getInstance(this).onSelectSlotPlayer(playerVO);
    }
    
    
    // ////////////////////////////////////////////////////////////
    // linking other providers to existing accounts
    // ////////////////////////////////////////////////////////////

    
    public void linkGooglePlayToAccount(String gpid){
        String current_gpid = CasinoPreferences.getInstance().getCurrentGooglePlayAccount();
        // Linking is checked only when the id changes from the stored one; a repeat connection
        // with the same account does nothing.
        if ((current_gpid == null)  || (!current_gpid.equals(gpid))) { 
            CasinoPreferences.getInstance().setCurrentGooglePlayAccount(gpid);
            AccountPortabilityUtil.getInstance(this).checkLinkedToExistingAccount("google_play", gpid);
        }    
    }

    public void linkFacebookToAccount(){
        Log.i(TAG, "link facebook to account");
        String facebookId = null;
        Model model = Model.getInstance();
        if (model.mLoginResultVO != null && model.mLoginResultVO.user != null) {
            facebookId = model.mLoginResultVO.user.facebook_id;
        } 
            
        // The literal string "null" is treated like a missing id, so no link and no social hub
        // follow.
        if (!TextUtils.isEmpty(facebookId) && !facebookId.equalsIgnoreCase("null")) {
            AccountPortabilityUtil.getInstance(this).checkLinkedToExistingAccount("facebook", facebookId);
            showSocialHub();
        }
    }
    
    /**
     * Links the given id without checks and always opens the social hub.
     */
    public void linkFacebookToAccount(String facebookId){
        AccountPortabilityUtil.getInstance(this).checkLinkedToExistingAccount("facebook", facebookId);
        showSocialHub();
    }
    
}
