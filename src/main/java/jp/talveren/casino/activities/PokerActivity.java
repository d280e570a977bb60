/*
 * Drives a single-hand video poker machine. Once the layout is built it downloads the machine's
 * art and sounds, and starts the scene once both downloads report done. From then on it relays
 * between the poker scene and the server: the listener callbacks here charge the bet and send one
 * "deal" command. When the reply arrives they pass the parsed result back to the scene and save or
 * clear the unfinished hand in the shared Model. Bet selection, the play button's deal/draw art
 * and enabled state, the win popup, its sounds and timed button updates are kept in step on the UI
 * thread through mHandler.
 */
package jp.talveren.casino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adjust.sdk.Adjust;
import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.loaders.tasks.Task;
import com.funzio.pure2D.sounds.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.dialogs.poker.PokerPayTableDialogFragment;
import jp.talveren.casino.dialogs.poker.PokerWinDialog;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.loaders.tasks.PokerMachineDownloadTask;
import jp.talveren.casino.loaders.tasks.PokerSoundDownloadTask;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.scene.poker.PokerMachine;
import jp.talveren.casino.scene.poker.PokerScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.UnfinishedPokerHandVO;
import jp.talveren.casino.vo.poker.DealResultVO;
import jp.talveren.casino.vo.poker.FinalHandVO;
import jp.talveren.casino.vo.poker.VideoPokerVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class PokerActivity extends MachineActivity implements PokerMachine.PokerMachineListener, PokerWinDialog.PokerWinDialogListener {

    /**
     * Sent as the number-of-hands parameter with every deal and draw request.
     */
    public static Integer VIDEO_POKER_NUM_OF_HANDS = 1;

    private PokerWinDialog mPokerWinDialog;
    /**
     * Maps a server win type to its display text for the win dialog, filled in resource order from
     * two parallel string arrays.
     */
    private LinkedHashMap<String, String> mWinningHandMap;

    protected SubSamplingImageView mIncreaseBetButton;
    protected SubSamplingImageView mDecreaseBetButton;
    protected SubSamplingImageView mPayTableFooterButton;

    protected Animation mSlideDownAni;

    /**
     * Holds the one pending play-button update, so a newer schedule can cancel the older one
     * before it fires.
     */
    private Runnable mUpdatePlayButtonRunnable;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The flag is cleared when the pay-table activity is launched and set again here and in
        // onResume.
        mRunSurfaceLifecycle = true;

        if (mModel.mMachineVO != null) {
            // The opening bet follows the one-tenth-of-coins rule in calculateHighestBet, the same
            // rule reduceBetIfNecessary applies after a draw.
            mModel.mCurrentBet = calculateHighestBet(mModel.mMachineVO.bets_allowed);
        } else {
            // Without a machine the activity closes and returns before initWinningHandMap and
            // initViews, since initViews dereferences mMachineVO.
            finish();
            return;
        }
        initWinningHandMap();
        initViews();
    }

    /**
     * Determine the highest bet that does not exceed one tenth of the player's current coins.
     */
    private float calculateHighestBet(List<Float> bets_allowed) {
        // Walks the whole list and keeps the last bet that fits under one tenth of the coins, so
        // the result is the largest fitting bet only when the list is in ascending order. Example:
        // bets [1, 5, 10, 50] and 120 coins give a limit of 12.0 and return 10. With 3 coins
        // nothing fits and the first bet, 1, is kept. The list must not be empty, since get(0)
        // would throw.
        double oneTenthCurrentCoins = mHudHelper.getCurrentCoins() / 10.0;
        float maxBet = bets_allowed.get(0);
        for (Float bet : bets_allowed) {
            if (oneTenthCurrentCoins >= bet) {
                maxBet = bet;
            }
        }

        return maxBet;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the Adjust SDK session together with the activity; onResume resumes it.
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Adjust.onResume(this);
        GenericPopupManager.launchQueuedPopups(this);
        mRunSurfaceLifecycle = true;
        // Clears the mark set by the header pay-table button, so it can be tapped again after
        // returning from the pay-table activity.
        mButtonClickedEnumSet.unset(ButtonClickedEnumSet.ButtonClicked.PAYTABLE_BTN);
        mModel.getEventsClientInterface().addObserver(this);
    }

    private void initWinningHandMap() {
        String[] keys = getResources().getStringArray(R.array.poker_hand_keys);
        String[] values = getResources().getStringArray(R.array.poker_hand_values);
        mWinningHandMap = new LinkedHashMap<String, String>();

        // Pairs keys and values by index up to the shorter array, so any extra entries in the
        // longer array are dropped.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            mWinningHandMap.put(keys[i], values[i]);
        }
    }

    private void initViews() {
        // init animations
        mSlideDownAni = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_bottom);

        // init win dialog
        mPokerWinDialog = (PokerWinDialog) findViewById(R.id.poker_win_dialog);
        // The activity receives the dialog's dismiss callback, which removes the scene's dimmer.
        mPokerWinDialog.setPokerWinDialogListener(this);

        // init splash screen
        ImageView splashIv = (ImageView) findViewById(R.id.iv_splash);
        splashIv.setVisibility(View.VISIBLE);
        SkinningHelper assetHelper = new SkinningHelper(mModel.mMachineVO);
        // The splash image comes from the machine's skin and stays up until onSceneReady removes
        // it and recycles its bitmap.
        assetHelper.setImageBitmap(splashIv, mModel.mMachineVO.getLoadingScreenPath());

        // init loading meter
        mLoadingBar = (ProgressBar) findViewById(R.id.progress_meter);
        findViewById(R.id.progress_meter_layout).setVisibility(View.VISIBLE);

        // The two loading labels get opposite 800 ms fades that reverse without end, so one fades
        // out while the other fades in.
        AlphaAnimation loadingAnimation = new AlphaAnimation(1.0f, 0.0f);
        loadingAnimation.setDuration(800);
        loadingAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        loadingAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        findViewById(R.id.tv_loading1).startAnimation(loadingAnimation);

        loadingAnimation = new AlphaAnimation(0.0f, 1.0f);
        loadingAnimation.setDuration(800);
        loadingAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        loadingAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        findViewById(R.id.tv_loading2).startAnimation(loadingAnimation);

        // init pay table button
        mPayTableButton = (CustomTextView) findViewById(R.id.btn_pay_table);
        // The header pay-table button opens the full PokerPayTableActivity, while the footer
        // button below shows a dialog for the current bet.
        mPayTableButton.setVisibility(View.VISIBLE);
        mPayTableButton.setOnClickListener(mOnClickInfo);
        mPayTableButton.setClickable(true);

        mPayTableFooterButton = (SubSamplingImageView) findViewById(R.id.btn_footer_pay_table);
        mPayTableFooterButton.setVisibility(View.VISIBLE);
        mPayTableFooterButton.setOnClickListener(mOnClickPayTable);
        mPayTableFooterButton.setClickable(true);

        // init header buttons
        mHeaderHud = (ViewGroup) findViewById(R.id.header);
        mBuyButton = (CustomTextView) findViewById(R.id.btn_buy);
        mSettingsButton = (CustomButton) findViewById(R.id.btn_settings);

        // init footer buttons

        mLobbyButton = (CustomTextView) findViewById(R.id.to_lobby);
        mLobbyButton.setVisibility(View.VISIBLE);
        mLobbyButton.setOnClickListener(mOnClickLobby);
        mLobbyButton.setClickable(true);

        mPlayButton = (SubSamplingImageView) findViewById(R.id.btn_deal);
        mPlayButton.setOnClickListener(mOnDealCards);

        mIncreaseBetButton = (SubSamplingImageView) findViewById(R.id.btn_increase);
        mIncreaseBetButton.setOnClickListener(mOnClickIncreaseBet);
        mDecreaseBetButton = (SubSamplingImageView) findViewById(R.id.btn_decrease);
        mDecreaseBetButton.setOnClickListener(mOnClickDecreaseBet);

        mTextViewTotalBet = (CustomTextView) findViewById(R.id.tv_total_bet);
        // Showing the opening bet also sets the increase and decrease buttons for its position in
        // bets_allowed.
        updateTotalBet(Float.valueOf(mModel.mCurrentBet));
    }

    private View.OnClickListener mOnClickLobby = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lobby button does nothing while a dialog from mDialogManager is showing.
            if (!mDialogManager.isShowing()) {
                // play clicked sound
                CasinoSoundManager.getInstance().play(0);

                finish();
            }
        }
    };

    private View.OnClickListener mOnClickInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while any tracked button is already marked clicked or the activity is
            // paused. The PAYTABLE_BTN mark set here blocks repeat taps until onResume clears it.
            if (!mButtonClickedEnumSet.isClicked() && !mIsPaused) {
                mButtonClickedEnumSet.set(ButtonClickedEnumSet.ButtonClicked.PAYTABLE_BTN);

                // play clicked sound
                CasinoSoundManager.getInstance().play(0);

                startActivity(new Intent(PokerActivity.this, PokerPayTableActivity.class));
                // The surface lifecycle flag stays off while the pay-table activity is in front;
                // onResume turns it back on.
                mRunSurfaceLifecycle = false;
            }
        }
    };

    private View.OnClickListener mOnClickPayTable = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built from the current bet and the machine's payout table, so it
            // reflects the bet at the moment of the tap.
            PokerPayTableDialogFragment dlg = PokerPayTableDialogFragment.newInstance(mModel.mCurrentBet, ((VideoPokerVO) mModel.mMachineVO).payout);
            if (dlg.isVisible()) {
                dlg.dismissAllowingStateLoss();
            } else {
                dlg.show(PokerActivity.this);
                // play clicked sound
                CasinoSoundManager.getInstance().play(0);
            }
        }
    };

    private View.OnClickListener mOnDealCards = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isEnabled()) {
                // While the win popup is up, a tap only hides the popup and its dimmer; the next
                // tap goes to the machine to deal or draw.
                if (mPokerWinDialog.isVisible()) {
                    hideWinPopup();
                } else {
                    // play clicked sound
                    CasinoSoundManager.getInstance().play(0);

                    ((PokerScene) mScene).mPokerMachine.onDealBtnClicked();
                }
            }
        }
    };

    private View.OnClickListener mOnClickIncreaseBet = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // play clicked sound
            CasinoSoundManager.getInstance().play(0);
            // Steps the bet one place up bets_allowed, stopping at the last entry; the decrease
            // listener below mirrors this and stops at the first.
            updateTotalBet(true);
        }
    };

    private View.OnClickListener mOnClickDecreaseBet = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // play clicked sound
            CasinoSoundManager.getInstance().play(0);
            updateTotalBet(false);
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_poker_hud;
    }

    @Override
    public void onSurfaceFirstCreated(GL10 gl) {
        super.onSurfaceFirstCreated(gl);
        // The surface callback hands the download start to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadMachineAssets();
            }
        });
    }

    @Override
    protected void loadMachineAssets() {
        VideoPokerVO vo = (VideoPokerVO) mModel.mMachineVO;

        // The asset task reports its completion to this activity through onTaskComplete.
        mAssetTask = new PokerMachineDownloadTask(vo, false, 3);
        mAssetTask.setTaskListener(this);

        mSoundTask = new PokerSoundDownloadTask(vo, false);

        // execute tasks
        executeTasks(new Task[] { mAssetTask, mSoundTask });
    }

    @Override
    public void onTaskComplete(Task task) {
        // Downloads can finish after the activity has begun closing. Returning here keeps a
        // closing activity from starting the machine or loading sounds.
        if (isFinishing()) {
            return;
        }

        super.onTaskComplete(task);
        // Each branch clears its task field before checking areMachineAssetsReady, so the check
        // made after either download already counts that download as finished.
        if (task instanceof PokerMachineDownloadTask) {
            mAssetTask = null;
            if (areMachineAssetsReady()) {
                startMachine(0);
            }
        } else if (task instanceof PokerSoundDownloadTask) {
            mSoundTask = null;
            if (areMachineAssetsReady()) {
                startMachine(0);
            }
            // Sounds are loaded into the sound manager on the UI thread, and skipped if the
            // activity is closing by the time the runnable runs.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing()) {
                        CasinoSoundManager.getInstance().loadPokerSounds((VideoPokerVO) mModel.mMachineVO);
                    }
                }
            });
        }

        // The loading bar is refreshed on the UI thread after every finished task, whichever kind
        // it is.
        runOnUiThread(mUpdateLoadingBarRunnable);
    }

    @Override
    protected BaseScene createScene() {
        return new PokerScene(this);
    }

    @Override
    public void onSceneReady() {
        // remove loading views
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-check if the scene is ready to recycle splash screen bitmap
                if (!hasWindowFocus() && mIsPaused) {
                    return;
                }
                View splash = findViewById(R.id.iv_splash);
                ViewGroup parent = (ViewGroup) splash.getParent();
                parent.removeView(splash);
                // The splash view is detached before its bitmap is recycled. The loading bar
                // reference is dropped once its layout is removed.
                BitmapHelper.recycleBitmap((ImageView) splash);
                parent.removeView(findViewById(R.id.progress_meter_layout));
                mLoadingBar = null;

                CustomTextView tv_loading1 = (CustomTextView) findViewById(R.id.tv_loading1);
                // Each loading label's endless fade is stopped before the label is taken out of
                // the layout.
                tv_loading1.clearAnimation();
                parent.removeView(tv_loading1);

                CustomTextView tv_loading2 = (CustomTextView) findViewById(R.id.tv_loading2);
                tv_loading2.clearAnimation();
                parent.removeView(tv_loading2);

                if (mModel.mMachineVO != null) {
                    SlotsAnalytics.sendGameEvent(PokerActivity.this, "game_event", "event_category", "machine", "event_detail", "loaded_"
                            + mModel.mMachineVO.id);
                }
            }
        });

        // listen to the machine
        ((PokerScene) mScene).setMachineListener(this);

        // restore previous cards
        restoreLastCardState();
    }

    private void restoreLastCardState() {
        // Resumes a hand on this machine that was dealt but not drawn, as stored by saveTableState
        // when a deal succeeds. Only an entry with both deal and hand_to_hold set is restored. The
        // scene gets the cards straight away, while the UI thread switches the bet display to the
        // saved bet and disables the bet buttons, since the bet of a hand in progress stays fixed.
        final Integer machineId = mModel.mMachineVO.id;
        if (mModel != null && mModel.mLoginResultVO != null && mModel.mLoginResultVO.player_last_unfinished_video_poker != null) {
            if (mModel.mLoginResultVO.player_last_unfinished_video_poker.containsKey(machineId)) {
                final UnfinishedPokerHandVO last_hand = mModel.mLoginResultVO.player_last_unfinished_video_poker.get(machineId);
                if (last_hand != null) {
                    if (last_hand.deal != null && last_hand.hand_to_hold != null) {
                        SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "poker", "event_detail",
                                "load_unfinished_hand");
                        ((PokerScene) mScene).mPokerMachine.restoreCards(last_hand);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTotalBet(Float.valueOf(last_hand.bet));
                                disableBetButtons();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is forwarded to the scene. Returning false leaves the event unconsumed, so
        // other handlers still see it.
        mScene.onTouchEvent(event);
        return false;
    }

    @Override
    public void deal() {
        // Starts a new hand. The play button shows a disabled draw button until the cards arrive,
        // any win popup is closed, and the bet is deducted from the HUD before the request goes
        // out. A deal request carries game id 0, no hash and no held cards.
        SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "poker", "event_detail", "deal_request");
        updateDealButton(false, false);
        hideWinPopup();
        takeMoneyOff();
        buildDealRequest(true, 0, null, mModel.mMachineVO.id, mModel.mCurrentBet, VIDEO_POKER_NUM_OF_HANDS, null);
    }

    public void hideWinPopup() {
        mPokerWinDialog.hide();
        ((PokerScene) mScene).mPokerMachine.hideDimmer();
    }

    public void takeMoneyOff() {
        // The bet leaves the HUD balance at once, before the server has answered.
        mHudHelper.decrementMoney(mModel.mCurrentBet);
        updateCoinValue(mHudHelper.getCurrentCoins());
    }

    @Override
    public void didFinishDeal() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the dealt cards arrive, the flip sound plays at 300 ms and the draw button
                // is enabled at 400 ms. The bet buttons stay locked until the hand is drawn.
                playMediaDelayed(CasinoSoundManager.getInstance().getPokerCardFlipMedia(), 300);

                updateDealButtonDelayed(false, true, 400);
                disableBetButtons();
            }
        });
    }

    @Override
    public void draw(DealResultVO dealResult, List<String> cardsToHold) {
        // A draw sends the game id and hash from the deal result together with the held card
        // codes. The play button shows a disabled deal button while the request is pending.
        SlotsAnalytics.sendGameEvent(this, "game_event", "event_category", "poker", "event_detail", "draw_request");
        updateDealButton(true, false);
        String[] cardsToHoldArray = cardsToHold.toArray(new String[cardsToHold.size()]);
        buildDealRequest(false, dealResult.gameId, dealResult.gameHash, mModel.mMachineVO.id, mModel.mCurrentBet, VIDEO_POKER_NUM_OF_HANDS, cardsToHoldArray);
    }

    @Override
    public void didFinishDraw(final String winType, final Integer payout) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Timeline after a draw result: the card flip sound plays at 400 ms. On a win, the
                // popup, dimmer, coin refresh, coin animation and win sound follow at 800 ms, and
                // the deal button returns at 1600 ms. With win type "none" the deal button returns
                // at 400 ms.
                playMediaDelayed(CasinoSoundManager.getInstance().getPokerCardFlipMedia(), 400);

                updateHudValues();
                // Lowers the bet if the new balance no longer covers it, and refreshes the bet
                // buttons that the deal had disabled.
                reduceBetIfNecessary();
                if (!winType.equals("none")) {
                    updateDealButtonDelayed(true, true, 1600);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The win type doubles as the key into mWinningHandMap for the
                            // dialog's text.
                            mPokerWinDialog.show(winType, mWinningHandMap.get(winType), payout);
                            ((PokerScene) mScene).mPokerMachine.showDimmer();
                            updateCoinValue(mHudHelper.getCurrentCoins());
                            ((PokerScene) mScene).createWinCoins(payout, false);
                        }
                    }, 800);

                    if (isBigWin(winType)) {
                        playMediaDelayed(CasinoSoundManager.getInstance().getPokerBigWinMedia(), 800);
                    } else {
                        playMediaDelayed(CasinoSoundManager.getInstance().getPokerNormalWinMedia(), 800);
                    }

                } else {
                    updateDealButtonDelayed(true, true, 400);
                }
            }
        });
    }

    public void reduceBetIfNecessary() {
        double currentCoins = mHudHelper.getCurrentCoins();
        // Example: with bets [1, 5, 10, 50], a bet of 50 and 30 coins left, the limit is 3.0 and
        // the bet drops to 1. When the coins still cover the bet, only the buttons are refreshed.
        if (currentCoins < mModel.mCurrentBet) {
            VideoPokerVO vo = (VideoPokerVO) mModel.mMachineVO;
            mModel.mCurrentBet = calculateHighestBet(vo.bets_allowed);
            updateTotalBet(Float.valueOf(mModel.mCurrentBet));
        }
        updateBetButtons();
    }

    @Override
    public boolean canPlayerPlay() {
        // Both amounts are floored to whole hundredths before comparing, so fractions below a
        // hundredth do not count. For example, money 12.349 and a bet of 12.34 both become 1234,
        // and play is allowed.
        int playerCoins = (int) Math.floor(mModel.mPlayerVO.money * 100.0);
        int betAmount = (int) Math.floor(mModel.mCurrentBet * 100.0);
        return (playerCoins >= betAmount);
    }

    private void updateTotalBet(boolean isIncreased) {

        VideoPokerVO vo = (VideoPokerVO) mModel.mMachineVO;
        // Steps one place along bets_allowed from the current bet's index, held within both ends.
        // With bets [1, 5, 10], increasing from 5 gives 10, and increasing again stays at 10.
        int totalBetIndex = vo.bets_allowed.indexOf(mModel.mCurrentBet);

        if (isIncreased) {
            if (totalBetIndex != vo.bets_allowed.size() - 1) {
                totalBetIndex++;
            }
        } else {
            if (totalBetIndex != 0) {
                totalBetIndex--;
            }
        }
        updateTotalBet(vo.bets_allowed.get(totalBetIndex));
    }

    private void updateTotalBet(Float totalBet) {
        // Stores the bet in the model, shows it through the bet_amount_format string and refreshes
        // the step buttons to match.
        mModel.mCurrentBet = totalBet;
        mTextViewTotalBet.setText(getString(R.string.bet_amount_format, totalBet));
        updateBetButtons();
    }

    private void updateBetButtons() {
        VideoPokerVO vo = (VideoPokerVO) mModel.mMachineVO;
        // Increase is enabled unless the bet is the last entry, and decrease unless it is the
        // first. With a one-entry list, both are disabled.
        int totalBetIndex = vo.bets_allowed.indexOf(mModel.mCurrentBet);
        boolean increaseBtnEnabled = (totalBetIndex != vo.bets_allowed.size() - 1);
        boolean decreaseBtnEnabled = (totalBetIndex != 0);

        updateIncreaseButton(increaseBtnEnabled);
        updateDecreaseButton(decreaseBtnEnabled);
    }

    public void disableBetButtons() {
        updateIncreaseButton(false);
        updateDecreaseButton(false);
    }

    public void updateIncreaseButton(boolean isEnabled) {
        // A button's art and its enabled state change together, so a disabled button also looks
        // deactivated.
        if (isEnabled) {
            mIncreaseBetButton.setBackgroundResource(R.drawable.btn_increase);
            mIncreaseBetButton.setEnabled(true);
        } else {
            mIncreaseBetButton.setBackgroundResource(R.drawable.btn_increase_deactivated);
            mIncreaseBetButton.setEnabled(false);
        }
    }

    public void updateDecreaseButton(boolean isEnabled) {
        if (isEnabled) {
            mDecreaseBetButton.setBackgroundResource(R.drawable.btn_decrease);
            mDecreaseBetButton.setEnabled(true);
        } else {
            mDecreaseBetButton.setBackgroundResource(R.drawable.btn_decrease_deactivated);
            mDecreaseBetButton.setEnabled(false);
        }
    }

    private void updateDealButtonDelayed(final boolean isDeal, final boolean isActivated, int delayMilliSeconds) {

        // Cancelling the previous runnable first means only the latest schedule is applied. An
        // earlier delayed update therefore cannot fire afterwards and overwrite a newer state.
        mHandler.removeCallbacks(mUpdatePlayButtonRunnable);

        mUpdatePlayButtonRunnable = new Runnable() {

            @Override
            public void run() {
                updateDealButton(isDeal, isActivated);
            }
        };

        mHandler.postDelayed(mUpdatePlayButtonRunnable, delayMilliSeconds);
    }

    private void updateDealButton(boolean isDeal, boolean isActivated) {
        // isDeal picks the deal or draw art, and isActivated picks the active or deactivated
        // version as well as the enabled state.
        mPlayButton.setEnabled(isActivated);

        if (isDeal) {
            mPlayButton.setBackgroundResource(isActivated ? R.drawable.btn_deal : R.drawable.btn_deal_deactivated);
        } else {
            mPlayButton.setBackgroundResource(isActivated ? R.drawable.btn_draw : R.drawable.btn_draw_deactivated);
        }
    }

    public boolean isBigWin(String winType) {
        // Royal flush, straight flush and four of a kind select the big-win sound; every other win
        // plays the normal win sound.
        return (winType.equals(getString(R.string.poker_royal_flush_type)) || winType.equals(getString(R.string.poker_straight_flush_type)) || winType.equals(getString(R.string.poker_four_of_a_kind_type)));
    }

    private void playMediaDelayed(final Media media, int delay) {
        // Each call posts its own runnable, so several delayed sounds can be pending on mHandler
        // at once.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CasinoSoundManager.getInstance().play(media);
            }
        };
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, delay);
    }

    private static void saveTableState(UnfinishedPokerHandVO saved_state) {
        // Stores the dealt but undrawn hand for the current machine in the login result's map,
        // creating the map if there is none, so restoreLastCardState can resume it. It works on
        // the Model singleton and replaces any earlier entry for the same machine.
        Model model = Model.getInstance();
        if (model != null) {
            Integer tableId = model.mMachineVO.id;
            HashMap<Integer, UnfinishedPokerHandVO> table_states = model.mLoginResultVO.player_last_unfinished_video_poker;
            if (table_states == null) {
                table_states = new HashMap<Integer, UnfinishedPokerHandVO>();
                model.mLoginResultVO.player_last_unfinished_video_poker = table_states;
            } else {
                table_states.remove(tableId);
            }

            table_states.put(tableId, saved_state);
        }
    }

    private static void clearTableState() {
        // Removes the current machine's saved hand after a successful draw. When no map exists
        // yet, an empty one is created instead.
        Model model = Model.getInstance();
        if (model != null) {
            Integer tableId = model.mMachineVO.id;
            HashMap<Integer, UnfinishedPokerHandVO> table_states = model.mLoginResultVO.player_last_unfinished_video_poker;
            if (table_states == null) {
                table_states = new HashMap<Integer, UnfinishedPokerHandVO>();
                model.mLoginResultVO.player_last_unfinished_video_poker = table_states;
            } else {
                table_states.remove(tableId);
            }
        }
    }

    private static DealResultVO parseDealResultVO(CommandResponse response) {
        // parsing JSON object
        DealResultVO dealResult = null;

        // Returns null when the response has no return value. On success the required fields are
        // read by casting, and "final", when present, supplies its first entry as the FinalHandVO.
        // On failure only "reason" is kept. A missing or mistyped required field throws, and the
        // caller's catch block treats that like a command error.
        if (response.mReturnValue != null) {
            Map<String, Object> value = (LinkedHashMap<String, Object>) response.mReturnValue;

            // required fields
            Boolean success = (Boolean) value.get("success");

            if (success) {
                int gameId = (Integer) value.get("game_id");
                String gameHash = (String) value.get("game_hash");
                int bet = (Integer) value.get("bet");
                ArrayList<String> deal = (ArrayList<String>) value.get("deal");
                ArrayList<String> handToHold = (ArrayList<String>) value.get("hand_to_hold");

                // optional field
                FinalHandVO finalHandVO = null;

                ArrayList<LinkedHashMap<String, Object>> finalObj = (ArrayList<LinkedHashMap<String, Object>>) value.get("final");
                if (finalObj != null) {
                    // Only the first final hand is read, matching the single hand requested
                    // through VIDEO_POKER_NUM_OF_HANDS.
                    LinkedHashMap<String, Object> finalHand = finalObj.get(0);
                    if (finalHand != null) {
                        int payout = (Integer) finalHand.get("payout");
                        String winType = (String) finalHand.get("win_type");
                        ArrayList<String> deck = (ArrayList<String>) finalHand.get("deck");
                        ArrayList<String> winHand = (ArrayList<String>) finalHand.get("win_hand");

                        finalHandVO = new FinalHandVO(payout, winType, deck, winHand);
                    }
                }

                dealResult = new DealResultVO(success, gameId, gameHash, bet, deal, handToHold, finalHandVO, null);
            } else {
                String reason = (String) value.get("reason");
                dealResult = new DealResultVO(success, 0, null, 0, null, null, null, reason);
            }
        }

        return dealResult;
    }

    /*
     * This method build deal request depending on the conditions
     * 
     * @param isDeal
     *            Indicates if it is first call or not (deal/draw)
     * @param game_id
     *            Game id from the deal result
     * @param game_hash
     *            Game hash from the deal result
     * @param video_poker_id
     *            Video Poker Id
     * @param bet
     *            Bet amount
     * @param num_of_hands
     *            number of hands
     * @param hold
     *            hold cards
     */
    private void buildDealRequest(final boolean isDeal, int game_id, String game_hash, int video_poker_id, float bet, int num_of_hands, String[] hold) {
        // set up parameters
        ArrayList<Object> params = new ArrayList<Object>();
        // The parameters are positional and sent in this order: game id, game hash, machine id,
        // bet, hand count, held cards and the media-enabled flag. Deal and draw call the same
        // "deal" server method and differ only in the game id, hash and held cards.
        params.add(Integer.valueOf(game_id));
        params.add(game_hash);
        params.add(Integer.valueOf(video_poker_id));
        params.add(Float.valueOf(bet));
        params.add(Integer.valueOf(num_of_hands));
        params.add(hold);
        params.add(CasinoSoundManager.getInstance().isMediaEnabled());

        // The prefix names the analytics events for the outcome, as deal_ or draw_ followed by
        // success or fail.
        final String prefix = (isDeal ? "deal_" : "draw_");
        SlotCommand command = new SlotCommand("videopoker.videopokermachine", "deal", new FullCommandCompleteListener<CommandResponse>() {

            @Override
            public void onCommandError(final CommandResponse response, boolean displayToUser, String message) {
                final AlertDialogFragment alertDlg = AlertDialogFragment.newInstance(getString(R.string.error), getString(R.string.general_server_error_msg), getString(R.string.okay), 303);
                alertDlg.show(PokerActivity.this, "error_dialog");

                // Re-enables the play button with the art of the step that failed, and puts the
                // machine back into the matching waiting state so the player can retry that deal
                // or draw.
                mPlayButton.setEnabled(true);
                if (isDeal) {
                    mPlayButton.setBackgroundResource(R.drawable.btn_deal);
                    ((PokerScene) mScene).mPokerMachine.mMachineState = PokerMachine.WAITING_TO_DEAL;
                } else {
                    mPlayButton.setBackgroundResource(R.drawable.btn_draw);
                    ((PokerScene) mScene).mPokerMachine.mMachineState = PokerMachine.WAITING_TO_DRAW;
                }
                SlotsAnalytics.sendGameEvent(PokerActivity.this, "game_event", "event_category", "poker", "event_detail", prefix + "fail");
            }

            @Override
            public void onCommandComplete(CommandResponse response) {
                Log.i(BaseActivity.TAG, response.toString());
                try {
                    // On success the result is queued to the scene rather than applied on this
                    // callback's thread. A successful deal saves the hand for a later restore, and
                    // a successful draw clears it.
                    final DealResultVO dealResult = parseDealResultVO(response);
                    if (dealResult.success) {
                        mScene.queueEvent(new Runnable() {

                            @Override
                            public void run() {
                                if (isDeal) {
                                    ((PokerScene) mScene).mPokerMachine.onDealResult(dealResult);
                                    saveTableState(new UnfinishedPokerHandVO(dealResult));
                                } else {
                                    ((PokerScene) mScene).mPokerMachine.onDrawResult(dealResult);
                                    clearTableState();
                                }

                                // Record game analytics event for deal / draw
                                SlotsAnalytics.sendGameEvent(PokerActivity.this, "game_event", "event_category", "poker", "event_detail", prefix
                                        + "success");
                            }
                        });
                    } else {
                        String reason = dealResult.reason;

                        // A failure whose reason contains the hold-cards error text starts a fresh
                        // deal through deal(), which deducts the bet again. Any other failure goes
                        // through the same handling as a command error.
                        if (reason.contains(getString(R.string.poker_hold_cards_error))) {
                            deal();
                        } else {
                            onCommandError(response, false, "");
                        }
                        SlotsAnalytics.sendGameEvent(PokerActivity.this, "game_event", "event_category", "poker", "event_detail", prefix + "fail");
                        Log.e(BaseActivity.TAG, "PokerCommand response Error:" + reason);
                    }
                } catch (Exception e) {
                    // Any exception from parsing, such as a missing field, a wrong cast or a null
                    // dealResult, is logged and handled like a network error, which resets the
                    // play button and the machine state.
                    Log.e(BaseActivity.TAG, "JSON Error:", e);
                    onCommandError(response, false, "");
                }
            }
        }, params);
        command.setNumRetries(3);

        // Right after sending, the scene shows blank cards and the machine waits for the result.
        // The error handler moves it back to a waiting-to-deal or waiting-to-draw state.
        CasinoApplication.getInstance().getCommandExecutor().send(command);

        ((PokerScene) mScene).mPokerMachine.dealBlankCards(isDeal);
        ((PokerScene) mScene).mPokerMachine.mMachineState = PokerMachine.WAITING_FOR_RESULT;
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish(), and each step is null-checked. finish() is also
        // reached from onPostCreate when no machine is set, before any views are built.
        super.finish();
        if (mHudHelper != null) {
            mHudHelper.end();
        }
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().unloadPokerSounds();
        }
    }

    @Override
    public void onPokerWinDialogDismiss() {
        ((PokerScene) mScene).mPokerMachine.hideDimmer();
    }

}
