/*
 * Runs the lobby screen. When the model holds both player and login data, it builds the machine
 * pager, the HUD labels, the bonus-collect button and a transparent GL stage for coin effects;
 * without that data it finishes at once. onCreate decides whether to try a Google Play Games
 * sign-in. onStart then either starts that sign-in or calls didfinishAuthenticating directly. That
 * callback and onPostResume both lead to lobbyResume, which the mResumeLobbyRequired flag lets run
 * once per resume to queue login prompts, restored-profile, sale, level-up and scratcher dialogs.
 * A one-second Timer drives the bonus countdown, and collecting sends a "bonus.bonus"/"collect"
 * command whose listener updates the model, the countdown and the coin animations.
 */
package jp.talveren.casino.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.Reflection;
import com.appsflyer.AppsFlyerLib;
import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.gl.GLColor;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.adapters.LobbyFragmentPagerAdapter;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.BuyBoostsDialogFragment;
import jp.talveren.casino.dialogs.ExitDialogFragment;
import jp.talveren.casino.dialogs.ForcefulAlertDialogFragment;
import jp.talveren.casino.dialogs.SaleDialogFragment;
import jp.talveren.casino.dialogs.ScratcherDialogFragment;
import jp.talveren.casino.dialogs.SocialLinkedDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.TellUsDialogFragment;
import jp.talveren.casino.dialogs.TriggeredSaleDialog;
import jp.talveren.casino.dialogs.WelcomeDialogFragment;
import jp.talveren.casino.dialogs.social.FbLoginPromptDialog;
import jp.talveren.casino.dialogs.social.SpecialBonusCollectDialog;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.interfaces.CoinShooter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.network.core.model.Metadata;
import jp.talveren.casino.scene.LobbyEglConfig;
import jp.talveren.casino.scene.LobbyScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.viewpagerindicator.IconPageIndicator;
import jp.talveren.casino.ui.viewpagerindicator.PageIndicator;
import jp.talveren.casino.util.TimeUtil;
import jp.talveren.casino.vo.AppointmentBonusVO;
import jp.talveren.casino.vo.CollectAPBonusResultVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.ScratcherVO;
import jp.talveren.casino.vo.SharedGamePropertiesVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;


public class LobbyActivity extends HudActivity implements AlertDialogFragment.AlertDialogFragmentEventListener, LobbyScene.Listener, ViewPager.OnPageChangeListener, CoinShooter, ScratcherDialogFragment.Listener, BaseActivity.GooglePlayAuthenticateListener
{
    public static final int POKER_ERROR_DIALOG = 303;
    public static final int TOURNAMENT_ERROR_DIALOG = 304;
    /**
     * Intent extra key read in onNewIntent; when true, the next lobbyResume collects the bonus
     * automatically after a one-second delay.
     */
    public static final String AUTO_COLLECT_AP = "auto_collect_ap";
    /**
     * Key used both as an incoming intent extra and as a saved-state entry for
     * mIsFacebookConnecting.
     */
    public static final String IS_DISPLAY_FB_LOGIN = "displaying_fb_login";
    /**
     * Values of the failed-login counter at which a sign-in is tried anyway: a counter of 3
     * triggers an attempt, 4 does not, and no value past 25 matches.
     */
    public static final int[] GP_LOGIN_REMINDER_AFTER_ATTEMPTS = { 1, 3, 7, 14, 25};
    /**
     * Alert id for a failed collect; its positive button makes the collect button clickable again
     * in onPositiveButtonClick.
     */
    public static final int COLLECT_FAILED_DIALOG = 201;
    public static final int FACEBOOK = 301;

    /**
     * Flipped on every repeat of the tournament pulse animation to pick the next start offset.
     */
    private boolean mIsTournmanetsButtonFadingIn;
    private AlphaAnimation mTournamentButtonAlphaAnimator;

    private ViewPager mPager;
    private LobbyFragmentPagerAdapter mPagerAdapter;
    private Button mNextPageButton;
    private Button mPrevPageButton;
    private PageIndicator mIndicator;

    private LinearLayout mCollectApBonus;
    private CustomTextView mCollectApBonusText;
    private TextView mBonusTimer;
    private ProgressBar mProgressBarApBonus;
    /**
     * Created anew in each onResume and cancelled in onPause, since a cancelled java.util.Timer
     * cannot accept new tasks.
     */
    private Timer mCooldownTimer;
    /**
     * Created in initViews and recreated by UpdateBonusProgressBar once its animation cancels it,
     * so the next collect can schedule on a live timer.
     */
    private Timer mBonusProgressTimer;
    private ImageView mCoinStack;

    /**
     * True only until the first lobbyResume; it gates the start-up sign-in in onStart and the
     * one-time restored-profile, tournament pulse and sale popups.
     */
    private boolean mIsFirstLobbyResume;
    /**
     * True while a Facebook login started from the prompt is in progress; lobbyResume then skips
     * the prompt and the generic popups.
     */
    private boolean mIsFacebookConnecting;
    /**
     * Set only in onCreate, from the sign-out preference and the reminder schedule.
     */
    private boolean mAttemptGoogleConnectOnStart;
    /**
     * Gate for lobbyResume: set by onResume, onPause and the start-up sign-in, cleared by
     * lobbyResume itself, so extra calls within one resume do nothing.
     */
    private boolean mResumeLobbyRequired;
    /**
     * Limits the welcome, rate-me and tournaments-ready work in didfinishAuthenticating to the
     * first call on this activity instance.
     */
    private boolean mRunOnce;

    /**
     * Set from the intent in onNewIntent and consumed, then cleared, by lobbyResume.
     */
    private boolean mAutoCollectAPBonus;

    @Override public void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState (outState);
        // Saving the flag keeps a recreated activity from showing the login prompt again while
        // Facebook login is still running.
        outState.putBoolean(IS_DISPLAY_FB_LOGIN, mIsFacebookConnecting);
    }

    @Override
    public void finish()
    {
        // Records on MainActivity that the game was quit before the activity closes. This also
        // happens when onCreate finishes for lack of model data.
        MainActivity.sDidQuitGame = true;
        super.finish();
    }

    @Override
    public void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        // Sends a tracking call on every creation, before the model check, so it runs even when
        // the lobby then finishes.
        AppsFlyerLib.sendTracking(getApplicationContext());


        mAutoCollectAPBonus = false;
        // On a fresh start the flag comes from the launching intent's extras. On recreation it
        // comes from saved state. If neither holds the key, the field keeps its default of false.
        if( savedInstanceState == null )
        {
            Bundle extras = getIntent().getExtras();
            if( extras != null && extras.containsKey(IS_DISPLAY_FB_LOGIN) )
                mIsFacebookConnecting = extras.getBoolean(IS_DISPLAY_FB_LOGIN, false);
        }
        else if( savedInstanceState.containsKey(IS_DISPLAY_FB_LOGIN) )
            mIsFacebookConnecting = savedInstanceState.getBoolean(IS_DISPLAY_FB_LOGIN, false);

        // Make sure we have something to do
        if (mModel.mPlayerVO != null && mModel.mLoginResultVO != null)
        {
            // Active machines and the tournaments manager are set up before initViews, which
            // builds the pager and reads TournamentsManager.mIsTournamentsEnabled.
            MachineVO.populateActiveMachines();
            TournamentsManager.sharedInstance().initialize();
            initViews();

            // Force-update check
            if (mModel.mForceUpgrade) {
                final String title = getString(R.string.update_available);
                final String message = getString(R.string.update_jackpotslots);
                final ForcefulAlertDialogFragment dialog =
                        ForcefulAlertDialogFragment.newInstance(title, message, getString(R.string.okay), 3);
                dialog.show(this);
            }
            else {
                if (!mModel.getEventsClientInterface().getEvents().isEmpty()) {
                    mNewEventsAvailable = true;
                }

                // No attempt after an explicit sign-out. A remembered account always gets an
                // attempt. Otherwise the failed-attempt counter is incremented and an attempt is
                // made only when the new count appears in GP_LOGIN_REMINDER_AFTER_ATTEMPTS.
                mAttemptGoogleConnectOnStart = false;
                boolean didExplicitSignout  = CasinoPreferences.getInstance().getGooglePlayDidExplicitSignout();
                if( !didExplicitSignout )
                {
                    String currentGoogleAccount = CasinoPreferences.getInstance().getCurrentGooglePlayAccount();
                    // A null or empty stored account counts as no remembered account.
                    if( currentGoogleAccount == null || currentGoogleAccount.equals("") )
                    {
                        int unlogged_attempts       = CasinoPreferences.getInstance().incrementFailedGoogleLoginAttempts();
                        for( int i = 0; i < GP_LOGIN_REMINDER_AFTER_ATTEMPTS.length; i++)
                        {
                            int try_on_attempt = GP_LOGIN_REMINDER_AFTER_ATTEMPTS[i];
                            if( try_on_attempt == unlogged_attempts )
                            {
                                mAttemptGoogleConnectOnStart = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        mAttemptGoogleConnectOnStart = true;
                    }
                }

                // The client is built only when Play services are available; later code checks
                // mGoogleApiClient for null before using it.
                if( Reflection.isGooglePlayServicesAvailable(this) )
                {
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .addApi(Games.API)
                            .addScope(Games.SCOPE_GAMES)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }

                mIsFirstLobbyResume         = true;
                // Decides whether the guest login prompt is offered on the first lobbyResume.
                mShowFacebookLoginPrompt    = CasinoPreferences.getInstance().getShowFBGuestPrompt();
                mRunOnce = true;

                // Send out the lobby entry analytics event
                SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "application", "event_detail", "enter lobby", "event_class", String.format("%.2f",mModel.mPlayerVO.money) );
                Logger.logInfo("enter lobby");
                CasinoPreferences.getInstance().setIsGameDataDirty(false);
            }
        }
        else
        {
            // Without player or login data there is nothing to build, so the activity closes.
            finish();
        }
    }

    @Override
    protected void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the flag is read from the new intent
        // directly; a missing extra gives false.
        mAutoCollectAPBonus = intent.getBooleanExtra(AUTO_COLLECT_AP, false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Start-up sign-in happens only on the first start, only if onCreate chose to try it, and
        // only with an idle client. Setting mResumeLobbyRequired lets the authentication callback
        // resume the lobby afterwards. Otherwise didfinishAuthenticating runs now so the same
        // one-time checks still happen.
        if( mIsFirstLobbyResume && mAttemptGoogleConnectOnStart && mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected() )
        {
            mResumeLobbyRequired    = true;
            mIsFacebookConnecting   = false;
            signInGooglePlayGames( this );
        }
        else
        {
            mResumeLobbyRequired = false;
            didfinishAuthenticating();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        Adjust.onPause();

        mResumeLobbyRequired = true;
        // The cancelled timer is replaced in the next onResume.
        mCooldownTimer.cancel();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Asks the adapter to recycle around the current page once the lobby is no longer visible.
        if( mPagerAdapter != null && mPager != null )
            mPagerAdapter.recycle( mPager.getCurrentItem(), true );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-arms lobbyResume for this resume; onPostResume or the authentication callback will
        // run it.
        mResumeLobbyRequired = true;

        updateHudValues();

        mCooldownTimer = new Timer();
        // First tick after one second, then every second, refreshing the bonus countdown label.
        mCooldownTimer.schedule(new UpdateTimeTask(), 1000, 1000);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        
        // While sign-in is connecting, the lobby resume waits for didfinishAuthenticating.
        if( mGoogleApiClient == null || !mGoogleApiClient.isConnecting() )
            lobbyResume();
    }

    @Override
    public void didfinishAuthenticating()
    {
        // The welcome dialog shows only on the first game load, and the rate-me dialog only when
        // the load count equals the stored next rate session. Tournaments are marked ready once.
        if( mRunOnce )
        {
            if( mModel.mPlayerVO.num_game_loads == 1 )
            {
                CasinoSoundManager.getInstance().play(6);
                WelcomeDialogFragment.newInstance(mModel.mPlayerVO.money).show(this);
            }
            if (Model.getInstance().mPlayerVO.num_game_loads == CasinoPreferences.getInstance().getNextRateSession())
            {
                displayRateMeDialog();
            }

            TournamentsManager.sharedInstance().setReady( true );
            mRunOnce = false;
        }
        // lobbyResume checks the flag again itself, so this call is a no-op if it already ran.
        if( mResumeLobbyRequired )
        {
            lobbyResume();
        }
    }

    private void lobbyResume()
    {
        if( mResumeLobbyRequired )
        {
            // Cleared before any dialog is shown, so a call during the same resume returns at
            // once.
            mResumeLobbyRequired    = false;
            // While Facebook login runs, the prompt and generic popups are skipped here;
            // onLoginWithFacebookResponse launches the popups when the login returns.
            if( !mIsFacebookConnecting )
            {
                // The prompt appears at most once per activity, because its flag is cleared before
                // the dialog is shown.
                if( mShowFacebookLoginPrompt && !isFbAuthed() )
                {
                    mShowFacebookLoginPrompt = false;
                    final FbLoginPromptDialog dlg = new FbLoginPromptDialog();
                    dlg.setListener(
                            new FbLoginPromptDialog.FbLoginPromptListener()
                            {
                                @Override
                                public void onLoginAsGuest()
                                {
                                    // Guest choice: a Guest on the first load is asked for a name
                                    // once; everyone else gets the queued generic popups.
                                    mShowFacebookLoginPrompt = mIsFacebookConnecting = false;

                                    if( shouldPromptName() )
                                        TellUsDialogFragment.newInstance().show(LobbyActivity.this);
                                    else
                                        launchGenericPopups();
                                }

                                @Override
                                public void onLoginWithFacebook()
                                {
                                    // Marks the login as running, so a resume while it is in
                                    // progress skips the prompt and popups.
                                    mIsFacebookConnecting = true;
                                }

                                @Override
                                public void onLoginWithFacebookResponse(boolean success)
                                {
                                    // Both success and failure clear the flags, launch the queued
                                    // popups and call linkFacebookToAccount.
                                    mShowFacebookLoginPrompt    = mIsFacebookConnecting = false;

                                    launchGenericPopups();
                                    linkFacebookToAccount();
                                }
                            }
                    );
                    dlg.show( this );
                }
                else
                    launchGenericPopups();
            }
            // Work done only on the first resume of this activity.
            if( mIsFirstLobbyResume )
            {
                mIsFirstLobbyResume = false;

                // If we need to show the "profile restored" dialog, let's show it now
                String accountRestored = CasinoPreferences.getInstance().getAccountDidRestore();
                if( accountRestored != null && !accountRestored.equals("") )
                {
                    // Maps the restore source to a dialog key: "slots" to 1, "facebook" to 2,
                    // "google_play" to 3. Any other value shows no dialog, but the preference is
                    // still cleared below so nothing repeats.
                    int profile_key = -1;
                    if( accountRestored.equals("slots"))
                    {
                        profile_key = 1;
                    }
                    else if( accountRestored.equals("facebook"))
                    {
                        profile_key = 2;
                    }
                    else if( accountRestored.equals("google_play"))
                    {
                        profile_key = 3;
                    }

                    if( profile_key != -1 )
                    {
                        final SocialLinkedDialogFragment dialog = SocialLinkedDialogFragment.newInstance(profile_key, 0);
                        StackDialogManager.get().show(dialog);
                    }

                    CasinoPreferences.getInstance().setAccountDidRestore( "" );
                }

                if(TournamentsManager.mIsTournamentsEnabled)
                {
                    final View tourney_on_button = findViewById(R.id.tourney_pulse_effect_layout);
                    mIsTournmanetsButtonFadingIn = false;
                    // Pulse: alpha from 0 to 1 over 1000 ms with a linear curve, reversing
                    // forever, first pass after a 1000 ms offset.
                    mTournamentButtonAlphaAnimator = new AlphaAnimation(0.0f, 1.0f);
                    mTournamentButtonAlphaAnimator.setDuration(1000);
                    mTournamentButtonAlphaAnimator.setRepeatCount(Animation.INFINITE);
                    mTournamentButtonAlphaAnimator.setRepeatMode(Animation.REVERSE);
                    mTournamentButtonAlphaAnimator.setInterpolator(new LinearInterpolator());
                    mTournamentButtonAlphaAnimator.setStartOffset(1000);
                    mTournamentButtonAlphaAnimator.setAnimationListener(new Animation.AnimationListener()
                    {

                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {
                            // Each repeat sets the start offset alternately to 0 and 1000 ms; the
                            // first repeat switches it to 0.
                            mIsTournmanetsButtonFadingIn = !mIsTournmanetsButtonFadingIn;
                            if (mIsTournmanetsButtonFadingIn)
                            {
                                mTournamentButtonAlphaAnimator.setStartOffset(0);
                            }
                            else
                            {
                                mTournamentButtonAlphaAnimator.setStartOffset(1000);
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                        }
                    });
                    // The animation is attached to the view and started.
                    tourney_on_button.setAnimation(mTournamentButtonAlphaAnimator);
                    tourney_on_button.startAnimation(mTournamentButtonAlphaAnimator);
                }
                // Show the appropriate sale popups
                launchSalesPopup();
            }

            // Tournament button visibility is rechecked on every resume, because the enabled flag
            // is static and can change while the lobby is away.
            if(TournamentsManager.mIsTournamentsEnabled)
            {
                findViewById(R.id.tournaments_button_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.tournament_sparkle).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.tournaments_button_layout).setVisibility(View.GONE);
                findViewById(R.id.tournament_sparkle).setVisibility(View.GONE);
            }
            checkLevelUp();
            checkScratchers();

            // Cleared before posting so it fires once. The handler call passes a null view, which
            // onClickCollectApBonus never reads.
            if( mAutoCollectAPBonus )
            {
                mAutoCollectAPBonus = false;
                mHandler.postDelayed( new Runnable() { public void run() {onClickCollectApBonus(null);} }, 1000 );
            }
        }
    }

    /**
     * Returns true only on the first game load, when the name was never asked and the username
     * equals "Guest" ignoring case. It marks the name as asked even for non-guests, so only the
     * first qualifying call can return true.
     */
    private boolean shouldPromptName()
    {
        boolean should_prompt_name = false;
        if( mModel.mPlayerVO.num_game_loads == 1 && !CasinoPreferences.getInstance().getAskedForName() )
        {
            CasinoPreferences.getInstance().setAskedForName(true);

            if( "Guest".equalsIgnoreCase(mModel.mPlayerVO.username) )
                should_prompt_name = true;
        }
        return should_prompt_name;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Asks the adapter to refresh its pages when the activity comes back from stopped.
        if( mPagerAdapter != null )
            mPagerAdapter.notifyDataSetChanged();
    }

    private void initViews()
    {
        // Hides and disables the to_lobby control on the lobby screen.
        View v = findViewById( R.id.to_lobby );
        v.setClickable( false );
        v.setOnClickListener( null );
        v.setVisibility(View.GONE);
        
        // Offer code read once. Zero leaves the button INVISIBLE, which keeps its layout space.
        // The click handler reuses the captured code.
        final int offer = AddFundsDialogFragment.getOfferAvailability();
        v = findViewById( R.id.btn_free_coins );
        v.setVisibility(offer != 0 ? View.VISIBLE : View.INVISIBLE);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(0);
                AddFundsDialogFragment.getOffer(LobbyActivity.this, offer);
            }
        });
        
        v = findViewById( R.id.btn_pay_table );
        v.setVisibility(View.GONE);
        v.setClickable(false);

        // A transparent surface placed on top lets coin effects draw over the lobby views.
        if (mStage != null)
        {
            mStage.getHolder().setFormat( PixelFormat.TRANSPARENT );
            mStage.setZOrderOnTop(true);
        }

        mTextViewUserCoins = (TextView)findViewById(R.id.coins_value_tv);
        mTextViewUserXp = (TextView)findViewById(R.id.xp_meter_value_tv);
        mTextViewUserLevel = (TextView)findViewById(R.id.xp_meter_level_tv);
        mBonusTimer = (TextView)findViewById(R.id.bonus_timer_tv);
        mCollectApBonus = (LinearLayout)findViewById(R.id.collect_btn);
        mCollectApBonusText = (CustomTextView)findViewById(R.id.collect_ap_bonus_text);
        mProgressBarApBonus = (ProgressBar)findViewById(R.id.progress_meter_bonus);
        mProgressBarUserXp = (ProgressBar)findViewById(R.id.xp_pb);
        mCoinStack = (ImageView)findViewById(R.id.coin_stack);
        mNextPageButton = (Button)findViewById(R.id.next_lobby);
        mPrevPageButton = (Button)findViewById(R.id.previous_lobby);

        // Bar position from the bonus level: (current_level - 1) * 20, so level 1 gives 0, level 3
        // gives 40 and level 6 gives 100.
        mProgressBarApBonus.setProgress((mModel.mPlayerVO.mGamePayload.ap_bonus.current_level-1) * 20);
        // Timer for UpdateBonusProgressBar, scheduled in onSpecialBonusCollectDialogDismiss.
        mBonusProgressTimer = new Timer();

        // If an adapter already exists, its pages are recycled before a new one replaces it.
        if (mPagerAdapter != null)
            mPagerAdapter.recycle(0, true);
        mPagerAdapter = new LobbyFragmentPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.lobby_select_pager);
        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();

        mNextPageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CasinoSoundManager.getInstance().play(11);
                // ViewPager clamps the index to its page range; the arrows are also hidden at the
                // ends by updateNextPreviousButtons.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
        });

        mPrevPageButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CasinoSoundManager.getInstance().play(11);
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
            }
        });

        mIndicator = (IconPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // The indicator passes page events on to this activity, which updates the arrows once
        // scrolling settles.
        mIndicator.setOnPageChangeListener(this);
        // Sets the arrow visibility for the starting page.
        updateNextPreviousButtons();
        if(TournamentsManager.mIsTournamentsEnabled)
        {
            findViewById(R.id.tournaments_button_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tournament_sparkle).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.tournaments_button_layout).setVisibility(View.GONE);
            findViewById(R.id.tournament_sparkle).setVisibility(View.GONE);
        }
    }

    private void launchSalesPopup()
    {
        try
        {
            // Storewide, booster and triggered sales are checked separately, so one resume can
            // queue several sale dialogs.
            if( CommerceProductManager.isStorewideSaleAvailable() )
            {
                final SharedGamePropertiesVO sharedProps = mModel.mLoginResultVO.shared_game_properties;
                if( sharedProps != null )
                {
                    EventVO saleEvent = null;
                    ArrayList<EventVO> events = mModel.getEventsClientInterface().getEventsByType("coin_sale");
                    if( events != null && !events.isEmpty() )
                    {
                        // The first "coin_sale" event, if any, goes to the sale dialog; otherwise
                        // null is passed.
                        saleEvent = events.get(0);
                    }

                    SaleDialogFragment.newInstance( sharedProps.user_sale_discount,
                                                      sharedProps.android_sales_title,
                                                      sharedProps.android_sales_subtitle,
                                                      sharedProps.android_sales_body,
                                                      saleEvent )
                                          .show(this);
                }
            }

            if( CommerceProductManager.isBoosterSaleAvailable() )
            {
                final SharedGamePropertiesVO sharedProps = mModel.mLoginResultVO.shared_game_properties;
                if ( sharedProps != null )
                {
                    BuyBoostsDialogFragment.newInstance().show( this );
                }
            }

            if( CommerceProductManager.isTriggeredSaleAvailable() )
            {
                TriggeredSaleDialog sale_dlg = TriggeredSaleDialog.newInstance();
                if( sale_dlg != null )
                {
                    // A triggered sale shows only if newInstance returned a dialog, and it goes
                    // through StackDialogManager.
                    StackDialogManager.get().show(sale_dlg);
                }
            }
        }
        catch( NullPointerException npe )
        {
        }
    }

    private void launchGenericPopups()
    {
        // Posted to the handler so the queued popups launch after the current work
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                GenericPopupManager.launchQueuedPopups(LobbyActivity.this);
            }
        });
    }

    private void checkLevelUp()
    {
        // A level-up earned before login is shown once, then the model flag is cleared so it does
        // not repeat.
        if( mModel.mLevelUpBeforeLogin )
        {
            mLevelUpDelegate.setLevelUp(this, mModel.mPlayerVO.level );
            mModel.mLevelUpBeforeLogin = false;
        }
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_lobby;
    }

    @Override
    protected BaseScene createScene()
    {
        // SDK levels above 8 use LobbyEglConfig. Older ones ask GLSurfaceView for 8-bit red,
        // green, blue and alpha with a 16-bit depth and no stencil buffer.
        if( Build.VERSION.SDK_INT > 8 )
            mStage.setEGLConfigChooser(new LobbyEglConfig());
        else
            mStage.setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );
        
        final LobbyScene scene = new LobbyScene();
        // An all-zero color gives a transparent clear, so the lobby views show through the stage.
        scene.setColor( new GLColor( 0, 0, 0, 0 ) );
        scene.setListener( this );
        scene.setLobbyListener(this);
        return scene;
    }

    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);

        // The observed data is cast to Metadata. The events button animates only when events
        // arrived and animateEventsButton agrees.
        final Metadata metaData = (Metadata) data;
        if (metaData.events != null && !metaData.events.isEmpty() && animateEventsButton())
            doAnimateEventsButton();

        // update all major Hud items
        mHudHelper.startCoins();
        mHudHelper.startXp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while paused. With no event or ad-system fragment on screen it opens the
        // exit dialog; otherwise the default back handling runs.
        if( !mIsPaused )
        {
            final Fragment event_fragment = getSupportFragmentManager().findFragmentById(R.id.event_container_id);
            final Fragment ad_system_fragment = getSupportFragmentManager().findFragmentById(R.id.event_adsystem_id);
            if( event_fragment == null && ad_system_fragment == null )
                ExitDialogFragment.newInstance().show( this );
            else
                super.onBackPressed();
        }
    }

    public void onClickCollectApBonus( View v )
    {
        // Stays disabled until the cooldown ends or the failure dialog's positive button enables
        // it again.
        mCollectApBonus.setClickable(false);

        final PlayerVO.GamePayLoad.ApBonus ap_bonus = mModel.mPlayerVO.mGamePayload.ap_bonus;

        final ArrayList<Object> params = new ArrayList<Object>();

        // The command carries an empty parameter list, and mCollectApBonusComplete handles its
        // result.
        final SlotCommand cmd = new SlotCommand("bonus.bonus", "collect", this.mCollectApBonusComplete, params);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);

        // The collect dialog shows only when not paused. The completion listener finds it by tag
        // to pass the payout, and falls back to the coin fountain when it is absent.
        if( !mIsPaused )
        {
            SpecialBonusCollectDialog dialog = new SpecialBonusCollectDialog();
            dialog.show( this );
        }
    }

    private void dropCoinsFromSky( final float coinAmount )
    {
        // The stage may have been hidden by onChildCountChanged while empty, so it is shown before
        // coins are added.
        if (mStage != null && mStage.getVisibility() != View.VISIBLE)
            mStage.setVisibility(View.VISIBLE);

        final LobbyScene scene = (LobbyScene) mScene;
        if( scene != null )
        {
            // Coins are passed to the scene through queueEvent rather than dropped from the UI
            // thread.
            scene.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    scene.dropIAPCoins(coinAmount, 0);
                }
            });
            // The coin counter animates two seconds later, after the drop. Without a scene, the
            // HUD is updated at once.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mHudHelper.startCoins();
                }
            }, 2000 );
        }
        else
        {
            updateHudValues();
        }
    }

    private void unleashCoinFountain( final float coinAmount )
    {
        if (mStage != null && mStage.getVisibility() != View.VISIBLE)
            mStage.setVisibility(View.VISIBLE);

        final LobbyScene scene = (LobbyScene) mScene;
        final int[] location = new int[2];
        int coinStackHalfWidth = mCoinStack.getWidth()/2;
        int coinStackHalfHeight = mCoinStack.getHeight()/2;
        mCoinStack.getLocationOnScreen(location);

        // Centre of the coin stack on screen, with y measured from the bottom: on a 1920-pixel
        // display with the stack top at 100 and height 60, y is 1920 - 130 = 1790.
        final int x = location[0] + coinStackHalfWidth;
        final int y = mDisplaySize.y - (location[1] + coinStackHalfHeight);

        scene.queueEvent( new Runnable()
        {
            @Override
            public void run()
            {
                scene.collectBonus(coinAmount, x, y , 0, mDisplaySize.x);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	if( hasFocus )
    	{
    		// Machine panels marked dirty are refreshed when the window regains focus, and the
    		// flag is cleared first.
    		if( mMachinePanelStatesDirty )
    		{
    			mMachinePanelStatesDirty = false;
    			
    			if( mPager != null )
    			{
    				LobbyFragmentPagerAdapter adapter = (LobbyFragmentPagerAdapter)mPager.getAdapter();
    				if( adapter != null )
    					adapter.refreshPages();
    			}
    		}
    	}
    }

    @Override
    public void onPositiveButtonClick(int id, AlertDialogFragment dialog)
    {
        switch (id) {
            // Id 5 and FACEBOOK do nothing, COLLECT_FAILED_DIALOG enables the collect button
            // again, and every other id goes to the superclass.
            case 5:
            case FACEBOOK:
                break;
            case COLLECT_FAILED_DIALOG:
                mCollectApBonus.setClickable(true);
                break;
            default:
                super.onPositiveButtonClick(id, dialog);
        }
    }

    @Override
    public void onNegativeButtonClick(int id, AlertDialogFragment dialog)
    {
        super.onNegativeButtonClick( id, dialog );
    }

    /**
     * Completion listener for the bonus collect command sent by onClickCollectApBonus.
     */
    CommandCompleteListener<CommandResponse> mCollectApBonusComplete = new FullCommandCompleteListener<CommandResponse>()
    {
        @Override
        public void onCommandComplete(CommandResponse response)
        {
            Model model = Model.getInstance();
            // If any model piece the bonus needs is missing, the activity finishes instead.
            if( model.mPlayerVO != null && model.mPlayerVO.mGamePayload != null && model.mPlayerVO.mGamePayload.ap_bonus != null && model.mLoginResultVO != null )
            {
                final TimeUtil timeUtil = CasinoApplication.getInstance().getTimeUtil();
                final PlayerVO.GamePayLoad.ApBonus apBonus = model.mPlayerVO.mGamePayload.ap_bonus;

                // Stores the collect moment in elapsedRealtime; getRemainingTimeInMilliseconds
                // counts down from this value.
                timeUtil.setLastBonusCollectTime(SystemClock.elapsedRealtime());

                if( response.mReturnValue != null )
                {
                    final CollectAPBonusResultVO bonusResponse = (CollectAPBonusResultVO)response.mReturnValue;

                    // A failed result goes through onCommandError with an empty tag, giving the
                    // general error dialog with COLLECT_FAILED_DIALOG.
                    if( !bonusResponse.success )
                    {
                        this.onCommandError(response, true, "");
                        return;
                    }

                    ArrayList<ScratcherVO> scratchers = bonusResponse.scratcher;
                    // The stored scratchers are replaced only when the response has at least one.
                    if( scratchers != null && scratchers.size() > 0 )
                        model.mLoginResultVO.player_scratchers = scratchers;

                    // The collect dialog is looked up by its simple class name as the fragment
                    // tag.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(SpecialBonusCollectDialog.class.getSimpleName());
                    if( fragment != null )
                        ((SpecialBonusCollectDialog)fragment).onApBonusReceived(bonusResponse.payout, bonusResponse.social_payout);
                    else
                        onSpecialBonusCollectDialogDismiss(bonusResponse.payout + bonusResponse.social_payout);

                    // The countdown is rebuilt from the model's collect_in_secs. While time
                    // remains, the collect label is hidden and the button disabled.
                    long collect_in_secs = model.mPlayerVO.mGamePayload.ap_bonus.collect_in_secs;
                    mBonusTimer.setText(TimeUtil.createTimeHHMMSSString(getRemainingTimeInMilliseconds(collect_in_secs)));

                    if( getRemainingTimeInMilliseconds( collect_in_secs ) > 0 )
                    {
                        mCollectApBonusText.setVisibility( View.GONE );
                        mCollectApBonus.setClickable( false );
                    }
                    else
                    {
                        onCooldownFinished();
                    }
                }

                // Wall-clock time of the next collect; 1000L forces long arithmetic, so 3600
                // seconds adds 3,600,000 ms.
                long time  = System.currentTimeMillis() + (apBonus.collect_in_secs * 1000L);
                CasinoPreferences.getInstance().setNextBonusCollectTime( time );

                // The scratcher flag comes from the current level's config. A missing config is
                // logged and treated as having no scratcher.
                AppointmentBonusVO bonusCollectVO = AppointmentBonusVO.get( apBonus.current_level );
                if( bonusCollectVO != null && bonusCollectVO.trigger_scratcher_on_collect > 0 )
                {
                    CasinoPreferences.getInstance().setBonusHasScratcher(true);
                }
                else
                {
                    if (bonusCollectVO == null)
                    {
                        final String info = "AppointmentBonusVO is null! current level: " + apBonus.current_level;
                        Logger.logInfo(info);
                    }
                    CasinoPreferences.getInstance().setBonusHasScratcher(false);
                }
                // Resets the bonus notification count after a collect.
                CasinoPreferences.getInstance().setBonusNotificationCount(0);
                launchGenericPopups();

                Logger.logInfo( "APBonus collect complete collect_in_secs=" + apBonus.collect_in_secs + " collect_time_in_secs=" + apBonus.collect_time_secs + " last_collect_time=" + apBonus.last_collect_time.toString() );
            }
            else
            {
                finish();
            }
        }

        @Override public void onCommandError(CommandResponse response, boolean errorOccurred, String errorTag)
        {
            if(!mIsPaused)
            {
                int dialogID = COLLECT_FAILED_DIALOG;
                String errorTitle = "";
                String errorMsg = "";
                // Banned and game-down errors use alert id 4, which onPositiveButtonClick passes
                // to the superclass. Every other error uses COLLECT_FAILED_DIALOG, whose button
                // enables collecting again.
                if ( CmdErrorInfo.ERROR_USER_BANNED.equals(errorTag))
                {
                    errorTitle = getString(R.string.banned);
                    errorMsg = getString(R.string.authentication_error_user_banned);
                    dialogID = 4;
                }
                else if ( CmdErrorInfo.ERROR_GAME_DOWN.equals(errorTag))
                {
                    errorTitle = getString(R.string.maintenance);
                    errorMsg = getString(R.string.authentication_error_maintenance);
                    dialogID = 4;
                }
                else
                {
                    errorTitle = getString(R.string.error);
                    errorMsg = getString(R.string.general_server_error_msg);
                }
                final AlertDialogFragment alertFragment = AlertDialogFragment.newInstance(
                                                                        errorTitle,
                                                                        errorMsg,
                                                                        getString(R.string.okay),
                                                                        dialogID );
                alertFragment.show(LobbyActivity.this);
            }
        }
    };

    /**
     * Ready state: label shown, button clickable, countdown text cleared.
     */
    private void onCooldownFinished()
    {
        mCollectApBonusText.setVisibility(View.VISIBLE);
        mCollectApBonus.setClickable( true );
        mBonusTimer.setText("");
    }

    /**
     * Runs on the timer thread and moves the label update to the UI thread, where views may be
     * touched.
     */
    class UpdateTimeTask extends TimerTask {

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long collect_in_secs = mModel.mPlayerVO.mGamePayload.ap_bonus.collect_in_secs;

                    if( getRemainingTimeInMilliseconds( collect_in_secs ) <= 0 )
                    {
                        onCooldownFinished();
                    }
                    else
                    {
                        mBonusTimer.setText(TimeUtil.createTimeHHMMSSString(getRemainingTimeInMilliseconds( collect_in_secs )));
                    }
                }
            });
        }
    }

    @Override
    public void updateHudValues()
    {
        super.updateHudValues();
        final PlayerVO playerVO = mModel.mPlayerVO;
        if (playerVO != null)
        {
            // The same countdown rule as the collect listener, applied whenever the HUD values
            // refresh.
            long collect_in_secs = playerVO.mGamePayload.ap_bonus.collect_in_secs;

            mBonusTimer.setText(TimeUtil.createTimeHHMMSSString(getRemainingTimeInMilliseconds(collect_in_secs)));
            if( getRemainingTimeInMilliseconds( collect_in_secs ) > 0 )
            {
                mCollectApBonusText.setVisibility( View.GONE );
                mCollectApBonus.setClickable( false );
            }
            else
            {
                onCooldownFinished();
            }
        }
    }

    public void updateBonusButton()
    {
        // The same rule again, for callers outside this activity.
        if( getRemainingTimeInMilliseconds(mModel.mPlayerVO.mGamePayload.ap_bonus.collect_in_secs) > 0 )
        {
            mCollectApBonusText.setVisibility(View.GONE );
            mCollectApBonus.setClickable( false );
        }
        else
        {
            onCooldownFinished();
        }
    }

    private void updateNextPreviousButtons()
    {
        int currentPage = mPager.getCurrentItem();
        int numPages = mPagerAdapter.getCount();
        // On a three-page pager, page 0 hides Previous and shows Next, page 2 hides Next, and page
        // 1 shows both.
        mNextPageButton.setVisibility( currentPage < numPages - 1 ? View.VISIBLE : View.GONE);
        mPrevPageButton.setVisibility(currentPage <= 0 ? View.GONE : View.VISIBLE);
    }

    private void checkScratchers()
    {
        if (mModel != null && mModel.mLoginResultVO != null) {
            ArrayList<ScratcherVO> scratchers = mModel.mLoginResultVO.player_scratchers;
            if (scratchers != null && scratchers.size() > 0) {
                // The tag includes the scratcher count, so a dialog for a given count shows once;
                // a new count gets a new tag and a new dialog.
                if(getSupportFragmentManager().findFragmentByTag(ScratcherDialogFragment.FRAGMENT_TAG + scratchers.size()) == null && !mIsPaused)
                {
                    ScratcherDialogFragment scratcherDialog = ScratcherDialogFragment.newInstance();
                    scratcherDialog.setListener(this);
                    scratcherDialog.show(this, ScratcherDialogFragment.FRAGMENT_TAG + scratchers.size());
                }
            }
        }
    }

    @Override
    public void shootCoins(int coinAmount)
    {
        // Coins are shot by the falling-coin effect.
        dropCoinsFromSky(coinAmount);
    }

    private long getRemainingTimeInMilliseconds(long collect_in_secs)
    {
        TimeUtil timeUtil = CasinoApplication.getInstance().getTimeUtil();
        // Remaining time = last collect + collect_in_secs * 1000 - now, all in elapsedRealtime.
        // Collected at 10,000 with 60 s gives 30,000 ms left at 40,000; the result turns negative
        // once the time has passed.
        return timeUtil.getLastBonusCollectTime() + collect_in_secs * 1000 - SystemClock.elapsedRealtime();
    }

    /**
     * Advances the bar by one unit per tick toward the level percentage. At level 4 from 40 it
     * climbs to 60 in 20 ticks.
     */
    class UpdateBonusProgressBar extends TimerTask {

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int level_mod_5 = mModel.mPlayerVO.mGamePayload.ap_bonus.current_level;
                    // At level 1 with progress already shown, fill the bar before wrapping back to zero
                    int level_as_percentage = (level_mod_5 == 1 && mProgressBarApBonus.getProgress() != 0) ? 100 : (level_mod_5 - 1) * 20;


                    if (mProgressBarApBonus.getProgress() < level_as_percentage) {
                        mProgressBarApBonus.setProgress(mProgressBarApBonus.getProgress() + 1);
                    } else {
                        // A cancelled Timer cannot be rescheduled, so a fresh one is created for
                        // the next collect.
                        mBonusProgressTimer.cancel();
                        mBonusProgressTimer = new Timer();
                    }
                    if (level_mod_5 == 1 && mProgressBarApBonus.getProgress() == 100)
                    {
                        mProgressBarApBonus.setProgress(0);
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Arrows update only when a scroll settles to idle, not during the drag.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateNextPreviousButtons();
        }
      }

    @Override
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
    }

    @Override
    public void onChildCountChanged(final int childCount)
    {
        if(mStage != null && mScene != null)
        {
            int targetVisibility;
            // The GL stage is hidden while the scene has no children and shown otherwise. A change
            // is posted to the UI thread only when visibility actually differs.
            if(childCount <= 0)
                targetVisibility = View.INVISIBLE;
            else
                targetVisibility = View.VISIBLE;

            if(targetVisibility != mStage.getVisibility())
            {
                final int newVisibility = targetVisibility;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mStage.setVisibility(newVisibility);
                    }
                });
            }
        }
    }

    @Override
    public void onFloatieFinished()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mHudHelper.startCoins();
                // Scratchers are checked once the floatie effects have finished.
                checkScratchers(); // check scratchers once floaties for dialog are finished
            }
        });
    }

    @Override
    public void onSurfaceFirstCreated(GL10 gl)
    {
        super.onSurfaceFirstCreated(gl);
        // The same child-count visibility rule applies when the GL surface is first created.
        if(mStage != null && mScene != null)
        {
            int targetVisibility;
            if(mScene.getNumChildren() <= 0)
                targetVisibility = View.INVISIBLE;
            else
                targetVisibility = View.VISIBLE;

            if(targetVisibility != mStage.getVisibility())
            {
                final int newVisibility = targetVisibility;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mStage.setVisibility(newVisibility);
                    }
                });
            }
        }
    }

    @Override
    public void onScratcherDismissed(float payout)
    {
        // The scratcher payout falls as coins from the top of the screen.
        dropCoinsFromSky(payout);
    }

    public void onSpecialBonusCollectDialogDismiss( float amount )
    {
        // Animation needs the activity running and a positive amount: a coin fountain plus a bar
        // tick every 16 ms. Otherwise the bar jumps straight to its level position.
        if( !mIsPaused && amount > 0 )
        {
            unleashCoinFountain(amount);
            mBonusProgressTimer.schedule(new UpdateBonusProgressBar(), 16, 16);
        }
        else
        {
            mProgressBarApBonus.setProgress((mModel.mPlayerVO.mGamePayload.ap_bonus.current_level-1) * 20);
        }
    }
}
