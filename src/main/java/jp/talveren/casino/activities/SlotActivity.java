/*
 * Runs one slot machine screen, from loading its assets to handling spins, free spins, bonus
 * games, special scatters, frenzy and tournament rankings. onCreate sets up views and three spin
 * delegates. onSurfaceFirstCreated either starts a default machine at once or runs download tasks,
 * whose completions call startMachine. onSceneReady then removes the splash and resumes any
 * pending bonus or free spins. A spin goes from spin() through the active delegate and
 * sendSpinCommand to mSpinCommandComplete, which queues stopSpin on the scene; results return
 * through onSpinComplete and the free-spin callbacks. Bets and lines live in the shared Model, and
 * mInputBlock gates touch input while bonus, scatter or frenzy UI is active.
 */
package jp.talveren.casino.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.loaders.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.BonusComingSoonDialogFragment;
import jp.talveren.casino.dialogs.BoostInfoDialogFragment;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.dialogs.BuyBoostsDialogFragment;
import jp.talveren.casino.dialogs.CollectBonusReminderDialogFragment;
import jp.talveren.casino.dialogs.ForcefulAlertDialogFragment;
import jp.talveren.casino.dialogs.FreeSpinDialogFragment;
import jp.talveren.casino.dialogs.FreeSpinFooterFragment;
import jp.talveren.casino.dialogs.SocialBonusReminderDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.TriggeredSaleDialog;
import jp.talveren.casino.dialogs.frenzy.FrenzyCompleteDialog;
import jp.talveren.casino.dialogs.social.ShareGameEventDialog;
import jp.talveren.casino.dialogs.specialscatter.FishSpecialScatterDialogFragment;
import jp.talveren.casino.dialogs.specialscatter.SpecialScatterDialogFragment;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.frenzy.FrenzyEventManager;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.ThemeSkinningHelper;
import jp.talveren.casino.interfaces.CoinShooter;
import jp.talveren.casino.loaders.tasks.ElementsConfigDownloadTask;
import jp.talveren.casino.loaders.tasks.MachineImageDownloadTask;
import jp.talveren.casino.loaders.tasks.MachineSoundDownloadTask;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.SpinCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.ForceUpgradeCommandListener;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.network.core.model.Metadata;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.scene.MainTextureManager;
import jp.talveren.casino.scene.PoolManager;
import jp.talveren.casino.scene.bonus.zombie.SpecialScatterPopup;
import jp.talveren.casino.scene.bonus.zombie.ZombieSpecialScatterPopup;
import jp.talveren.casino.scene.machine.SlotMachine;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.spin.AutoSpin;
import jp.talveren.casino.spin.AutoSpinComplete;
import jp.talveren.casino.spin.BasicSpin;
import jp.talveren.casino.spin.BasicSpinComplete;
import jp.talveren.casino.spin.FrenzySpin;
import jp.talveren.casino.spin.FrenzySpinComplete;
import jp.talveren.casino.spin.SpinDelegate;
import jp.talveren.casino.ui.BoosterFooter;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.ui.TournamentSidebarView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.util.MetaDataObserverable;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.MajorSymbolVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SlotWinVO;
import jp.talveren.casino.vo.SpecialScatterWinVO;
import jp.talveren.casino.vo.SpinResultVO;
import jp.talveren.casino.vo.SymbolVO;
import jp.talveren.casino.vo.WinVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.social.ShareLuckVO;
import jp.talveren.casino.vo.tournament.TournamentPlayerRankVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * Implements the listeners of the reel machine, purchases, special scatter popups, coin shooting
 * and the tournament manager, so all of them call back into this activity. Many callbacks wrap
 * view work in runOnUiThread, and hand reel work to the scene through queueEvent.
 */
public class SlotActivity extends MachineActivity implements SlotMachine.SlotMachineListener, PurchaseListener,
        SpecialScatterPopup.SpecialScatterResultListener, CoinShooter,
        TournamentsManager.TournamentInfoObserver, TournamentsManager.TournamentRankingObserver {
    /**
     * Request code for startActivityForResult when a bonus game activity is launched.
     * onActivityResult matches it to read the bonus id and payout.
     */
    protected final static int REQUEST_BONUS_GAME = 1;

    /**
     * Visual states of the spin button. transitionSpinButtonTo maps each one to a label and to
     * either the normal or the frenzy background.
     */
    public enum SPIN_BUTTON_STATE {
        SPIN, STOP, FRENZY_SPIN, FRENZY_STOP
    }
    /**
     * Keys used to carry the remaining free spins through saved instance state. Each spin is
     * stored under the prefix plus its index, with the count and both coin totals alongside. For
     * example, three remaining spins are stored as free_spin_0, free_spin_1 and free_spin_2, with
     * num_free_spins set to 3.
     */
    private static final String FREE_SPINS_KEY_PREFIX = "free_spin_";
    private static final String NUM_FREE_SPINS_KEY = "num_free_spins";
    private static final String FREE_SPIN_COINS_KEY = "free_spin_coins";
    private static final String FREE_SPIN_NO_BONUS_COINS_KEY = "free_spin_no_bonus_coins";
    /**
     * Alert dialog ids. onPositiveButtonClick and onNegativeButtonClick switch on them to tell
     * which dialog a button belongs to.
     */
    protected static final int SPIN_FAILED_DIALOG = 101;
    protected static final int SPECIAL_SCATTER_SPIN_FAILED_DIALOG = 102;
    protected static final int USER_BANNED_GAME_DOWN_DIALOG = 103;
    /**
     * Independent sources of an input block. mInputBlock holds a set of them, so clearing one
     * source leaves a block held by another source in place.
     */
    public enum INPUT_BLOCKER {
        FRENZY,
        BONUS,
        SCATTER }


    private ThemeSkinningHelper mAssetHelper;
    /**
     * Index into the model's allowed bets. The bet buttons, findBetIndex and adjustBet change it,
     * and the actual amount is read back through getBetValue.
     */
    private int mCurrentBetIndex = 0;
    /**
     * Set when the player taps retry on the spin-failed dialog. The next sendSpinCommand then
     * resends the last spin command instead of building a new one, and clears the flag.
     */
    private boolean mRetrySpin  = false;
    /**
     * Becomes true only inside onSceneReady. If onStop runs while it is still false, which means
     * loading was interrupted, the activity finishes instead of resuming a half-loaded machine.
     */
    private boolean mIsReady = false;
    /**
     * Set when the free-spin footer has to wait, either because the activity was paused or because
     * a bonus game activity covers it. onPostResume shows the footer and clears the flag.
     */
    protected boolean mShowFreeSpinFooterOnResume = false;
    /**
     * Running totals for the current free-spin round. Both take the triggering spin's coins and
     * scatter-pay wins. Only mFreeSpinCoinsWon also takes bonus payouts, and it feeds the
     * completion dialog, while the no-bonus total is what analytics reports. Both are reset in
     * onFreeSpinsComplete.
     */
    protected float mFreeSpinCoinsWon = 0f;
    protected float mFreeSpinNoBonusCoinsWon = 0f;
    /**
     * Set by the spin command's error handler for errors other than banned or game-down.
     * onSpinComplete then shows the retry dialog and clears the flag.
     */
    protected boolean mShowSpinErrorDialog = false;
    /**
     * Guards spin() against starting a second spin. It is cleared in onSpinComplete, or
     * immediately when the chosen delegate refuses to spin.
     */
    protected boolean mIsSpinning = false;
    /**
     * Id of the tournament running on this machine, or null. It gates the sidebar, the ranking
     * poller and rank refreshes after wins.
     */
    protected Integer mTournamentId = null;
    /**
     * Starts empty, so input is unblocked at launch. getBlockInput reports true while any source
     * is present.
     */
    private EnumSet<INPUT_BLOCKER> mInputBlock = EnumSet.noneOf(INPUT_BLOCKER.class);

    protected MainScene mMainScene;
    protected FreeSpinFooterFragment mFreeSpinFooter;
    /**
     * Free-spin count held back when a bonus game interrupts the end of a free-spin round.
     * onActivityResult passes it back into onFreeSpinsComplete.
     */
    protected int mFreeSpinsCompleted;
    /**
     * Machine id whose sounds were loaded, so that finish() unloads the same set.
     */
    private int mMachineSoundsRequested;

    /**
     * Set in spin() to one of the three delegates below, and in checkAndStartFreeSpins to the
     * basic one. onSpinComplete sends the result to this delegate's completion object, so it must
     * still be set when the result arrives.
     */
    protected SpinDelegate mActiveSpinDelegate;
    protected SpinDelegate mBasicSpinDelegate;
    protected SpinDelegate mAutoSpinDelegate;
    protected SpinDelegate mFrenzySpinDelegate;
    protected FrenzyEventManager mFrenzyEventManager;

    /** Frenzy */
    protected FrenzyCompleteDialog mPendingFrenzyDialog;
    /**
     * Backgrounds that transitionSpinButtonTo swaps between frenzy and normal spin states.
     */
    protected Drawable mFrenzySpinBg;
    protected Drawable mNormalSpinBg;

    /**
     * Free spins restored from saved state, waiting for the scene. checkAndStartFreeSpins hands
     * them over and clears this field inside a runnable queued on the scene, so the field is
     * written from more than one place.
     */
    protected volatile List<SpinResultVO> mRemainingFreeSpins;
    /**
     * End-of-free-spins result held while a bonus game runs first. onActivityResult replays
     * onFreeSpinsComplete with it and then clears it.
     */
    private SpinResultVO mPendingSpinComplete;
    /**
     * Parameters prepared for a bonus game_complete command: the bonus index followed by a list of
     * picks. It is null when nothing has been prepared or after the command finishes.
     */
    private ArrayList<Object> mRandomBonusGameRequestParams;
    protected Animation mSlideDownAni;
    private Animation mSlideUpAni;
    private Animation mXpGlowAnimation;
    /**
     * At most one special scatter UI exists at a time. startSpecialScatter only opens one when
     * both fields are null, and the scatter command listener dismisses and clears whichever is
     * set.
     */
    private SpecialScatterPopup mSpecialScatterPopup;
    private SpecialScatterDialogFragment mSpecialScatterDialogFragment;

    // view references
    private SubSamplingImageView mXpGlow;
    protected CustomTextView mEventButton;
    private CustomTextView mSpinHintText;
    private CustomTextView mSpinButtonText;
    private CustomTextView mBetButton;
    private CustomTextView mLinesButton;
    private CustomTextView mMaxBetButton;
    private CustomTextView mBoostsButton;
    protected CustomTextView mBoostBadge;

    private TextView mTextViewBet;
    private TextView mTextViewLines;
    protected CustomTextView mTextViewWin;
    private ViewGroup mFooterHud;
    private BoosterFooter mBoostFooterHud;
    private ImageView mFooterHudImage;
    private SubSamplingImageView mBoostSaleTag;

    protected TournamentSidebarView mTournamentSidebarView;
    /**
     * One-shot timer for the next tournament rank refresh. resetRankUpdatePoller replaces it and
     * cancelRankUpdatePoller stops it.
     */
    private Timer mRankingPollTimer;

    /** Constants */
    public static Integer RANKING_UPDATE_DELAY = 30*1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SlotMachineVO vo = (SlotMachineVO) mModel.mMachineVO;
        // Lets the base class run its surface lifecycle. It is cleared when the pay table or a
        // bonus game activity is opened on top, and set again in onResume.
        mRunSurfaceLifecycle = true;

        // Prevent the machine from launching if user navigates back here somehow without the data expected.
        if (vo == null || mModel.mPlayerVO == null) {
            finish();
            return;
        } else if (vo.isDefaultMachine() && vo.getElementConfig(false) == null) {
            finish();
            return;
        }

        // Built before initViews, which uses it to load the splash image.
        mAssetHelper = new ThemeSkinningHelper(vo);

        mModel.resetInputs();

        initViews();

        // Each delegate pairs the object that starts a spin with the object that handles its
        // result. spin() picks frenzy, auto or basic for each spin.
        mBasicSpinDelegate = new SpinDelegate(new BasicSpin(this), new BasicSpinComplete(this));
        mAutoSpinDelegate = new SpinDelegate(new AutoSpin(this), new AutoSpinComplete(this));
        mFrenzySpinDelegate = new SpinDelegate(new FrenzySpin(this), new FrenzySpinComplete(this));
        mFrenzySpinBg = getResources().getDrawable(R.drawable.frenzy_spinbutton);
        mNormalSpinBg = getResources().getDrawable(R.drawable.btn_spin);
    }

    /**
     * Collects every asset path the machine needs and logs whether all of them exist on storage:
     * the pay-info image, the big-win image, each frame of every major symbol and one image per
     * minor symbol. The check stops at the first missing file. Any exception is only logged, so a
     * failure here never stops loading.
     */
    private void logAssetStats() {
        try {
            final SlotMachineVO vo = (SlotMachineVO) mModel.mMachineVO;
            LayoutConfigVO layout = vo.getLayoutConfig();

            // Don't log anything for default machines
            if (vo.isDefaultMachine())
                return;

            // Paths are built under the SD assets directory with the tablet flag, so they match
            // what the download tasks store for this device type.
            List<String> toCheck = new ArrayList<String>();
            toCheck.add(Config.SD_ASSETS_DIR
                    + NameUtil.andJpgFile(vo.name, layout.pay_table.assets.pay_info_2, vo.isTablet()));
            toCheck.add(Config.SD_ASSETS_DIR + NameUtil.andPngFile(vo.name, layout.getBigWinName(), vo.isTablet()));

            Set<String> symbolNames = vo.mAllSymbols.keySet();

            for (String key : symbolNames) {
                SymbolVO symbol = vo.mAllSymbols.get(key);
                if (symbol instanceof MajorSymbolVO) {
                    MajorSymbolVO major = (MajorSymbolVO) symbol;
                    // Major symbols add one file per animation frame. For example, animation_num 4
                    // adds frames 0 to 3. Minor symbols add a single file from the "minors"
                    // folder, passed frame -1.
                    for (int frame = 0; frame < major.animation_num; frame++) {
                        toCheck.add(Config.SD_ASSETS_DIR
                                + NameUtil.andSymbolFile(symbol.mTheme, major.folder, symbol.asset_key, frame, vo.isTablet()));
                    }
                } else {
                    toCheck.add(Config.SD_ASSETS_DIR
                            + NameUtil.andSymbolFile(symbol.mTheme, "minors", symbol.asset_key, -1, vo.isTablet()));
                }
            }

            // Starts true and turns false at the first file that does not exist, so the log shows
            // whether every asset is present.
            boolean doAssetsExist = true;
            for (String fileName : toCheck) {
                File file = new File(fileName);
                if (!file.exists()) {
                    doAssetsExist = false;
                    break;
                }
            }
            Logger.logInfo(TAG, String.format("Entered machine %d %s. Assets exist? %b",
                                                            vo.id, vo.name, doAssetsExist));
        } catch (Exception e) {
            // not a big deal from the level of the game
            Log.w(TAG, "Logging asset stats failed!", e);
            return;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, when initViews has already bound the buttons. enableHudButtons
        // checks whether the scene exists before touching the reels, because the scene may not be
        // created yet.
        enableHudButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tournament observer is registered only while the activity is started. onStop removes
        // it and cancels the rank poller, so no ranking timer fires while the activity is in the
        // background.
        TournamentsManager.sharedInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TournamentsManager.sharedInstance().removeObserver(this);
        cancelRankUpdatePoller();
        // Stopping before onSceneReady means asset loading was interrupted, so the activity
        // finishes rather than resume a partly loaded machine.
        if (!mIsReady) {
            Log.e(TAG, "Sorry, we got interrupted during loading assets. Exit now!");
            finish();
        }
        // HUD bitmaps are recycled only when the activity is really finishing, since a merely
        // stopped activity will show them again.
        if (isFinishing()) {
            BitmapHelper.recycleBitmap((ImageView) findViewById(R.id.hud_top_image));
            BitmapHelper.recycleBitmap((ImageView) findViewById(R.id.hud_bottom_image));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adjust session tracking is paused and resumed together with the activity.
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Adjust.onResume(this);

        // Popups queued while this activity was in the background are launched on every resume.
        GenericPopupManager.launchQueuedPopups(this);

        mRunSurfaceLifecycle = true;

        if (mModel.mMachineVO == null) {
            finish();
        } else {
            // Clears the pay table flag that mOnClickPayTable set, so the button works again after
            // returning from PayTableActivity.
            mButtonClickedEnumSet.unset(ButtonClickedEnumSet.ButtonClicked.PAYTABLE_BTN);
            // Resumes frenzy music while a frenzy is running, otherwise the machine's own track.
            if (mFrenzyEventManager != null && mFrenzyEventManager.isFrenzyRunning()) {
                CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getFrenzyMedia());
            } else {
                CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getMachineMedia());
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A footer held back during a pause or a bonus game is shown here, once fragments can be
        // committed again.
        if (mShowFreeSpinFooterOnResume) {
            if (mFreeSpinFooter != null) {
                mFreeSpinFooter.show(this);
            }
            mShowFreeSpinFooterOnResume = false;
        }
        // A frenzy complete dialog stored through setPendingFrenzyCompleteDialog is shown once and
        // then dropped.
        if (mPendingFrenzyDialog != null) {
            mPendingFrenzyDialog.show(this);
            mPendingFrenzyDialog = null;
        }
        // The JackpotActivity subclass skips the tournament check.
        if (!(this instanceof JackpotActivity)) {
            checkMachineForActiveTournament();
        }
    }

    @Override
    protected void onDestroy() {
        if (mModel.mMachineVO != null) {
            // When the activity dies in the middle of a free-spin round or a spin, the matching
            // finish events are still sent to analytics.
            if (mIsFreeSpinning) {
                SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "machine", "event_detail", "free_finish");
            }

            // event_class carries the free-spin no-bonus total to two decimals while a free-spin
            // round has steps counted. Otherwise it carries the last spin's winnings from the
            // machine.
            if (mIsSpinning && mMainScene != null && mMainScene.mSlotMachine != null) {
                SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "spin", "event_detail", "reels_stop",
                        "event_class", mFreeSpinsStepsNum > 0
                                ? String.format("%.2f", mFreeSpinNoBonusCoinsWon)
                                : mMainScene.mSlotMachine.getLastSpinResultWinnings());
            }
            mIsSpinning = false;
            mIsFreeSpinning = false;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Releases per-machine resources: it ends the HUD helper, drops the spin delegates,
        // unloads this machine's sounds, clears the pools, unregisters the frenzy manager and
        // interrupts texture loading. It can run from onCreate before the scene exists, which is
        // why the HUD helper and the scene are null-checked.
        super.finish();
        if (mHudHelper != null) {
            mHudHelper.end();
        }
        // With the delegates set to null, a later spin() finds mActiveSpinDelegate null and starts
        // nothing.
        mAutoSpinDelegate = null;
        mBasicSpinDelegate = null;
        mFrenzySpinDelegate = null;
        if (CasinoSoundManager.getInstance() != null)
            CasinoSoundManager.getInstance().unloadMachineSounds(mMachineSoundsRequested);
        PoolManager.clearAll();

        Model.getInstance().getEventsClientInterface().removeObserver(mFrenzyEventManager);

        if(mMainScene != null && mMainScene.getTextureManager() != null) {
            ((MainTextureManager) mMainScene.getTextureManager()).interruptLoading();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Free spins are saved only when the machine still holds a remaining list. Each spin is
        // saved under its own indexed key because the bundle stores items one by one.
        if (mMainScene != null && mMainScene.mSlotMachine != null) {
            List<SpinResultVO> freeSpins = mMainScene.mSlotMachine.getRemainingFreeSpins();
            if (freeSpins != null) {
                for (int i = 0; i < freeSpins.size(); i++) {
                    outState.putSerializable(FREE_SPINS_KEY_PREFIX + i, freeSpins.get(i));
                }
                outState.putInt(NUM_FREE_SPINS_KEY, freeSpins.size());
                outState.putFloat(FREE_SPIN_COINS_KEY, mFreeSpinCoinsWon);
                outState.putFloat(FREE_SPIN_NO_BONUS_COINS_KEY, mFreeSpinNoBonusCoinsWon);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when the key is missing, so a bundle saved without free spins leaves
        // mRemainingFreeSpins null.
        int numFreeSpins = savedInstanceState.getInt(NUM_FREE_SPINS_KEY);
        if (numFreeSpins > 0) {
            mRemainingFreeSpins = new LinkedList<SpinResultVO>();
            for (int i = 0; i < numFreeSpins; i++) {
                SpinResultVO vo = (SpinResultVO) savedInstanceState.getSerializable(FREE_SPINS_KEY_PREFIX + i);
                mRemainingFreeSpins.add(vo);
            }
            mFreeSpinCoinsWon = savedInstanceState.getFloat(FREE_SPIN_COINS_KEY);
            mFreeSpinNoBonusCoinsWon = savedInstanceState.getFloat(FREE_SPIN_NO_BONUS_COINS_KEY);
        } else {
            mRemainingFreeSpins = null;
        }
    }

    @Override
    public void onSurfaceFirstCreated(GL10 gl) {
        super.onSurfaceFirstCreated(gl);

        // bypass loading our asset archive if we are using the default machine
        final SlotMachineVO vo = (SlotMachineVO) mModel.mMachineVO;
        // A default machine has no downloads: its sounds are loaded on the UI thread, and
        // startMachine(10) is called right away. Other machines run loadMachineAssets, which
        // starts the machine later from onTaskComplete.
        if (vo.isDefaultMachine()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!SlotActivity.this.isFinishing()) {

                        // Loading may already be finished and the bar removed, so the bar is
                        // null-checked.
                        if (mLoadingBar != null)
                            mLoadingBar.setProgress(75);

                        CasinoSoundManager.getInstance().loadMachineSounds(vo);
                        mMachineSoundsRequested = vo.id;
                    }
                }
            });

            startMachine(10);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    loadMachineAssets();
                }
            });
        }
    }

    @Override
    public void onSceneReady() {
        // Two runnables are posted in order. The first finishes the loading UI and resumes any
        // pending bonus or free spins. The second then creates the frenzy manager.
        runOnUiThread(new Runnable() {
            public void run() {

                if (!hasWindowFocus() && mIsPaused)
                    return;

                // Reached only when the window has focus or the activity is not paused. Otherwise
                // the early return leaves mIsReady false, so a later onStop finishes the activity.
                mIsReady = true;

                // remove splash screen and loading bar
                View splash = findViewById(R.id.iv_splash);
                ViewGroup parent = (ViewGroup) splash.getParent();
                parent.removeView(splash);
                // The splash bitmap is recycled after its view is removed, to free the memory of a
                // full-screen image.
                BitmapHelper.recycleBitmap((ImageView) splash);
                parent.removeView(findViewById(R.id.progress_meter_layout));
                // Cleared so that setLoadingProgress and the default-machine runnable leave the
                // removed bar alone from now on.
                mLoadingBar = null;
                CustomTextView tv_loading1 = (CustomTextView) findViewById(R.id.tv_loading1);
                tv_loading1.clearAnimation();
                parent.removeView(tv_loading1);
                CustomTextView tv_loading2 = (CustomTextView) findViewById(R.id.tv_loading2);
                tv_loading2.clearAnimation();
                parent.removeView(tv_loading2);

                // apply skin
                mAssetHelper.skinPlayActivity(SlotActivity.this);

                if (mModel.mMachineVO != null) {
                    // send analytics game event
                    SlotsAnalytics.sendGameEvent(SlotActivity.this, "game_event",
                            "event_category", "machine", "event_detail", "loaded_" + mModel.mMachineVO.id);
                }

                // check for available bonus game
                boolean startedBonus = checkAndStartBonusGame((SlotMachineVO) mModel.mMachineVO);
                // A pending bonus game takes priority. Restored free spins start only when no
                // bonus was started.
                if (!startedBonus) {
                    // check for available free spins
                    checkAndStartFreeSpins();
                }

                if (isPopupLaunchable() && !mIsPaused) {
                    GenericPopupManager.launchQueuedPopups(SlotActivity.this);
                }
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The frenzy manager is created only after the scene is ready, and it is
                // registered with the events client. finish() unregisters it, and startFrenzy
                // creates one on demand if it is still missing.
                mFrenzyEventManager = new FrenzyEventManager(SlotActivity.this);
                Model.getInstance().getEventsClientInterface().addObserver(mFrenzyEventManager);
            }
        });
    }

    /**
     * Determine whether to launch any queued popups for this machine activity.
     * @return True if queued popups should be launched when the machine is ready
     */
    protected boolean isPopupLaunchable() {
        // Hook for subclasses. Returning false keeps queued popups from launching in onSceneReady.
        return true;
    }

    @Override
    protected void onShowLevelUp() {
        super.onShowLevelUp();
        // Adds the level-up balloons to the scene after the base class shows the level-up.
        mMainScene.createBalloons();
    }

    /**
     * May be called from any thread. The update is posted to the UI thread and skipped once the
     * bar has been removed.
     */
    public void setLoadingProgress(final int progress) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mLoadingBar != null)
                    mLoadingBar.setProgress(progress);
            }
        });
    }

    @Override
    protected void loadMachineAssets() {
        // Builds one task array: the config download at index 0, one entry per bonus game at 1 to
        // n, the image download at n+1 and the sound download at n+2. For example, two bonus games
        // give an array of 5.
        final SlotMachineVO vo = (SlotMachineVO) mModel.mMachineVO;

        Task[] tasks;

        int numBonusGames;
        // Bonus game downloads are included only for machines that have a special scatter.
        // Otherwise the array holds just the three machine tasks.
        if (vo.hasSpecialScatter())
            numBonusGames = vo.mBonusGames.size();
        else
            numBonusGames = 0;

        tasks = new Task[3 + numBonusGames];

        // add config download task first so it gets executed first
        final ElementsConfigDownloadTask configTask = new ElementsConfigDownloadTask(vo, false, 3);
        // The config task goes first so it is executed before the others.
        tasks[0] = configTask;

        for (int i = 0; i < numBonusGames; i++)
            tasks[i + 1] = BonusGameVO.getByBonusGameId(vo.mBonusGames.get(i)).createDownloadTasks();

        // Kept in a field so onTaskComplete can clear it when it finishes.
        mAssetTask = new MachineImageDownloadTask(vo, false, 3);
        mAssetTask.setTaskListener(this);
        tasks[numBonusGames + 1] = mAssetTask;

        mSoundTask = new MachineSoundDownloadTask(vo, false);
        tasks[numBonusGames + 2] = mSoundTask;

        executeTasks(tasks);
    }

    @Override
    public void onTaskComplete(Task task) {

        // Completions that arrive after finish() are ignored.
        if (isFinishing())
            return;

        super.onTaskComplete(task);

        // The asset check runs after the config task whether or not it succeeded, because it needs
        // the layout that the config provides.
        if (task instanceof ElementsConfigDownloadTask)
            logAssetStats();

        // Only a failed config download is reported, with a download error and a log. Other failed
        // tasks are ignored here.
        if (!task.isSucceeded()) {
            if (task instanceof ElementsConfigDownloadTask) {
                displayDownloadError();
                final String message = "ERROR_ANDROID_CONFIG: " + mModel.mMachineVO.name + "/android_config.json, TASK FAILED!";
                Logger.logError(message);
                Log.e(TAG, message);
            }
        } else {

            // Both the image and the sound branches clear their task field and then ask
            // areMachineAssetsReady, so the machine can be started from either completion.
            if (task instanceof MachineImageDownloadTask) {
                mAssetTask = null;

                if (areMachineAssetsReady())
                    startMachine(0);

            } else if (task instanceof MachineSoundDownloadTask) {

                // Checked again because the activity may have started finishing after the first
                // check.
                if (isFinishing())
                    return;

                mSoundTask = null;

                if (areMachineAssetsReady())
                    startMachine(0);

                // Sounds are loaded on the UI thread. The machine id is recorded so that finish()
                // unloads the same sounds.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            CasinoSoundManager.getInstance().loadMachineSounds((SlotMachineVO) mModel.mMachineVO);
                            mMachineSoundsRequested = mModel.mMachineVO.id;
                        }
                    }
                });
            }

            // Every successful task advances the loading bar.
            runOnUiThread(mUpdateLoadingBarRunnable);
        }
    }

    @Override
    protected BaseScene createScene() {
        // Stored so the rest of the activity can reach the scene and its reel machine.
        mMainScene = new MainScene(this);
        return mMainScene;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_play_hud;
    }

    private void initViews() {
        // setup animation
        mSlideDownAni = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_bottom);
        // Slide animations are shared: mSlideDownAni hides footers when free spins start, and
        // mSlideUpAni brings them back.
        mSlideUpAni = AnimationUtils.loadAnimation(this, R.anim.slide_up_from_bottom);

        // set images
        ImageView splashIv = (ImageView) findViewById(R.id.iv_splash);
        splashIv.setVisibility(View.VISIBLE);
        mAssetHelper.setImageBitmap(splashIv, mModel.mMachineVO.getLoadingScreenPath());

        mLoadingBar = (ProgressBar) findViewById(R.id.progress_meter);
        findViewById(R.id.progress_meter_layout).setVisibility(View.VISIBLE);

        // The two loading labels fade in opposite phase: tv_loading1 goes from 1 to 0 while
        // tv_loading2 goes from 0 to 1, each for 800 ms, reversing without end, so the labels
        // cross-fade. onSceneReady clears both animations.
        Animation loadingAnimation = new AlphaAnimation(1.0f, 0.0f);
        loadingAnimation.setDuration(800);
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.tv_loading1).startAnimation(loadingAnimation);

        loadingAnimation = new AlphaAnimation(0.0f, 1.0f);
        loadingAnimation.setDuration(800);
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.tv_loading2).startAnimation(loadingAnimation);

        // Must be bound before initFooterViewReferences, which writes the starting win value into
        // it.
        mTextViewWin = (CustomTextView) findViewById(R.id.tv_win);

        mPayTableButton = (CustomTextView) findViewById(R.id.btn_pay_table);
        mPayTableButton.setVisibility(View.VISIBLE);
        mPayTableButton.setOnClickListener(mOnClickPayTable);
        mPayTableButton.setClickable(true);

        // Footer bindings come before the header bindings. The footer call ends with
        // applyMaxBetForSeveralSpins, which needs the bet, lines and total bet views bound inside
        // it.
        initFooterViewReferences();

        mHeaderHud = (ViewGroup) findViewById(R.id.header);
        mBuyButton = (CustomTextView) findViewById(R.id.btn_buy);
        mSettingsButton = (CustomButton) findViewById(R.id.btn_settings);

        mXpGlow = (SubSamplingImageView) findViewById(R.id.xp_meter_glow);

        mLobbyButton = (CustomTextView) findViewById(R.id.to_lobby);
        mLobbyButton.setVisibility(View.VISIBLE);
        mLobbyButton.setOnClickListener(mOnClickLobby);
        mLobbyButton.setClickable(true);

        // The XP glow fades in over 300 ms and reverses once, so one run takes 600 ms and ends
        // hidden.
        mXpGlowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mXpGlowAnimation.setDuration(300);
        mXpGlowAnimation.setRepeatCount(1);
        mXpGlowAnimation.setRepeatMode(Animation.REVERSE);

        // The boost badge pulses from 1.0 to 1.7 scale around its centre, 100 ms each way, until
        // stopBoostAnimation clears it.
        mBoostBadgePulsateAnimation = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        mBoostBadgePulsateAnimation.setDuration(100);
        mBoostBadgePulsateAnimation.setRepeatCount(Animation.INFINITE);
        mBoostBadgePulsateAnimation.setRepeatMode(Animation.REVERSE);

        // Read through an overridable method so subclasses can supply their own win pulse.
        mWinAmountPulsateAnimation = getWinAmountPulsateAnimation();

        // Bound here because both enableHudButtons and disableHudButtons call into the sidebar.
        mTournamentSidebarView = (TournamentSidebarView) findViewById(R.id.hud_tournament);


        // Restore the state of the autospin toggle button.
        setAutoSpin(CasinoPreferences.getInstance().isAutoSpin());

        mEventButton = (CustomTextView) findViewById(R.id.btn_events);

        // Applies the badge at once. It needs mBoostFooterHud, which was bound in
        // initFooterViewReferences.
        updateBoostOverlay(0);
    }

    /**
     * Scales to 1.5 around the centre for 150 ms, with 3 reversing repeats. That gives four
     * passes, grow, shrink, grow, shrink, which end at normal size after 600 ms.
     */
    protected Animation getWinAmountPulsateAnimation() {
        Animation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(150);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Overridable so subclasses can bind a different footer layout. The spin text, the hint and
     * the button share one long-click listener, so a long press on any of them toggles auto-spin.
     */
    protected void initFooterViewReferences() {
        mTextViewLines = (TextView) findViewById(R.id.tv_lines);
        mTextViewBet = (TextView) findViewById(R.id.tv_bet);
        mTextViewTotalBet = (CustomTextView) findViewById(R.id.tv_total_bet);
        // Shows a zero win at start. It relies on mTextViewWin being bound first.
        mTextViewWin.setText(Config.formatDecimal(0));

        mFooterHud = (ViewGroup) findViewById(R.id.footer);
        mBoostFooterHud = (BoosterFooter) findViewById(R.id.boost_footer);
        mFooterHudImage = (ImageView) findViewById(R.id.hud_bottom_image);
        mBoostBadge = (CustomTextView) findViewById(R.id.boost_overlay);
        mBoostsButton = (CustomTextView) findViewById(R.id.btn_boosts);
        mBoostSaleTag = (SubSamplingImageView) findViewById(R.id.boost_sale_tag);
        mBetButton = (CustomTextView) findViewById(R.id.bet);
        mLinesButton = (CustomTextView) findViewById(R.id.lines);
        mMaxBetButton = (CustomTextView) findViewById(R.id.maxlines);
        mSpinButtonText = (CustomTextView) findViewById(R.id.spinText);
        mSpinButtonText.setOnLongClickListener(mLongClickListener);
        mSpinHintText = (CustomTextView) findViewById(R.id.spinHintText);
        mSpinHintText.setOnLongClickListener(mLongClickListener);
        mPlayButton = (SubSamplingImageView) findViewById(R.id.spinButton);
        mPlayButton.setOnLongClickListener(mLongClickListener);

        // Picks the starting bet and lines once all footer views exist.
        applyMaxBetForSeveralSpins();
    }

    /**
     * Calculates the index into mModel.mBetsAllowed up to which it is possible to spin the machine the
     * minimum number of times as defined by the SharedGameProperties
     */
    private int findBetIndex() {
        // Finds the highest bet index at which the balance covers at least minSpins spins at
        // maximum lines. For example, with 1000 coins, 25 lines, bets [1, 2, 5] and minSpins 20,
        // the spin counts are 40, 20 and 8, so the result is index 1. If no bet qualifies, the
        // result is 0.
        double coinsOnHand = mModel.mPlayerVO.money;
        int index = 0;
        long numSpins = Long.MAX_VALUE;
        long minSpins;
        try {
            // Falls back to 20 spins when the login result or its shared properties are missing.
            minSpins = mModel.mLoginResultVO.shared_game_properties.min_spins_on_starting_bet;
        } catch (NullPointerException e) {
            Logger.logError("Null while setting minspins");
            minSpins = 20;
        }
        // Each qualifying bet overwrites the index, so with ascending bets the last qualifying one
        // wins.
        for (int i = 0, size = mModel.mBetsAllowed.size(); i < size; i++) {
            float f = mModel.mBetsAllowed.get(i);
            // The cast drops the fraction. 1000 / (25 × 3) = 13.3 counts as 13 spins.
            final int tmpSpins = (int) (coinsOnHand / (((SlotMachineVO) mModel.mMachineVO).max_payable_lines * f));
            if (tmpSpins >= minSpins) {
                index = i;
                numSpins = Math.min(tmpSpins, numSpins);
            }
        }
        return index;
    }

    /**
     * Posted on mHandler after a lines or max-bet change. It hands the payline hide to the scene's
     * queue, because paylines belong to the reel machine.
     */
    private Runnable mHideLinesRunnable = new Runnable() {
        @Override
        public void run() {
            mMainScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mMainScene.mSlotMachine.hidePaylines();
                }
            });
        }
    };

    /**
     * Writes the model and shows lines against the maximum, for example "5/25", then refreshes the
     * total bet.
     */
    private void setLines(int value) {
        mModel.mCurrentLines = value;
        mTextViewLines.setText(value + "/" + ((SlotMachineVO) mModel.mMachineVO).max_payable_lines);
        formatTextViewTotalBet();
    }

    /**
     * Bets of 10 or more are shown as whole numbers through an int cast, so 12.5 displays as 12.
     * Smaller bets are shown with decimals.
     */
    protected void setBet(float value) {
        mModel.mCurrentBet = value;
        if (value >= 10) {
            mTextViewBet.setText(Config.formatInteger((int) value));
        } else {
            mTextViewBet.setText(Config.formatDecimal(mModel.mCurrentBet));
        }
        formatTextViewTotalBet();

    }

    /**
     * Tries to adjust the current bet per line so that it is possible to spin the machine at least once
     * after spinning.
     *
     * @return True iff it was possible to adjust the bet so that at least one spin is possible
     */
    public boolean adjustBet() {
        // Tries the current lines first and then fewer, and for each line count tries bet indexes
        // from the current one (capped to the last valid one) downward. The first pair the balance
        // covers is applied. For example, with 30 coins, 25 lines and bets [0.5, 1, 2] at index 2:
        // 25 × 2 = 50 is too much and 25 × 1 = 25 fits, so the result is 25 lines at a bet of 1.
        // If even one line at the lowest bet is unaffordable, it returns false without changing
        // anything.
        boolean result = true;
        for (int l = mModel.mCurrentLines; l >= 1; --l) {
            for (int i = Math.min(mCurrentBetIndex, mModel.getBetSize() - 1); i >= 0; --i) {
                if (mModel.mPlayerVO.money >= mModel.getBetValue(i) * l) {
                    setLines(l);
                    Model mModel = this.mModel;
                    mCurrentBetIndex = i;
                    setBet(mModel.getBetValue(i));
                    return result;
                }
            }
        }
        return false;
    }

    /**
     * Runs the same search as adjustBet but applies nothing. It returns true when some pair at or
     * below the current lines and bet fits the balance.
     */
    public boolean canAdjustBet() {
        boolean result = true;
        for (int l = mModel.mCurrentLines; l >= 1; --l) {
            for (int i = Math.min(mCurrentBetIndex, mModel.getBetSize() - 1); i >= 0; --i) {
                if (mModel.mPlayerVO.money >= mModel.getBetValue(i) * l)
                    return result;
            }
        }
        return false;
    }

    /**
     * Checked in order: a pending forced upgrade shows the update dialog, an invalid session shows
     * its alert, and only then does a spin start, provided none is running.
     */
    protected void spin() {
        if (mModel.mForceUpgrade) {
            ForcefulAlertDialogFragment dlg = ForcefulAlertDialogFragment.newInstance(getString(R.string.update_available),
                    getString(R.string.update_jackpotslots), getString(R.string.okay), 3);
            dlg.show(this, "update_dialog");
        } else if (mModel.mInvalidSession) {
            StackDialogManager.get().showInvalidSessionAlert();
        } else if (!mIsSpinning) {
            mIsSpinning = true;
            // Delegate priority is frenzy first, then auto-spin mode, then a basic spin.
            if (mFrenzyEventManager != null && mFrenzyEventManager.isFrenzyRunning()) {
                mActiveSpinDelegate = mFrenzySpinDelegate;
            } else if (mAutoSpinEnabled){
                mActiveSpinDelegate = mAutoSpinDelegate;
            } else {
                mActiveSpinDelegate = mBasicSpinDelegate;
            }
            // When the delegate declines to spin, mIsSpinning is cleared so the next tap can try
            // again.
            if (mActiveSpinDelegate != null && !mActiveSpinDelegate.mSpin.spin()) {
                mIsSpinning = false;
            }
        }
    }

    /**
     *  change spinbutton text and background
     */
    public void transitionSpinButtonTo(SPIN_BUTTON_STATE newState) {
        // Each state sets a label and one of the two backgrounds. Only STOP also turns auto-spin
        // mode back on, when the saved preference wants it but the mode is currently off.
        if (newState == SPIN_BUTTON_STATE.SPIN) {
            mSpinButtonText.setText(R.string.stop);
            mPlayButton.setBackgroundDrawable(mNormalSpinBg);
        } else if (newState == SPIN_BUTTON_STATE.STOP) {
            mSpinButtonText.setText(R.string.spin);
            mPlayButton.setBackgroundDrawable(mNormalSpinBg);
            // Re-enable autospin if appropriate.
            if (!mAutoSpinEnabled && CasinoPreferences.getInstance().isAutoSpin()) {
                setAutoSpin(true);
            }
        } else if (newState == SPIN_BUTTON_STATE.FRENZY_SPIN) {
            mSpinButtonText.setText(R.string.stop);
            mPlayButton.setBackgroundDrawable(mFrenzySpinBg);
        } else if (newState == SPIN_BUTTON_STATE.FRENZY_STOP) {
            mSpinButtonText.setText(R.string.frenzy_spin);
            mPlayButton.setBackgroundDrawable(mFrenzySpinBg);
        }
    }

    /**
     * Overridable so subclasses can handle spin responses with their own listener.
     */
    protected CommandCompleteListener<CommandResponse> getSpinCommandCompleteListener() {
        return mSpinCommandComplete;
    }

    /**
     * Positional parameters of the spin command: machine id, lines, bet per line, music flag as 1
     * or 0, auto-spin mode as 1 or 0, current boost id, and a trailing 0.
     */
    protected ArrayList<Object> getSpinParams() {
        ArrayList<Object> params = new ArrayList<Object>(6);
        params.add(mModel.mMachineVO.id);
        params.add(mModel.mCurrentLines);
        params.add(mModel.mCurrentBet);
        params.add(CasinoPreferences.getInstance().isMusicEnabled() ? 1 : 0);
        params.add(mAutoSpinEnabled ? 1 : 0);
        params.add(mBoostFooterHud.getCurrentBoostId());
        params.add(0);
        return params;
    }

    /******************************
     * Boost Footer Button Handlers
     *******************************/
    private boolean mIsBoostFooterUp;

    /**
     * Sets mIsBoostFooterUp, which is true while the booster footer replaces the spin footer.
     * While it is up, onTouch ignores reel taps and showHuds brings back this footer instead of
     * the spin one.
     */
    public void onClickBoosts(View view) {
        mIsBoostFooterUp = true;
        setSpinFooterViewVisible(false);
        setBoosterFooterViewVisible(true);

        // Refreshes the booster counts and highlights the boost currently chosen before the player
        // picks.
        mBoostFooterHud.updateBoostHUD();
        mBoostFooterHud.highlightBoostButton(mBoostFooterHud.getCurrentBoostId());
    }

    /**
     * Rewrites bet and lines so the labels and the total bet reflect any boost choice made while
     * the booster footer was up.
     */
    public void onClickCloseBoosts(View view) {
        mIsBoostFooterUp = false;
        setBoosterFooterViewVisible(false);
        setSpinFooterViewVisible(true);
        updateBoostOverlay(0);
        setBet(mModel.getBetValue(mCurrentBetIndex));
        setLines(mModel.mCurrentLines);
    }

    public void onClickBoostInfo(View view) {
        BoostInfoDialogFragment.newInstance().show(this);
    }

    public void onClickBuyMoreBoosters(View view) {
        BuyBoostsDialogFragment.newInstance().show(this);
    }

    /**
     * The four booster buttons pass ids 1 to 4 to toggleBoost: onClickBooster2x passes 1, through
     * onClickBooster5x passing 4.
     */
    public void onClickBooster2x(View view) {
        mBoostFooterHud.toggleBoost(this, 1);
    }

    public void onClickBooster3x(View view) {
        mBoostFooterHud.toggleBoost(this, 2);
    }

    public void onClickBooster4x(View view) {
        mBoostFooterHud.toggleBoost(this, 3);
    }

    public void onClickBooster5x(View view) {
        mBoostFooterHud.toggleBoost(this, 4);
    }

    /**
     * Ignored while the reels are busy. Lines go up by one to the maximum and then wrap to 1,
     * hiding the old paylines first. For example, a tap at 25 of 25 gives 1.
     */
    public void onClickLines(View view) {
        if (mMainScene.mSlotMachine.isReady()) {
            CasinoSoundManager.getInstance().play(11);
            if (mModel.mCurrentLines < ((SlotMachineVO) mModel.mMachineVO).max_payable_lines) {
                setLines(++mModel.mCurrentLines);
            } else { // roll over to 1.
                mMainScene.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mMainScene.mSlotMachine.hidePaylines();
                    }
                });
                setLines(1);
            }
            // Shows the paylines for the new count. Any pending hide is removed and a new one is
            // posted, so the lines stay visible until 2 seconds after the last tap.
            mMainScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mMainScene.mSlotMachine.showPaylines(mModel.mCurrentLines);
                }
            });
            // Start timer to hide the paylines again.
            mHandler.removeCallbacks(mHideLinesRunnable);
            mHandler.postDelayed(mHideLinesRunnable, 2000);
        }
    }

    public void onClickBet(View view) {
        if (mMainScene.mSlotMachine.isReady()) {
            CasinoSoundManager.getInstance().play(11);
            // The bet index wraps around: with 5 bets, a tap at index 4 goes back to 0.
            mCurrentBetIndex = (mCurrentBetIndex + 1) % mModel.getBetSize();
            setBet(mModel.getBetValue(mCurrentBetIndex));
        }
    }

    public void onClickMaxBet(View view) {
        if (mMainScene.mSlotMachine.isReady()) {
            CasinoSoundManager.getInstance().play(12);

            // Max bet picks the last bet index and the machine's maximum lines in one tap, then
            // shows the paylines for 2 seconds.
            mCurrentBetIndex = mModel.getBetSize() - 1;
            setBet(mModel.getBetValue(mCurrentBetIndex));
            mModel.mCurrentLines = ((SlotMachineVO) mModel.mMachineVO).max_payable_lines;
            setLines(mModel.mCurrentLines);
            // Show paylines for 2 seconds
            mMainScene.mSlotMachine.showPaylines(mModel.mCurrentLines);
            // Start timer to hide the paylines again.
            mHandler.removeCallbacks(mHideLinesRunnable);
            mHandler.postDelayed(mHideLinesRunnable, 2000);
        }
    }

    /**
     * Sets the bet from findBetIndex and sets lines to the maximum. It does nothing until the
     * model and all three bet views exist.
     */
    public void applyMaxBetForSeveralSpins() {
        if (mModel != null && mTextViewBet != null && mTextViewLines != null && mTextViewTotalBet != null) {
            mCurrentBetIndex = findBetIndex();
            setBet(mModel.getBetValue(mCurrentBetIndex));
            setLines(((SlotMachineVO) mModel.mMachineVO).max_payable_lines);
        }
    }

    public void onClickSpin(View view) {
        // Taps are ignored while any input blocker is set.
        if (!getBlockInput()) {
            if (mAutoSpinEnabled) {
                CasinoSoundManager.getInstance().play(0);
                // In auto-spin mode a tap flips auto-spinning. Turning it off returns here.
                // Turning it on goes on to spin when the reels are ready.
                if (!toggleAutoSpin(!mIsAutoSpinning))
                    return; // done.
            }

            // Ready reels start a spin. Busy reels are fast-forwarded instead, unless auto-spin
            // mode is on.
            if (mMainScene.mSlotMachine.isReady()) {
                spin();
            } else { // a spin is in progress. Stop it!
                if (!mAutoSpinEnabled) {
                    CasinoSoundManager.getInstance().play(0);
                    mMainScene.queueEvent(new Runnable() {
                        public void run() {
                            mMainScene.mSlotMachine.fastForward();
                        }
                    });
                    // The button is disabled after a fast-forward so the stop cannot be tapped
                    // twice.
                    setSpinButtonEnabled(false);
                }
            }
        }
    }

    /**
     * Posted by scheduleAutoSpin for the next automatic spin. toggleAutoSpin(false) removes it.
     */
    protected Runnable mAutoSpinRunnable = new Runnable() {
        public void run() {
            spin();
        }
    };

    /**
     * A long press toggles auto-spin mode, saves it as the preference, plays a sound and starts a
     * spin when the mode turns on.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mMainScene.mSlotMachine.isReady()) {
                // During a frenzy the mode is left unchanged, but the press is still consumed.
                if (!mFrenzyEventManager.isFrenzyRunning()) { // disable turning on autospin during Frenzy.
                    // Toggle the autospin.
                    CasinoPreferences.getInstance().setAutoSpin(mAutoSpinEnabled = !mAutoSpinEnabled);
                    setAutoSpin(mAutoSpinEnabled);
                    CasinoSoundManager.getInstance().play(mAutoSpinEnabled ? 11 : 10);
                    if (mAutoSpinEnabled) {
                        spin();
                    }
                }
                // The press is consumed only when the reels are ready. Otherwise it falls through
                // to normal click handling.
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener mOnClickLobby = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Going back to the lobby is refused while a dialog is showing.
            if (!mDialogManager.isShowing()) {
                CasinoSoundManager.getInstance().play(0);
                finish();
            }
        }
    };

    protected View.OnClickListener mOnClickPayTable = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Refused while another button flag is set, while paused, or while the reels are busy.
            // The flag it sets is cleared in onResume.
            if (!mButtonClickedEnumSet.isClicked() && !mIsPaused && mMainScene.mSlotMachine.isReady()) {
                CasinoSoundManager.getInstance().play(0);
                mButtonClickedEnumSet.set(ButtonClickedEnumSet.ButtonClicked.PAYTABLE_BTN);
                startActivity(new Intent(SlotActivity.this, PayTableActivity.class));
                // The surface lifecycle pauses while the pay table covers the machine.
                mRunSurfaceLifecycle = false;
            }
        }
    };

    /**
     * mAutoSpinEnabled is the mode, in which the spin button toggles auto-spin, and it is saved in
     * preferences. mIsAutoSpinning says whether an auto-spin run is active.
     */
    protected boolean mAutoSpinEnabled = false;
    protected boolean mIsAutoSpinning = false;
    /**
     * True from onFreeSpinsStart until the free-spin dialog closes, a bonus returns or a spin
     * error clears it. Normal HUD money updates are skipped while it is set.
     */
    protected boolean mIsFreeSpinning = false;

    /**
     * Start or stop autospinning.
     *
     * @param start
     *            true to start now
     */
    public boolean toggleAutoSpin(boolean start) {
        // Records the new run state and returns the same value, so onClickSpin knows whether to
        // carry on to a spin.
        mIsAutoSpinning = start;
        // During a frenzy the button text is left alone, because the frenzy states own the label.
        if (mFrenzyEventManager == null || !mFrenzyEventManager.isFrenzyRunning()) { // reset spin button text if not
            // during Frenzy.
            if (start) {
                mSpinButtonText.setText(getString(R.string.stop_auto_spin));
            } else {
                // Stopping also removes a pending auto-spin, so no spin fires after the stop.
                mHandler.removeCallbacks(mAutoSpinRunnable);
                mSpinButtonText.setText(getString(R.string.auto_spin));
            }
        }
        return start;
    }

    /**
     * Turn autospin on/off, affecting the button appearance accordingly. NOTE: Does NOT start autospinning unless
     * spin is pressed.
     *
     * @param autoSpin
     *            True results in autoSpin on, false results in off.
     */
    public void setAutoSpin(boolean autoSpin) {
        // Sets only the mode and the labels. The hint text tells the player which gesture switches
        // the mode.
        mAutoSpinEnabled = autoSpin;
        if (autoSpin) {
            // to auto spin. Tap to start.
            if (mIsAutoSpinning) {
                mSpinButtonText.setText(R.string.stop_auto_spin);
            } else {
                mSpinButtonText.setText(R.string.auto_spin);
            }
            mSpinHintText.setText(R.string.tap_spin_hint);
            setSpinButtonEnabled(true);
        } else {
            // off auto spin. Tap to spin.
            mSpinButtonText.setText(R.string.spin);
            mSpinHintText.setText(R.string.auto_spin_hint);
            if (mIsAutoSpinning) {
                setSpinButtonEnabled(false);
            }
        }
    }

    /**
     * Enables or disables the text, the hint and the button together, so none of them is left
     * tappable alone.
     */
    public void setSpinButtonEnabled(boolean enable) {
        if (enable) {
            mSpinButtonText.enable();
            mSpinHintText.enable();
        } else {
            mSpinButtonText.disable();
            mSpinHintText.disable();
        }
        mPlayButton.setClickable(enable);
    }

    /**
     * Vibrates with the big-win pattern, without repeating, since -1 is the Vibrator's no-repeat
     * index, and hides the HUDs on the UI thread.
     */
    public void onBigWin(SpinResultVO spinResult) {
        if (spinResult != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    CasinoApplication.getInstance().getVibrator().vibrate(Config.BIG_WIN_VIBRATION, -1);
                    showHuds(false);
                }
            });
        }
    }

    /**
     * Reel-start analytics are not sent for free spins.
     */
    public void onSpinStart() {
        if (!mIsFreeSpinning) {
            SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "spin", "event_detail", "reels_start");
        }
    }

    public void onSpinComplete(final SpinResultVO spinResult) {
        // Media volume is set to 0.8 at the end of every spin, whatever the result.
        CasinoSoundManager.getInstance().setMediaVolume(0.8f);

        // event_class is formatted to two decimals, for example 12.5 becomes "12.50". It carries
        // the free-spin no-bonus total while a free-spin round is counted, otherwise this spin's
        // coins.
        if (spinResult != null) {
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "spin", "event_detail", "reels_stop", "event_class",
                    mFreeSpinsStepsNum > 0 ? String.format("%.2f", mFreeSpinNoBonusCoinsWon)
                            : String.format("%.2f", spinResult.coins_won));
        }

        runOnUiThread(new Runnable() {
            public void run() {
                // Cleared on the UI thread so that spin() on that thread sees it before any new
                // tap.
                mIsSpinning = false;
                if (spinResult != null) {
                    // If the model lost its machine or player data while the reels turned, the
                    // activity finishes instead of applying the result.
                    if (mModel.mMachineVO == null || mModel.mPlayerVO == null) {
                        finish();
                        return;
                    }

                    // The result is handed to the completion object of the delegate that started
                    // the spin.
                    mActiveSpinDelegate.mSpinComplete.setSpinResult(spinResult);
                    mActiveSpinDelegate.mSpinComplete.onSpinComplete();

                } else {
                    // A null result means the spin failed. The delegate is told first, then the
                    // retry dialog is offered only for errors that set mShowSpinErrorDialog and
                    // only while not paused.
                    mActiveSpinDelegate.mSpinComplete.onSpinError();

                    if (mShowSpinErrorDialog) {
                        mShowSpinErrorDialog = false;
                        if (!mIsPaused) {
                            final String errorTitle = getString(R.string.error);
                            final String errorMsg = getString(R.string.spin_server_error_msg);
                            AlertDialogFragment.newInstance(
                                    errorTitle,
                                    errorMsg,
                                    getString(R.string.retry),
                                    getString(R.string.cancel),
                                    false,
                                    SlotActivity.SPIN_FAILED_DIALOG)
                                    .show(SlotActivity.this, "spin failed dialog");
                            enableHudButtons();
                            mIsFreeSpinning = false;
                        }
                    } else {
                        enableHudButtons();
                    }
                }
            }
        });
    }

    public void onFreeSpinDialogClosed(float coinsWon) {
        mHudHelper.startXp();
        formatTextViewWin(coinsWon);
        if (coinsWon > 0) {
            mTextViewWin.startAnimation(mWinAmountPulsateAnimation);
            createWinCoins(coinsWon);
            // The last coin duration is read now, before the delay, and used 1 second later to run
            // the HUD coin count.
            final int currentLastCoinDuration = mMainScene.getLastCoinDuration();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mHudHelper.setCoinDuration(currentLastCoinDuration);
                    mHudHelper.startCoins();
                }
            }, 1000);

            // A boost animation held back during free spins plays now, if a boost is still active.
            if (mPendingBoostAnimation && mBoostFooterHud.isBoosted()) {
                mPendingBoostAnimation = false;
                mBoostBadge.startAnimation(mBoostBadgePulsateAnimation);
                mMainScene.showBoostMultiplier(mBoostFooterHud.getCurrentBoostId());
                updateBoostOverlay((int) mBoostBadgePulsateAnimation.getDuration());
            }
        }
        // Closing the free-spin dialog ends the round: buttons come back, the free-spin flag is
        // cleared and the tournament sidebar is offered again.
        enableHudButtons();
        clearFreeSpinFlag();
        showTournamentSideBar();
    }

    /**
     * Buttons come back after a dialog only when the reels exist and no free-spin round is
     * running.
     */
    public void onDialogClosed() {
        if (mMainScene != null && mMainScene.mSlotMachine != null && !isFreeSpinning()) {
            enableHudButtons();
        }
    }

    /**
     * The boosted flag changes the coin effect the scene draws.
     */
    private void createWinCoins(float coinsWon) {
        boolean boosted = mBoostFooterHud != null && mBoostFooterHud.isBoosted();
        mMainScene.createWinCoins(coinsWon, boosted);
    }

    /** Launches the pending bonus game for this machine, if any. Returns true if one was started. */
    private boolean checkAndStartBonusGame(SlotMachineVO machineVO) {
        // Returns true once a bonus with parameters is found, whether its activity is launched or
        // a random result is reported instead. A finishing activity only releases the BONUS block,
        // and a missing player finishes the activity.
        boolean started = false;
        if (isFinishing()) {
            setBlockInput(INPUT_BLOCKER.BONUS, false);
        } else if (mModel != null && mModel.mPlayerVO != null) {
            BonusGameVO bonusGameVO = null;
            int bucketId = 0;
            // Looks for a bonus only when the machine has bonus games and the player's payload
            // holds pending ones.
            if (machineVO.mBonusGames.size() > 0 && mModel.mPlayerVO.mGamePayload != null
                    && mModel.mPlayerVO.mGamePayload.bonus_games != null
                    && mModel.mPlayerVO.mGamePayload.bonus_games.size() > 0) {
                // Parameters are matched by the machine's bonus game ids first.
                BonusGameParamsVO params = mModel.mPlayerVO.mGamePayload.getBonusGameParams(machineVO.mBonusGames);
                if (params != null) {
                    bonusGameVO = BonusGameVO.getByBonusGameId(params.game_id);
                } else if (machineVO.mBonusGames.size() == 1) {
                    // Fallback for a machine with a single bonus game: look up both the parameters
                    // and the game by machine id.
                    params = mModel.mPlayerVO.mGamePayload.getBonusGameParamsByMachineId(machineVO.id);
                    bonusGameVO = BonusGameVO.getByMachineId(machineVO.id);
                }

                if (bonusGameVO != null && params != null) {
                    SlotsAnalytics.sendGameEvent(this, "game_event",
                            "event_category", "bonus", "event_detail", "triggered_" + bonusGameVO.id);
                    // A negative bucket id keeps bucket 0.
                    if (params.bucket_id >= 0) {
                        bucketId = params.bucket_id;
                    }
                    // Random picks are prepared in every case, so a failed or missing bonus
                    // activity can still report a result.
                    prepareRandomBonusGameResult(bonusGameVO, bucketId);

                    if (bonusGameVO.getActivityClass() != null) {
                        if (mIsAutoSpinning) {
                            toggleAutoSpin(false);
                        }
                        // The free-spin footer is dismissed under the bonus game and marked to
                        // come back in onPostResume.
                        if (mIsFreeSpinning && mFreeSpinFooter != null) {
                            mShowFreeSpinFooterOnResume = true;
                            mFreeSpinFooter.dismissAllowingStateLoss();
                        }
                        Intent intent = new Intent(this, bonusGameVO.getActivityClass());
                        intent.putExtra("bonus_game_id", bonusGameVO.id);
                        startActivityForResult(intent, REQUEST_BONUS_GAME);
                        SlotsAnalytics.sendGameEvent(this, "game_event",
                                "event_category", "bonus", "event_detail", "launched_" + bonusGameVO.id);
                        // The surface lifecycle pauses while the bonus activity covers the
                        // machine.
                        mRunSurfaceLifecycle = false;
                    } else {
                        // no activity for this bonus game; report a random result instead
                        sendRandomBonusGameResult(26, bonusGameVO.id);
                    }
                    started = true;
                }
            }
        } else {
            finish();
        }
        return started;
    }

    /**
     * Builds one pick per slot of the chosen win bucket. The first pick is 1, and each other pick
     * is the rounded value of a random float in [0, 1), so 0 or 1. For example, a bucket of 4
     * could give [1, 0, 1, 1]. The bonus's index in the player's payload goes first in the command
     * parameters.
     */
    private void prepareRandomBonusGameResult(BonusGameVO bonusGameVO, int bucketId) {
        ArrayList<Object> results = new ArrayList<Object>();
        int length = bonusGameVO.win_buckets.get(bucketId).size();
        results.add(1);
        for (int i = 1; i < length; i++) {
            results.add(Math.round(Config.RANDOM.nextFloat()));
        }
        int bonusIndex = mModel.mPlayerVO.mGamePayload.getBonusGameIndex(bonusGameVO.id);
        mRandomBonusGameRequestParams = new ArrayList<Object>();
        mRandomBonusGameRequestParams.add(bonusIndex);
        mRandomBonusGameRequestParams.add(results);
    }

    private void sendRandomBonusGameResult(final int problemCode, final int bonusGameId) {
        // Without prepared parameters, only the analytics event with a payout of 0 is sent.
        if (mRandomBonusGameRequestParams != null) {
            SlotCommand cmd = new SlotCommand("bonus.bonus", "game_complete",
                    new FullCommandCompleteListener<CommandResponse>() {
                @Override
                public void onCommandComplete(CommandResponse resp) {
                    // The total shown is the bonus payout plus the last spin's coins. For example,
                    // 200 plus 50 gives 250.
                    BonusGameResultVO bgResponse = (BonusGameResultVO) resp.mReturnValue;
                    // Reported win adds the bonus payout to the last spin's coins, or to nothing
                    // when no spin result is held.
                    final float pay = bgResponse.payout
                            + (mModel.mSpinResultVO != null ? mModel.mSpinResultVO.coins_won : 0f);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            formatTextViewWin(pay);
                        }
                    });
                    // The coming-soon dialog carries the total and the problem code, and is
                    // skipped while paused.
                    if (!mIsPaused) {
                        BonusComingSoonDialogFragment.newInstance(pay, problemCode).show(SlotActivity.this);
                    }
                    // A frenzy paused for the bonus resumes once the result is in.
                    if (mFrenzyEventManager.isPaused()) {
                        mFrenzyEventManager.resume();
                    }
                    onRandomBonusGameResult(problemCode, bonusGameId, pay);
                    GenericPopupManager.launchQueuedPopups(SlotActivity.this);
                    // Clearing the parameters and the BONUS block lets normal play go on. The
                    // error path does the same with a payout of 0.
                    mRandomBonusGameRequestParams = null;
                    setBlockInput(INPUT_BLOCKER.BONUS, false);
                }

                @Override
                public void onCommandError(CommandResponse response, boolean displayToUser, String errorCode) {
                    onRandomBonusGameResult(problemCode, bonusGameId, 0.0f);
                    mRandomBonusGameRequestParams = null;
                    setBlockInput(INPUT_BLOCKER.BONUS, false);
                }
            }, mRandomBonusGameRequestParams);
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);
        } else {
            onRandomBonusGameResult(problemCode, bonusGameId, 0.0f);
        }
    }

    /**
     * Problem code 26 is logged as no_bonus_class_ plus the game id, and 25 as problem_ plus the
     * game id, both with the payout to two decimals. Other codes send nothing.
     */
    private void onRandomBonusGameResult(int problemCode, int bonusGameId, float payout) {
        if (problemCode == 26) {
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "bonus", "event_detail", "no_bonus_class_" + bonusGameId,
                    "event_class", String.format("%.2f", payout));
        } else if (problemCode == 25) {
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "bonus", "event_detail", "problem_" + bonusGameId,
                    "event_class", String.format("%.2f", payout));
        }
    }

    /**
     * Returns true when restored free spins were queued to the scene. The basic delegate is set
     * first, so their results go to basic spin completion.
     */
    private boolean checkAndStartFreeSpins() {
        if (mRemainingFreeSpins != null && !mRemainingFreeSpins.isEmpty()) {
            mMainScene.queueEvent(new Runnable() {
                public void run() {
                    mActiveSpinDelegate = mBasicSpinDelegate;
                    mMainScene.mSlotMachine.startFreeSpins(mRemainingFreeSpins);
                    // Cleared inside the queued runnable, after the scene has taken the list.
                    mRemainingFreeSpins = null;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Empty hook called from onFreeSpinsStep for jackpot wins. It does nothing unless a subclass
     * overrides it.
     */
    protected void showJackpotWin(SpinResultVO spinResult) {

    }

    /** disable all buttons except autospin */
    public void disableHudButtons() {

        // Greys the bet and lines text, disables the bet, lines, max-bet, boost and header
        // buttons, and turns off tap-to-spin on the reels. The spin button text and hint are not
        // touched here.
        final int GREY = getResources().getColor(R.color.dark_grey);

        mBetButton.disable();
        mLinesButton.disable();
        mMaxBetButton.disable();
        mBoostsButton.disable();
        mMainScene.mSlotMachine.setTapUnspinnable();
        mTextViewBet.setTextColor(GREY);
        mTextViewLines.setTextColor(GREY);
        mBoostFooterHud.disable();

        mEventButton.disable();
        mPayTableButton.disable();
        mLobbyButton.disable();
        mBuyButton.disable();
        mSettingsButton.disable();

        stopGlowAnimation();
        mTournamentSidebarView.disableButtons();
    }

    /** enable all HUD buttons */
    public void enableHudButtons() {

        // Turns back on everything disableHudButtons turned off, and also the spin button text,
        // hint and button. The bet label returns to sand and the lines label to white.
        final int WHITE = getResources().getColor(R.color.white);

        mBetButton.enable();
        mLinesButton.enable();
        mMaxBetButton.enable();
        mBoostsButton.enable();
        mSpinButtonText.enable();
        mSpinHintText.enable();
        mPlayButton.setClickable(true);
        mTextViewBet.setTextColor(getResources().getColor(R.color.sand));
        mTextViewLines.setTextColor(WHITE);
        mBoostFooterHud.enable();

        mEventButton.enable();
        mPayTableButton.enable();
        mLobbyButton.enable();
        mBuyButton.enable();
        mSettingsButton.enable();

        mTournamentSidebarView.enableButtons();

        // The XP glow runs only while double-down is available.
        if (CommerceProductManager.isDoubleDownAvailable()) {
            startGlowAnimation();
        } else {
            stopGlowAnimation();
        }

        // The scene may not exist yet, for example when called from onPostCreate, so tap-to-spin
        // is restored only when the reels do.
        if (mMainScene != null && mMainScene.mSlotMachine != null) {
            mMainScene.mSlotMachine.setTapSpinnable();
        }
    }

    public void enableSpinTap(){
        mMainScene.mSlotMachine.setTapSpinnable();
    }

    /**
     * Looks up how many of the current boost the player still owns. A missing map, boost id 0, or
     * a missing or zero count hides the badge and resets the current boost to 0. Otherwise the
     * badge shows the multiplier text. Any positive argument applies the visibility after 1000 ms,
     * and 0 applies it at once.
     */
    private void updateBoostOverlay(int boostVisibilityDelay) {
        if (mBoostBadge != null) {
            HashMap<Integer, Integer> boosterMap = mModel.mPlayerVO.mGamePayload.boosters;
            Integer boostCount = null;

            int currentBoostId = mBoostFooterHud.getCurrentBoostId();
            if (boosterMap != null && currentBoostId != 0) {
                boostCount = boosterMap.get(currentBoostId);
            }
            int visibility;
            if (boostCount == null || boostCount == 0) {
                visibility = View.INVISIBLE;
                mBoostFooterHud.setCurrentBoostId(0);
            } else {
                visibility = View.VISIBLE;
                mBoostBadge.setText(mBoostFooterHud.getBoostMultiplierString(currentBoostId));
            }

            if (boostVisibilityDelay > 0) {
                final int i = visibility;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mBoostBadge.setVisibility(i);
                    }
                }, 1000);
            } else {
                mBoostBadge.setVisibility(visibility);
            }
        }
    }

    /**
     * GONE instead of INVISIBLE, so the hidden footer takes no layout space.
     */
    private void setSpinFooterViewVisible(boolean isVisible) {
        final int visibility = isVisible ? View.VISIBLE : View.GONE;
        mFooterHud.setVisibility(visibility);
    }

    private void setBoosterFooterViewVisible(boolean isVisible) {
        final int visibility = isVisible ? View.VISIBLE : View.GONE;
        mBoostFooterHud.setVisibility(visibility);
        // The sale tag appears only with the booster footer and only while a booster sale is
        // available.
        mBoostSaleTag.setVisibility(isVisible && CommerceProductManager.isBoosterSaleAvailable() ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Show or hide the huds.
     *
     * @param visible true to show the huds, false to hide them
     */
    public void showHuds(boolean visible) {
        // When shown again, the footer that was last in use comes back, either the booster one or
        // the spin one.
        if (visible) {
            mHeaderHud.setVisibility(View.VISIBLE);
            mFooterHud.setVisibility(mIsBoostFooterUp ? View.GONE : View.VISIBLE);
            setBoosterFooterViewVisible(mIsBoostFooterUp);
            mFooterHudImage.setVisibility(View.VISIBLE);
        } else {
            mHeaderHud.setVisibility(View.GONE);
            mFooterHud.setVisibility(View.GONE);
            setBoosterFooterViewVisible(false);
            mFooterHudImage.setVisibility(View.GONE);
        }
    }

    /**
     * Counts onFreeSpinsStart and every free-spin step. Non-zero means a round is under way, which
     * decides which coin figure analytics reports. Reset in onFreeSpinsComplete.
     */
    protected int mFreeSpinsStepsNum;
    /**
     * Set when a boosted win's animation has to wait until free spins, a bonus or a scatter have
     * finished.
     */
    private boolean mPendingBoostAnimation;
    private Animation mBoostBadgePulsateAnimation;
    private Animation mWinAmountPulsateAnimation;

    public void onFreeSpinsStart(final int numSpins, float spinCoinsWon) {
        mIsFreeSpinning = true;
        // The triggering spin's coins start both round totals.
        mFreeSpinNoBonusCoinsWon += spinCoinsWon;
        mFreeSpinCoinsWon += spinCoinsWon;
        mFreeSpinsStepsNum++;
        runOnUiThread(new Runnable() {
            public void run() {

                SlotsAnalytics.sendGameEvent(SlotActivity.this, "game_event",
                        "event_category", "spin", "event_detail", "free_start");

                // Whichever footer is showing slides down to make room for the free-spin footer.
                if (mBoostFooterHud != null && mBoostSaleTag != null && mFooterHud != null) {
                    if (mBoostFooterHud.isBoosted()) {
                        mPendingBoostAnimation = true;
                    }

                    if (mIsBoostFooterUp) {
                        mBoostFooterHud.startAnimation(mSlideDownAni);
                        mBoostFooterHud.setVisibility(View.GONE);
                        mBoostSaleTag.setVisibility(View.GONE);
                    } else {
                        mFooterHud.startAnimation(mSlideDownAni);
                        mFooterHud.setVisibility(View.GONE);
                    }
                }

                // A new footer fragment is created for every round. If the activity is paused,
                // showing it waits until onPostResume.
                mFreeSpinFooter = FreeSpinFooterFragment.newInstance(numSpins);
                if (!mIsPaused) {
                    mFreeSpinFooter.show(SlotActivity.this);
                    hideTournamentSideBar();
                } else {
                    mShowFreeSpinFooterOnResume = true;
                }
            }
        });
    }

    public void onFreeSpinsStep(final SpinResultVO spinResult, final int remaining) {

        // Every step is counted, so the free-spin analytics choice stays on while the round runs.
        mFreeSpinsStepsNum++;
        runOnUiThread(new Runnable() {
            public void run() {
                mFreeSpinFooter.setFreeSpinText(remaining);
                if (spinResult.hasBonus()) {

                    // A bonus in a free spin is started 1 second later.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            checkAndStartBonusGame((SlotMachineVO) mModel.mMachineVO);
                        }
                    }, 1000);
                }

                // A special scatter pauses the free-spin sequence. The scatter command listener
                // resumes it.
                if (spinResult.hasSpecialScatter()) {
                    mMainScene.mSlotMachine.pauseFreeSpins();
                    startSpecialScatter(spinResult.getSpecialScatterVO());
                }

                if (spinResult.hasJackpotWin()) {
                    showJackpotWin(spinResult);
                }

                // Boost animation is decided per step and deferred when this step has a bonus or a
                // scatter.
                doBoostAnimation(spinResult);
            }
        });
    }

    public void onFreeSpinsComplete(final SpinResultVO spinResult, final int numFreeSpins) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // While not paused: remove the footer, play a pending bonus, restore the HUD
                // footer, then show the completion dialog. While paused, the footer is only
                // dismissed and the HUD footer shown.
                if (!mIsPaused) {
                    // close animation
                    if (mFreeSpinFooter != null && mFreeSpinFooter.getView() != null) {
                        mFreeSpinFooter.getView().startAnimation(mSlideDownAni);
                        mFreeSpinFooter.dismissAllowingStateLoss();
                    }
                    mFreeSpinFooter = null;

                    // check for available bonus and play it if there is
                    if (mPendingSpinComplete == null && spinResult != null && spinResult.hasBonus()) {
                        // A final spin with a bonus runs the bonus first. Its result and count are
                        // parked for onActivityResult, which replays this method once the bonus
                        // game returns.
                        mPendingSpinComplete = spinResult;
                        mFreeSpinsCompleted = numFreeSpins;
                        checkAndStartBonusGame((SlotMachineVO) mModel.mMachineVO);
                        // The early return skips the reset below, so a bonus payout can still be
                        // added to the round total before the dialog shows.
                        return;
                    }

                    if (mBoostFooterHud != null && mBoostSaleTag != null && mFooterHud != null) {
                        // The start time is set to now so the animation attached by setAnimation
                        // runs immediately.
                        mSlideUpAni.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                        if (mIsBoostFooterUp) {
                            mBoostSaleTag.setVisibility(CommerceProductManager.isBoosterSaleAvailable() ? View.VISIBLE
                                    : View.GONE);
                            mBoostFooterHud.setVisibility(View.VISIBLE);
                            mBoostFooterHud.setAnimation(mSlideUpAni);
                        } else {
                            mFooterHud.setVisibility(View.VISIBLE);
                            mFooterHud.setAnimation(mSlideUpAni);
                        }
                    }

                    boolean grayButton = false;
                    Model model = Model.getInstance();
                    // Check if A/B Testing for Free Spin Dialog
                    if(model.mPlayerVO != null && model.mPlayerVO.mAbTest != null
                            && model.mPlayerVO.mAbTest.containsKey("GrayButton")){
                        // A positive GrayButton A/B value switches the completion dialog to its
                        // gray-button variant.
                        grayButton = model.mPlayerVO.mAbTest.get("GrayButton") > 0;
                    }

                    // Show Free Spins Complete Dialog
                    FreeSpinDialogFragment dialog = FreeSpinDialogFragment.newInstance(mFreeSpinCoinsWon, numFreeSpins,
                            grayButton);
                    dialog.show(SlotActivity.this);

                    // Auto-spinning stops so the dialog is not followed straight away by another
                    // spin.
                    if (mIsAutoSpinning) {
                        toggleAutoSpin(false);
                    }
                } else {
                    // dismiss free spin fragment
                    if (mFreeSpinFooter != null)
                        mFreeSpinFooter.dismissAllowingStateLoss();

                    if (mFooterHud != null)
                        showFooterHud(true);
                }

                //free spin finish analytics event
                SlotsAnalytics.sendGameEvent(SlotActivity.this, "game_event",
                        "event_category", "spin", "event_detail", "free_finish");

                // reset coin count
                mFreeSpinCoinsWon = 0.0f;
                // Resetting the totals and step count ends the round for analytics, so the next
                // normal spin reports its own coins.
                mFreeSpinNoBonusCoinsWon = 0.0f;
                mFreeSpinsStepsNum = 0;
            }
        });
    }

    /**
     * Optionally slides the footer up while making it visible.
     */
    protected void showFooterHud(boolean animate) {
        mFooterHud.setVisibility(View.VISIBLE);
        if (animate) {
            mFooterHud.setAnimation(mSlideUpAni);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While input is blocked, touches go only to the scene's UI handler, for example a scatter
        // popup. Reel taps do not spin.
        if(getBlockInput()){
            mMainScene.onUITouchEvent(event);
        } else if (!mIsBoostFooterUp && mMainScene.onTouchEvent(event)) {
            // A reel tap in auto-spin mode also starts an auto-spin run.
            if (mAutoSpinEnabled) {
                toggleAutoSpin(true);
            }
            spin();
        }

        // Returning true consumes every touch, blocked or not.
        return true;
    }

    /** Click receiver for a dialog. */
    @Override
    public void onPositiveButtonClick(int id, AlertDialogFragment dialog) {
        switch (id) {
            case SPIN_FAILED_DIALOG:
                // Retry makes the next spin resend the failed command.
                mRetrySpin = true;
                spin();
                return;
            // Dialog id 2 and the scatter failure dialog need no action on OK.
            case 2:
            case SPECIAL_SCATTER_SPIN_FAILED_DIALOG:
                return;
            default:
                super.onPositiveButtonClick(id, dialog);
        }
    }

    @Override
    public void onNegativeButtonClick(int id, AlertDialogFragment dialog) {
        // Cancel on the spin-failed dialog simply closes it.
        switch (id) {
            case SPIN_FAILED_DIALOG:
                return;
            default:
                super.onNegativeButtonClick(id, dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a player there is nothing to update.
        if (mModel.mPlayerVO == null) {
            return;
        }

        // The XP bar catches up when a covered activity changed experience, except during free
        // spins.
        if (!mIsFreeSpinning && mHudHelper.getCurrentXp() != mModel.mPlayerVO.experience) {
            mHandler.post(new Runnable() {
                public void run() {
                    mHudHelper.startXp();
                }
            });
        }

        // Replays the free-spin completion that was parked for a bonus game, then clears it.
        if (mPendingSpinComplete != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFreeSpinsComplete(mPendingSpinComplete, mFreeSpinsCompleted);
                    mPendingSpinComplete = null;
                    onSpinComplete(mPendingSpinComplete);
                }
            });
        }
        switch (requestCode) {
        case REQUEST_BONUS_GAME: {

            // Defaults to id -1 and payout 0 when the result carries no extras.
            int bonusGameId = -1;
            float bonusPayout = 0.0f;
            String returnCode = "returned_";
            if (data != null && data.getExtras() != null) {
                bonusGameId = data.getExtras().getInt("id_bonus");
            }
            // A frenzy paused for the bonus game resumes whatever the result.
            if(mFrenzyEventManager != null && mFrenzyEventManager.isPaused()) {
                mFrenzyEventManager.resume();
            }
            if (resultCode == RESULT_OK) {
                // gotta make sure the game has been initialized and has ids!
                if (mModel != null) {
                    bonusPayout = data.getExtras().getFloat("ex_bonus");
                    // The shown total is the bonus payout plus the last spin's coins, or the
                    // payout alone when no spin result is held.
                    float totalPayout = (mModel.mSpinResultVO != null)
                            ? mModel.mSpinResultVO.coins_won + bonusPayout : bonusPayout;
                    // Outside free spins the win is shown, animated and counted straight away.
                    // During free spins it is only added to the round total.
                    if (!mIsFreeSpinning) {
                        formatTextViewWin(totalPayout);
                        if (bonusPayout > 0) {
                            mTextViewWin.startAnimation(mWinAmountPulsateAnimation);
                            // A bonus win inside a tournament triggers a rank refresh for this
                            // machine.
                            if (mTournamentId != null) {
                                TournamentsManager.sharedInstance().updatePlayerRankForMachine(getMachineId());
                            }
                        }
                        if (mMainScene != null) {
                            final float f = totalPayout;
                            mHandler.post(new Runnable() {
                                public void run() {
                                    final int currentLastCoinDuration = mMainScene.getLastCoinDuration();
                                    createWinCoins(f);
                                    mHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            mHudHelper.setCoinDuration(currentLastCoinDuration);
                                            mHudHelper.startCoins();
                                        }
                                    }, 1000);
                                }
                            });

                            if (mPendingBoostAnimation && mBoostFooterHud != null && mBoostFooterHud.isBoosted()) {
                                mPendingBoostAnimation = false;
                                mBoostBadge.startAnimation(mBoostBadgePulsateAnimation);
                                mMainScene.showBoostMultiplier(mBoostFooterHud.getCurrentBoostId());
                                updateBoostOverlay((int) mBoostBadgePulsateAnimation.getDuration());
                            }
                        }

                        // A pending frenzy starts now, or after the current dialog is dismissed.
                        if (mFrenzyEventManager != null && mFrenzyEventManager.isFrenzyPending()) {
                            if (!getDialogManager().isShowing()) {
                                mFrenzyEventManager.startFrenzy();
                            } else {
                                getDialogManager().setOnDismissListener(mDialogsDissmissedListener);
                            }
                        }
                    } else { // Check for payout during Freespins or Frenzy.
                        mFreeSpinCoinsWon += bonusPayout;
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Analytics detail becomes, for example, returned_cancel_7 for bonus game 7.
                returnCode += "cancel_";
            } else if (resultCode == 25) {
                returnCode += "problem_";
                // Result code 25 reports a random result instead. The break skips the analytics
                // below, since sendRandomBonusGameResult sends its own.
                sendRandomBonusGameResult(25, bonusGameId);
                setBlockInput(INPUT_BLOCKER.BONUS,false);
                break;
            }
            // The BONUS block is released on every path of this request code.
            setBlockInput(INPUT_BLOCKER.BONUS,false);
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "bonus", "event_detail", returnCode + bonusGameId,
                    "event_class", String.format("%.2f", bonusPayout));
            break;
        }
        }
    }

    @Override
    public void onBoostsPurchased() {
        // Refreshes counts only while the booster footer is visible.
        if (mIsBoostFooterUp && mBoostFooterHud != null) {
            mBoostFooterHud.updateBoostHUD();
        }
    }

    /** Callback method that reports the results of a SpecialScatterPopup */
    @Override
    public void onSpecialScatterResult(int bucketIndex, int bucketValueIndexSelected) {

        // Scatter yield parameters: machine id, lines, bet per line, null, 0, the chosen bucket
        // index and the selected value index.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mModel.mMachineVO.id);
        params.add(mModel.mCurrentLines);
        params.add(mModel.mCurrentBet);
        params.add(null);
        params.add(0);
        params.add(bucketIndex);
        params.add(bucketValueIndexSelected);
        SlotCommand cmd = new SlotCommand("slot_machine.machine",
                "get_scatter_spin_yield", mSpecialScatterSpinCommandListener, params);
        CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    }

    /** Starts the Special Scatter popup */
    private void startSpecialScatter(SpecialScatterWinVO params) {

        // Opens a scatter UI only when no popup or dialog is already active.
        if (params != null && mSpecialScatterPopup == null && mSpecialScatterDialogFragment == null) {
            // Input is blocked only when a popup or dialog is shown that can clear it.
            SlotMachineVO machineVO = (SlotMachineVO) mModel.mMachineVO;
            String scatterPopupClass = machineVO.special_win_class;
            if (scatterPopupClass != null) {

                if (mIsAutoSpinning) {
                    toggleAutoSpin(false);
                }

                // HUD buttons stay disabled until the scatter command finishes.
                disableHudButtons();
                mSlideUpAni.setStartTime(AnimationUtils.currentAnimationTimeMillis());

                // Two special_win_class names are recognised: one opens a popup over the reel
                // layout, the other a dialog fragment. Both report back through
                // onSpecialScatterResult.
                if (scatterPopupClass.equalsIgnoreCase("ThreeMoonSpecialBonusScene")) {
                    setBlockInput(INPUT_BLOCKER.SCATTER,true);
                    mSpecialScatterPopup = new ZombieSpecialScatterPopup(this, machineVO, params.bucket_index);
                    mSpecialScatterPopup.showAtLocation((View) findViewById(R.id.slotmachine_layout), 1, 0, 0);
                    mSpecialScatterPopup.setResultListener(this);
                } else if (scatterPopupClass.equalsIgnoreCase("GoldFishSpecialBonusScene")) {
                    setBlockInput(INPUT_BLOCKER.SCATTER,true);
                    mSpecialScatterDialogFragment = FishSpecialScatterDialogFragment.newInstance(machineVO,
                            params.bucket_index);
                    mSpecialScatterDialogFragment.setResultListener(this);
                    mSpecialScatterDialogFragment.show(this);
                }
            }
        }
    }

    /**
     * Success: parses the spin_result JSON with Jackson into the model and queues stopSpin with it
     * on the scene. Error: restores the buttons, clears the result and stops the reels with null.
     * Banned and game-down errors get their own alert, and any other error sets
     * mShowSpinErrorDialog so onSpinComplete offers a retry.
     */
    CommandCompleteListener<CommandResponse> mSpinCommandComplete = new ForceUpgradeCommandListener<CommandResponse>() {

        @Override
        public void onCommandComplete(CommandResponse resp) {

            ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();
            try {
                mModel.mSpinResultVO = mapper.readValue((String) resp.getField("spin_result"), SpinResultVO.class);
            } catch (Exception ex) {
                Log.e(TAG, "JSON Error:", ex);
            }

            // Stopping the reels is queued on the scene, which owns the reel machine.
            mMainScene.queueEvent(new Runnable() {
                public void run() {
                    SlotsAnalytics.sendGameEvent(SlotActivity.this, "game_event",
                            "event_category", "spin", "event_detail", "end");
                    mMainScene.mSlotMachine.stopSpin(mModel.mSpinResultVO);
                }
            });
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorCode) {

            enableHudButtons();
            mModel.mSpinResultVO = null;
            updateHudValues();

            String errorTitle ="";
            String errorMsg = "";

            // Only banned and game-down errors fill in the title and text used by the alert below.
            if (CmdErrorInfo.ERROR_USER_BANNED.equals(errorCode)) {
                errorTitle = getString(R.string.banned);
                errorMsg = getString(R.string.authentication_error_user_banned);
            } else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(errorCode)) {
                errorTitle = getString(R.string.maintenance);
                errorMsg = getString(R.string.authentication_error_maintenance);
            } else {
                mShowSpinErrorDialog = true;
            }

            mMainScene.queueEvent(new Runnable() {
                public void run() {
                    SlotsAnalytics.sendGameEvent(SlotActivity.this, "game_event",
                            "event_category", "spin", "event_detail", "incomplete");
                    mMainScene.mSlotMachine.stopSpin(mModel.mSpinResultVO);
                }
            });

            // The banned or game-down alert is skipped for generic errors, which get the retry
            // dialog instead, and while paused.
            if(!mShowSpinErrorDialog && !mIsPaused){
                AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.ok),
                        USER_BANNED_GAME_DOWN_DIALOG).show(SlotActivity.this, "user banned dialog");
            }
        }

        @Override
        public void onForceUpgrade() {
            // The next spin() sees this flag and shows the forced update dialog.
            mModel.mForceUpgrade = true;

        }

    };

    /** Receives and processes the result of a SpecialScatter game */
    CommandCompleteListener<CommandResponse> mSpecialScatterSpinCommandListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse resp) {
            // The scatter UI is dismissed before the result is applied.
            if (mSpecialScatterPopup != null) {
                mSpecialScatterPopup.dismiss();
                mSpecialScatterPopup = null;
            }

            if (mSpecialScatterDialogFragment != null) {
                mSpecialScatterDialogFragment.dismissAllowingStateLoss();
                mSpecialScatterDialogFragment = null;
            }

            // Clears every input blocker, not only SCATTER.
            emptyBlockInput();

            ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();
            try {
                mModel.mSpinResultVO = mapper.readValue((String) resp.getField("spin_result"), SpinResultVO.class);

                // Scatter-pay wins in the yields are added to both free-spin totals.
                ArrayList<WinVO> yields = mModel.mSpinResultVO.yields;
                for (WinVO win : yields) {
                    if (win instanceof SlotWinVO) {
                        // add up free spin scatter pay wins!
                        if(((SlotWinVO) win).is_scatter_pay) {
                            mFreeSpinCoinsWon += ((SlotWinVO) win).money_paid;
                            mFreeSpinNoBonusCoinsWon += ((SlotWinVO) win).money_paid;
                        }
                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, "JSON Error:", ex);
            }

            // Scatter spins returned by the server become a new free-spin run. Without them, the
            // paused free spins resume.
            if (mModel != null && mModel.mSpinResultVO != null) {
                final ArrayList<SpinResultVO> scatterResults = mModel.mSpinResultVO.getScatterResults();

                mMainScene.queueEvent(new Runnable() {
                    public void run() {
                        if (scatterResults != null) {
                            mMainScene.mSlotMachine.resumeFreeSpins(false);
                            mMainScene.mSlotMachine.startFreeSpins(scatterResults);
                        } else {
                            mMainScene.mSlotMachine.resumeFreeSpins(true);
                        }
                    }
                });
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorCode) {
            // Failure releases the SCATTER block, resumes the paused free spins and dismisses the
            // scatter UI. An alert is shown unless paused.
            Log.e(TAG, "ERROR: Special Scatter Command: " + errorCode);
            enableHudButtons();
            setBlockInput(INPUT_BLOCKER.SCATTER, false);
            mMainScene.queueEvent(new Runnable() {
                public void run() {
                    mMainScene.mSlotMachine.resumeFreeSpins(true);
                }
            });

            if (mSpecialScatterPopup != null) {
                mSpecialScatterPopup.dismiss();
                mSpecialScatterPopup = null;
            }

            if (mSpecialScatterDialogFragment != null) {
                mSpecialScatterDialogFragment.dismissAllowingStateLoss();
                mSpecialScatterDialogFragment = null;
            }

            mModel.mSpinResultVO = null;

            if (!mIsPaused) {
                String errorTitle;
                String errorMsg;
                if (CmdErrorInfo.ERROR_USER_BANNED.equals(errorCode)) {
                    errorTitle = getString(R.string.banned);
                    errorMsg = getString(R.string.authentication_error_user_banned);
                } else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(errorCode)) {
                    errorTitle = getString(R.string.maintenance);
                    errorMsg = getString(R.string.authentication_error_maintenance);
                } else {
                    errorTitle = getString(R.string.error);
                    errorMsg = getString(R.string.general_server_error_msg);
                }
                AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.ok),
                        SPECIAL_SCATTER_SPIN_FAILED_DIALOG).show(SlotActivity.this, "scatter_failed_dialog");
            }
        }
    };

    public ThemeSkinningHelper getAssetHelper() {
        return mAssetHelper;
    }

    public void showErrorDialog() {
    }

    /**
     * Whole values of 1000 or more are shown as integers and everything else with decimals. For
     * example, 1500.0 shows as an integer, while 1500.5 and 500 show with decimals.
     */
    protected void formatTextViewWin(float value) {
        if (value >= 1000 && value == (int) value) {
            mTextViewWin.setText(Config.formatInteger((int) value));
        } else {
            mTextViewWin.setText(Config.formatDecimal(value));
        }
    }

    /**
     * Same rule as formatTextViewWin with a threshold of 100. For example, a bet of 2 on 50 lines
     * gives a total of 100, shown as an integer.
     */
    protected void formatTextViewTotalBet() {
        final float f = mModel.getTotalBet();
        if (f >= 100 && f == (int) f) {
            mTextViewTotalBet.setText(Config.formatInteger((int) f));
        } else {
            mTextViewTotalBet.setText(Config.formatDecimal(f));
        }
    }

    @Override
    public void shootCoins(int amount) {
        int footerHudTop = getFooterHudTop();

        if (mMainScene != null) {
            // Coins drop from the top of the footer, or from the bottom of the scene when the
            // footer position reads 0.
            int y = (footerHudTop == 0) ? (int) mScene.getSize().y : footerHudTop;
            mMainScene.queueEvent(new Runnable() {
                public void run() {
                    mMainScene.dropIAPCoins(amount, y);
                }
            });
        }
    }

    /**
     * Gets the location on the screen of the top of the footer hud. Needed by coin shooter so it knows where to position
     * coins.
     */
    public int getFooterHudTop() {
        // Returns 0 when the footer is not bound, since a new int array starts at zero.
        int[] location = new int[2];
        if (mFooterHud != null)
            mFooterHud.getLocationOnScreen(location);
        return location[1];
    }


    /**
     * True once onSceneReady has removed the loading UI.
     */
    public boolean isReady() {
        return mIsReady;
    }

    public Model getModel() {
        return mModel;
    }

    public MainScene getMainScene() {
        return mMainScene;
    }

    public boolean isAutoSpinEnabled() {
        return mAutoSpinEnabled;
    }

    public boolean isAutoSpinning() {
        return mIsAutoSpinning;
    }

    public void stopBoostAnimation() {
        if(mBoostBadge != null) {
            mBoostBadge.clearAnimation();
        }
    }

    /**
     * Takes the bet off the HUD counter and shows the new coin value.
     */
    public void takeMoneyOff() {
        mHudHelper.decrementMoney();
        updateCoinValue(mHudHelper.getCurrentCoins());
    }

    public void sendSpinCommand() {
        resetRankUpdatePoller();
        // The ranking poller restarts on every spin. A retry resends the last spin command, while
        // a new spin builds a SpinCommand from getSpinParams with the overridable listener.
        if (mRetrySpin) {
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "spin", "event_detail", "retry");
            CasinoApplication.getInstance().getCommandExecutor().resendLastSpinCommand();
            mRetrySpin = false;
        } else if (mModel != null && mModel.mMachineVO != null) {
            SlotsAnalytics.sendGameEvent(this, "game_event",
                    "event_category", "spin", "event_detail", "start");
            SlotCommand cmd = new SpinCommand("slot_machine.machine", "spin", getSpinCommandCompleteListener(),
                                                getSpinParams());
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);
        }
    }

    public void startXpGlowAnimation() {
        mXpGlow.startAnimation(mXpGlowAnimation);
    }

    public void showRateMe() {

        CasinoPreferences preferences = CasinoPreferences.getInstance();

        // Only machine 10003 counts spins towards the rate-me prompt. The counter goes up to 10.
        // The call that finds it at exactly 10 shows the dialog and moves it to 11, after which
        // nothing happens. For example, the counter at 9 becomes 10 with no dialog, and the next
        // call shows the dialog.
        if (mModel.mMachineVO.id == 10003) {
            int num_spins = preferences.getNumSpinsTowardsRateMe();
            if (num_spins < 10) {
                preferences.setNumSpinsTowardsRateMe(++num_spins);

            } else if (num_spins == 10) {

                displayRateMeDialog();
                preferences.setNumSpinsTowardsRateMe(++num_spins);
            }
        }
    }

    /**
     * The share dialog is shown only when not paused, but the HUD is refreshed either way.
     */
    public void showShareLuck(ShareLuckVO shareLuck){
       if(shareLuck != null){
           updateHudValues();
           if(!mIsPaused){
               ShareGameEventDialog.newInstance(shareLuck).show(this, ShareGameEventDialog.FRAGMENT_TAG);
           }
       }

    }

    /**
     * Runs the level-up display only when the level-up delegate reports its animation flag was
     * cleared.
     */
    public void showLevelUpDialog(){

        if (mLevelUpDelegate.unsetAnimating(this)) {
            onShowLevelUp();
        }
    }

    public void showTriggeredSaleDialog() {
        if(!mIsPaused){
            EventsClientInterface h = Model.getInstance().getEventsClientInterface();
            EventVO trigger_event = TriggeredSaleDialog.getTriggerSaleEvent(h);
            // Shows a triggered sale only when there is an event and it differs from the last one
            // shown.
            if(trigger_event != null && (TriggeredSaleDialog.sLastTriggeredSaleEventId == null ||
                    (trigger_event.id != TriggeredSaleDialog.sLastTriggeredSaleEventId))){
                TriggeredSaleDialog.newInstance().show(this, TriggeredSaleDialog.LOG_TAG);
            }
        }
    }

    public boolean isFreeSpinning() {
        return mIsFreeSpinning;
    }

    public void clearFreeSpinFlag() {
        mIsFreeSpinning = false;
    }

    /**
     * The next auto-spin waits one second per yield plus one. For example, 2 yields give 3000 ms.
     * While a dialog is showing, the dismiss listener spins instead.
     */
    public void scheduleAutoSpin(final SpinResultVO spinResultVO) {
        if(!getDialogManager().isShowing()) {
            mHandler.removeCallbacks(mAutoSpinRunnable);
            mHandler.postDelayed(mAutoSpinRunnable, (spinResultVO.getNumYields() + 1) * 1000);
        } else {
            getDialogManager().setOnDismissListener(mDialogsDissmissedListener);
        }
    }

    /**
     * Outside free spins, shows this spin's win, drops coins and runs the HUD coin count 1 second
     * later. With no win, the count finishes over its remaining duration.
     */
    public void updateMoney(final SpinResultVO spinResultVO) {
        if (!mIsFreeSpinning) {
            formatTextViewWin(spinResultVO.coins_won);
            if (spinResultVO.coins_won > 0) {
                createWinCoins(spinResultVO.coins_won);
                mTextViewWin.startAnimation(mWinAmountPulsateAnimation);
                final int currentLastCoinDuration = mMainScene.getLastCoinDuration();
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        mHudHelper.setCoinDuration(currentLastCoinDuration);
                        mHudHelper.startCoins();
                    }
                }, 1000);
            } else {

                mHudHelper.setCoinDuration(mHudHelper.getRemainingDuration());
                mHudHelper.startCoins();
            }

            if (mTournamentId != null) {
                mTournamentSidebarView.updateSidebar();
            }

            // When the player can neither spin nor lower the bet, bonus reminder dialogs are
            // stacked. Only the reminders whose newInstance returns a dialog are added.
            if(!canPlayerPlay() && !canAdjustBet()) {
                ArrayList<BaseDialogFragment> popups = new ArrayList<BaseDialogFragment>();

                BaseDialogFragment ap_dlg = CollectBonusReminderDialogFragment.newInstance(this);
                if(ap_dlg != null) {
                    popups.add(ap_dlg);
                }

                BaseDialogFragment social_dlg = SocialBonusReminderDialogFragment.newInstance(this);
                if(social_dlg != null) {
                    popups.add(social_dlg);
                }

                if(popups.size() > 0) {
                    StackDialogManager.get().show(popups);
                }
            }
            // XP runs after the money update, outside free spins only.
            mHudHelper.startXp();
        }
    }

    public void doBoostAnimation(final SpinResultVO spinResult) {
        Log.d(TAG, "mBoostFooterHud = " + mBoostFooterHud + ", isBoosted = "
                + (mBoostFooterHud != null ? mBoostFooterHud.isBoosted() : "null"));

        // A boosted win without a bonus or scatter pulses the badge and shows the multiplier, then
        // refreshes the badge after a delay. A boosted spin with no win refreshes at once.
        if (mBoostFooterHud != null && mBoostFooterHud.isBoosted() && !spinResult.hasBonus()
                && !spinResult.hasSpecialScatter()) {
            if (spinResult.coins_won > 0) {
                mBoostBadge.startAnimation(mBoostBadgePulsateAnimation);
                mMainScene.showBoostMultiplier(mBoostFooterHud.getCurrentBoostId());
                updateBoostOverlay((int) mBoostBadgePulsateAnimation.getDuration());
            } else {
                updateBoostOverlay(0);
            }
        } else if (spinResult.hasBonus() || spinResult.hasSpecialScatter()) {
            // A bonus or scatter defers the animation. The flag is set even without a boost,
            // because the deferred callers check isBoosted again.
            mPendingBoostAnimation = true;
        }
    }

    public boolean checkBonusGameAvailable(SpinResultVO spinResult) {
        boolean bonusLaunched = false;
        if(spinResult.hasBonus()) {
            // Input is blocked before the bonus is looked for. onActivityResult or the
            // random-result callbacks release it.
            setBlockInput(INPUT_BLOCKER.BONUS,true);
            bonusLaunched = checkAndStartBonusGame((SlotMachineVO) mModel.mMachineVO);
        }

        return bonusLaunched;
    }

    public void checkSpecialScatterAvailable(SpinResultVO spinResultVO) {
        if(spinResultVO.hasSpecialScatter()) {
            startSpecialScatter(spinResultVO.getSpecialScatterVO());
        }
    }

    /**
     * A tournament counts as active only when now lies strictly inside both the tournament's
     * window and its instance's window. Then the id is stored and a rank refresh is requested.
     * Otherwise the id is cleared and the sidebar hidden.
     */
    protected void checkMachineForActiveTournament() {
        EventVO tourneyEvent = TournamentsManager.getTournamentEventForMachineId(getMachineId());
        Integer tourney_id = TournamentsManager.getTournamentIdForEvent(tourneyEvent);

        if (tourney_id != null) {
            TournamentsInfoVO.TournamentVO tourney_vo =
                    TournamentsManager.sharedInstance().getTournamentWithId(tourney_id);

            Date now = new Date();
            if (tourney_vo != null && tourney_vo.tournament_instance != null &&
                    now.before(tourney_vo.end_date) && now.after(tourney_vo.start_date) &&
                    now.before(tourney_vo.tournament_instance.end_date) &&
                    now.after(tourney_vo.tournament_instance.start_date)) {
                    mTournamentId = tourney_id;
                    TournamentsManager.sharedInstance().updatePlayerRankForMachine(getMachineId());
                    return;
            }
        }

        mTournamentId = null;
        hideTournamentSideBar();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (observable instanceof MetaDataObserverable) {
            Metadata metaData = (Metadata) data;
            if (metaData.player_ranking_result != null && mTournamentId != null) {
                mTournamentSidebarView.notifyNewRankingsData(mTournamentId, metaData.player_ranking_result);
            }
        }
    }

    @Override
    public void notifyNewInfo(ArrayList<TournamentsInfoVO.TournamentVO> tournaments) {
        EventVO tourneyEvent = TournamentsManager.getTournamentEventForMachineId(getMachineId());
        Integer tourney_id = TournamentsManager.getTournamentIdForEvent(tourneyEvent);

        if (tourney_id != null) {
            TournamentsInfoVO.TournamentVO tourney_vo =
                    TournamentsManager.sharedInstance().getTournamentWithId(tourney_id);

            if (tourney_vo != null && tourney_vo.tournament_instance != null &&
                    tourney_id == tourney_vo.tournament_id &&
                    (mTournamentId == null || mTournamentId == tourney_vo.tournament_id)) {

                Date now = new Date();
                if (now.before(tourney_vo.end_date) && now.after(tourney_vo.start_date) &&
                        now.before(tourney_vo.tournament_instance.end_date) &&
                        now.after(tourney_vo.tournament_instance.start_date)) {
                    // we're good!
                    return;
                }
            }
        }

        mTournamentId = null;
        hideTournamentSideBar();
    }

    @Override
    public void notifyUpdatedInfo(ArrayList<TournamentsInfoVO.TournamentVO> tournaments) {

    }

    @Override
    public void notifyNewGetRanking(TournamentPlayerRankVO playerRankingVO) {
        // request for new ranking data was fetched from the server, so let's reset the update
        // poller and tell the sidebar to reload with the new data
        if (mTournamentId != null) {
            mTournamentSidebarView.notifyNewRankingsData(mTournamentId, playerRankingVO);
            mTournamentSidebarView.updateSidebar();
            resetRankUpdatePoller();
        }
    }

    /**
     * Cancels any pending refresh and, only during a tournament, schedules a single refresh after
     * RANKING_UPDATE_DELAY. A cancelled Timer cannot be reused, so a new one is made each time.
     * Spins and ranking responses both call this, so steady play keeps pushing the refresh back.
     */
    private void resetRankUpdatePoller() {
        if (mRankingPollTimer != null) {
            mRankingPollTimer.cancel();
            mRankingPollTimer = null;
        }
        if (mTournamentId != null) {
            mRankingPollTimer = new Timer();
            mRankingPollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TournamentsManager.sharedInstance().updatePlayerRankForMachine(getMachineId());
                }
            }, RANKING_UPDATE_DELAY);
        }
    }

    /**
     * Safe to call when no timer is pending.
     */
    private void cancelRankUpdatePoller() {
        if (mRankingPollTimer != null) {
            mRankingPollTimer.cancel();
            mRankingPollTimer = null;
        }
    }

    @Override
    public void showTournamentSideBar() {
        if (mTournamentId != null) {
            TournamentsInfoVO.TournamentVO tourney_vo =
                    TournamentsManager.sharedInstance().getTournamentWithId(mTournamentId);
            // The sidebar is shown only once the player has a positive rank and a positive score
            // in the tournament instance.
            if (tourney_vo.tournament_instance.player_rank <= 0 ||
                    tourney_vo.tournament_instance.player_score <= 0) {
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mModel != null && mModel.mMachineVO != null) {
                            mTournamentSidebarView.show(true, true);
                            mTournamentSidebarView.updateSidebar();
                        }
                        // Showing the sidebar restarts the ranking timer.
                        resetRankUpdatePoller();
                    }
                });
            }
        }
    }

    @Override
    public void hideTournamentSideBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelRankUpdatePoller();
                // The second argument tells the sidebar whether a tournament is still active.
                mTournamentSidebarView.show(false, mTournamentId != null);
            }
        });
    }

    public FrenzyEventManager getFrenzyEventManager() {
        return mFrenzyEventManager;
    }

    /**
     * This should only be called to start the Frenzy when it hasn't already been started by the FrenzyEventManager.
     * This is typically used because of a FrenzyInitiateScatter. Calling this will cause the FrenzyEventManager to
     * properly enter the frenzy pending state.
     */
    public void startFrenzy() {
        // Creates and registers a manager when none exists yet, then asks it to start.
        if (mFrenzyEventManager == null) {
            Logger.logError("Frenzy started with a null FrenzyEventManager");
            mFrenzyEventManager = new FrenzyEventManager(this);
            Model.getInstance().getEventsClientInterface().addObserver(mFrenzyEventManager);
        }
        mFrenzyEventManager.startFrenzy();
    }

    public boolean isFrenzyPending() {
        return mFrenzyEventManager != null && mFrenzyEventManager.isFrenzyPending();
    }

    public boolean isFrenzyRunning() {
        return mFrenzyEventManager != null && mFrenzyEventManager.isFrenzyRunning();
    }

    /**
     * Reports finished also when no frenzy manager exists.
     */
    public boolean isFrenzyFinished() {
        return mFrenzyEventManager == null || mFrenzyEventManager.isFrenzyFinished();
    }

    /**
     * Lets outside callers defer a pending frenzy or auto-spin until the dialog closes.
     */
    public void setDialogDismissListener() {
        getDialogManager().setOnDismissListener(mDialogsDissmissedListener);
    }

    /**
     * Set the autospin so that it will now stay in the off state when a new machine
     * is entered.
     */
    public void disableAutoSpin() {
        // Also saved to preferences, so the next machine opens with auto-spin off.
        mAutoSpinEnabled = false;
        CasinoPreferences.getInstance().setAutoSpin(mAutoSpinEnabled);
    }

    /**
     * Temporarily disable the autospin so that it at least does not spin FOR now.
     */
    public void temporarilyDisableAutoSpin() {
        // Leaves the saved preference alone, so STOP in transitionSpinButtonTo can turn the mode
        // back on later.
        mAutoSpinEnabled = false;
        toggleAutoSpin(false);
    }

    /**
     * One-shot listener set by scheduleAutoSpin, onActivityResult and setDialogDismissListener. A
     * pending frenzy takes priority over a resumed auto-spin, and the listener removes itself
     * afterwards.
     */
    private BaseDialogFragment.OnDismissListener mDialogsDissmissedListener = new BaseDialogFragment.OnDismissListener() {

        /** Start the frenzy if pending. Time this to be done after dialog was dismissed */
        @Override
        public void onDismissDialog(BaseDialogFragment dialog) {
            if (mFrenzyEventManager.isFrenzyPending()) {
                mFrenzyEventManager.startFrenzy();
            }
            // Restart the AutoSpin, which was stopped when a scheduleAutoSpin was requested but the dialog didn't
            // get dismissed.
            else if (mAutoSpinEnabled && mIsAutoSpinning) {
                spin();
            }
            // in any case reset the OnDismissListener
            getDialogManager().setOnDismissListener(null);
        }
    };

    /** While blocking, the activity won't respond to user input. */
    public void setBlockInput(INPUT_BLOCKER source, boolean block){
        // Adding a source twice has no extra effect in an EnumSet. With BONUS and SCATTER both
        // set, removing BONUS still leaves input blocked.
        if(block){
            mInputBlock.add(source);
        } else {
            mInputBlock.remove(source);
        }
    }
    /** Forcibly remove all blocks. */
    public void emptyBlockInput(){
        // Used after a scatter result, when every source is released together.
        mInputBlock.clear();
    }
    /** If no INPUT_BLOCKERS exist in mInputBlock, returns false. */
    public boolean getBlockInput(){
        return !mInputBlock.isEmpty();
    }

    /**
     * onPostResume shows this dialog and then clears the field.
     */
    public void setPendingFrenzyCompleteDialog(FrenzyCompleteDialog dialog){
        mPendingFrenzyDialog = dialog;
    }
}
