/*
 * Runs the slot screen for jackpot machines on top of SlotActivity, with bet and lines pinned to
 * their maximum. The mGetJackpotInfo runnable sends a get_jackpot_info command on a handler timer.
 * mJackpotInfoComplete then passes the amount to the JackpotHudHelper and the ticker text to the
 * JackpotScene. Spin replies carry jackpot_info too, and the same HUD update runs on them. Polling
 * is cancelled while a spin is sent and re-queued once its reply arrives. The first time a machine
 * is played, an intro win animation runs, and mIsPopupLaunchable holds back popups until that
 * intro has finished or was already seen.
 */
package jp.talveren.casino.activities;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.funzio.pure2D.BaseScene;

import java.util.ArrayList;
import java.util.Collections;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.events.MachineEventDialog;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.JackpotHudHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.ForceUpgradeCommandListener;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotScene;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.GetJackpotInfoVO;
import jp.talveren.casino.vo.JackpotConfigVO;
import jp.talveren.casino.vo.JackpotInfoVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SpinResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class JackpotActivity extends SlotActivity implements JackpotScene.Listener {

    /**
     * Becomes true in onSceneReady when the intro was already seen, or in onShowJackpotWinFinished
     * when it ends; isPopupLaunchable returns it.
     */
    private boolean mIsPopupLaunchable = false;

	public static boolean isSupported(int machineId) {
		// True only when the map holds an entry for this id, since a missing key yields null.
		return BaseJackpotWin.SUPPORTED_JACKPOT_WINS.get(machineId) != null;
	}

	/**
	 * Size of the win text before the delayed layout in onSceneReady shrank it; formatTextViewWin
	 * restores it when mTextViewWinChanged is set.
	 */
	private float mOriginalWinTextSize;
	private boolean mTextViewWinChanged;
	/**
	 * Whether this machine's jackpot intro has already been shown; read from Model in onSceneReady
	 * and set true when the intro finishes.
	 */
	private boolean mJackpotShown;
	/**
	 * Last amount from a get_jackpot_info reply; it stays 0 until one arrives, and
	 * showJackpotIntro plays the intro only when it is nonzero.
	 */
	private double mPreviousJackpot;

	private CustomTextView mCurrentJackpot;

	@Override
	protected void initHudHelper() {
		// getHudHelper casts mHudHelper back to JackpotHudHelper, so the helper created here must
		// keep that type.
		mHudHelper = new JackpotHudHelper(this);
		mHudHelper.setValues(this.mModel.mPlayerVO.experience, mModel.mPlayerVO.percent_level_complete, mModel.mPlayerVO.money);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts polling, because onPause removes any pending mGetJackpotInfo.
		queueGetJackpotInfo();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mGetJackpotInfo);
		// The stars effect is unloaded only when the activity is really finishing, not on every
		// pause.
		if (isFinishing() && NovaManager.getInstance() != null) {
			NovaManager.getInstance().unloadNova("nova/jackpotwins/stars.json");
		}
	}

	@Override
	protected final BaseScene createScene() {
		// Also stored in mMainScene, which the rest of this class casts to JackpotScene.
		return mMainScene = new JackpotScene(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_jackpot_hud;
	}

	/**
	 * Toggles the HUD visibility
	 * 
	 * @param visible
	 */
	@Override
	public void showHuds(boolean visible) {
		// Header, win text and jackpot value are hidden together while a jackpot win animation
		// plays and shown again when it ends.
		if (visible) {
			mHeaderHud.setVisibility(RelativeLayout.VISIBLE);
			mTextViewWin.setVisibility(RelativeLayout.VISIBLE);
			mCurrentJackpot.setVisibility(RelativeLayout.VISIBLE);
		} else {
			mHeaderHud.setVisibility(RelativeLayout.GONE);
			mTextViewWin.setVisibility(RelativeLayout.GONE);
			mCurrentJackpot.setVisibility(RelativeLayout.GONE);
		}
	}

	@Override
	protected void initFooterViewReferences() {
		mPayTableButton.setVisibility(RelativeLayout.GONE);
		mPayTableButton.setEnabled(false);
		// The jackpot value view starts with a greeting until the first amount arrives.
		mCurrentJackpot = (CustomTextView) findViewById(R.id.jackpot_value);
		mCurrentJackpot.setText("WELCOME!");
		
		// Bet and lines are always maxed for jackpot machines
        mModel.mCurrentLines = ((SlotMachineVO)mModel.mMachineVO).max_payable_lines;
        // Collections.max picks the highest allowed bet, e.g. bets 1, 5, 25 give 25.0f; an empty
        // list would throw NoSuchElementException.
        mModel.mCurrentBet = Collections.max(mModel.mBetsAllowed).floatValue();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The login result data can be null here; fall back to the default delay
		int secsBeforeRefresh=30;
		try { secsBeforeRefresh = mModel.mLoginResultVO.shared_game_properties.jackpot_info_refresh_timer_in_secs; }
		catch (NullPointerException ex) { Logger.logError("Null while setting jackpot refresh timer"); }
		
		// Stored in seconds; queueGetJackpotInfo multiplies by 1000, so 30 becomes 30000 ms.
		getHudHelper().setJackpotRefreshDelay(secsBeforeRefresh);

		// Get Jackpot Info on load
		mHandler.post(mGetJackpotInfo);
	}

	@Override
	public void onFreeSpinsStart(int freeSpinCount, float coinsWonOnStartSpin) {
		super.onFreeSpinsStart(freeSpinCount, coinsWonOnStartSpin);
		// The spin button is disabled on the scene while free spins run; showFooterHud enables it
		// again.
		mMainScene.queueEvent(new Runnable() {
			@Override public void run() { ((JackpotScene)mMainScene).enableSpinButton(false); }
		});
	}

	/**
	 * Replaces the base footer display: only the spin button is re-enabled, and animate is
	 * ignored.
	 */
	@Override
	protected void showFooterHud(boolean animate) {
		// Update the spin button
		mMainScene.queueEvent(new Runnable() {
			@Override public void run() { ((JackpotScene)mMainScene).enableSpinButton(true); }
		});
	}

	@Override
	public void disableHudButtons() {
		((JackpotScene)mMainScene).enableButtons(false);
		mPayTableButton.disable();
		mLobbyButton.disable();
		mBuyButton.disable();
		mSettingsButton.disable();
		stopGlowAnimation();
	}

	@Override
	public void enableHudButtons() {
		((JackpotScene)mMainScene).enableButtons(true);
		mPayTableButton.enable();
		mLobbyButton.enable();
		mBuyButton.enable();
		mSettingsButton.enable();

		// The glow runs only while a double-down offer is available.
		if (CommerceProductManager.isDoubleDownAvailable()) startGlowAnimation();
		else stopGlowAnimation();
	}
	
	@Override
	public void setSpinButtonEnabled(final boolean enabled) {
		((JackpotScene)mMainScene).enableSpinButton(enabled);
	}
	
	@Override
    public void transitionSpinButtonTo(final SPIN_BUTTON_STATE newState) {
		mMainScene.queueEvent(new Runnable() {
			@Override public void run() { ((JackpotScene)mMainScene).transitionSpinButtonTo(newState); }
		});
	}
	
    /**
     * IMPORTANT: Jackpot games: we always set bet and lines to max payable.
     * NO OP for jackpot games
     * 
     */
    @Override
    public boolean adjustBet() { return false; }
	
	/**
     * Starts or stops autospins on the game scene, and toggles the isAutoSpinning flag.
     */
    @Override
    public boolean toggleAutoSpin(final boolean spinning) {
        // The flag changes at once while the scene toggle is queued; turning autospin off also
        // drops any pending mAutoSpinRunnable so no further spin starts. The argument is returned
        // unchanged.
        mIsAutoSpinning = spinning;
        mMainScene.queueEvent(new Runnable() {
            @Override public void run() { ((JackpotScene)mMainScene).toggleAutoSpin(spinning); }
        });
        if (!spinning) {
            mHandler.removeCallbacks(mAutoSpinRunnable);
        }
        return spinning;
    }
    
    /** 
     * Activates/deactivates the Autospin button
     * @param autoSpin
     */
    @Override
    public void setAutoSpin(final boolean autoSpin) {
    	mAutoSpinEnabled = autoSpin;
    	mMainScene.queueEvent(new Runnable() {
            // Passes the current mIsAutoSpinning so the scene can draw the button in its running
            // state.
            @Override public void run() { ((JackpotScene)mMainScene).setAutoSpin(autoSpin, mIsAutoSpinning); }
        });
		
	}
	
	
	/** Overloads the generic canPlayerPlay to peg lines to max payable and bet to highest
	 * allowed.
	 * 
	 */
	@Override
	public boolean canPlayerPlay() {
	    // Bet and lines are always maxed for jackpot machines
	    if (mModel.mMachineVO!=null  &&  mModel.mBetsAllowed != null) {
	        // Re-applied on each check, not only at init, so the base check always sees the
	        // maxima; skipped when the machine or bet list is null.
	        mModel.mCurrentLines = ((SlotMachineVO)mModel.mMachineVO).max_payable_lines;
	        mModel.mCurrentBet = Collections.max(mModel.mBetsAllowed).floatValue();
	    }
	    
	    return super.canPlayerPlay();
	}

	@Override
	protected CommandCompleteListener<CommandResponse> getSpinCommandCompleteListener() {
		return mJackpotSpinComplete;
	}

	// ======================================================================================================
	// USER INTERACTION SPIN COMMANDS
	// ======================================================================================================
	CommandCompleteListener<CommandResponse> mJackpotSpinComplete = new ForceUpgradeCommandListener<CommandResponse>() {
		@Override
		public void onCommandComplete(CommandResponse response) {
			ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();
			try {
				// spin_result arrives as a JSON string and is parsed, while jackpot_info is
				// converted from an already-decoded object. Any failure is only logged, and the
				// spin is still stopped with whatever mSpinResultVO then holds.
				mModel.mSpinResultVO = mapper.readValue((String) response.getField("spin_result"), SpinResultVO.class);
				Object jackpotInfo = response.getField("jackpot_info");
				JackpotInfoVO jackpotInfoVO = mapper.convertValue(jackpotInfo, JackpotInfoVO.class);
				updateJackpotHud(jackpotInfoVO);

			} catch (Exception e) {
				Log.e(BaseActivity.TAG, "JSON Error:", e);
			}

			mMainScene.queueEvent(new Runnable() {
				@Override
				public void run() {
				    SlotsAnalytics.sendGameEvent(JackpotActivity.this, "game_event", "event_category", "spin", "event_detail", "end");
					mMainScene.mSlotMachine.stopSpin(mModel.mSpinResultVO);
				}
			});
			// Restarts the polling that getSpinParams cancelled before sending the spin.
			queueGetJackpotInfo();
		}

		@Override
		public void onCommandError(CommandResponse response, boolean displayToUser, final String message) {
			Log.e(BaseActivity.TAG, "ERROR: Spin Command: " + message);
			enableHudButtons();
			// Cleared so the queued stopSpin below receives null and the reels stop without a
			// result.
			mModel.mSpinResultVO = null;
			updateHudValues();
			
			String errorTitle = "";
			String errorMsg = "";
			// Banned and maintenance messages get their own title and text; any other message sets
			// mShowSpinErrorDialog instead.
			if (CmdErrorInfo.ERROR_USER_BANNED.equals(message)) {
				errorTitle = getString(R.string.banned);
				errorMsg = getString(R.string.authentication_error_user_banned);
			} else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(message)) {
				errorTitle = getString(R.string.maintenance);
				errorMsg = getString(R.string.authentication_error_maintenance);
			} else {
				mShowSpinErrorDialog = true;
			}

			mMainScene.queueEvent(new Runnable() {
				@Override
				public void run() {
				    SlotsAnalytics.sendGameEvent(JackpotActivity.this, "game_event", "event_category", "spin", "event_detail", "incomplete");
					mMainScene.mSlotMachine.stopSpin(mModel.mSpinResultVO);
				}
			});
			
			// The dialog appears only when mShowSpinErrorDialog is still false and the activity
			// isn't paused, so an unrecognised message gets no dialog here.
			if (!mShowSpinErrorDialog && !mIsPaused) {
				AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.ok), 103).show(JackpotActivity.this);
			}
		}

		@Override
		public void onForceUpgrade() {
			// Only records the flag; nothing in this class reads it.
			mModel.mForceUpgrade = true;
		}
	};
	
	@Override
	protected ArrayList<Object> getSpinParams() {
        // Stop jackpot info polling while the spin command is sent
        mHandler.removeCallbacks(mGetJackpotInfo);
		
		// Six values in order: machine id, lines, bet, sound flag, autospin flag and two zeros.
		ArrayList<Object> params = new ArrayList<Object>(6);
		params.add(mModel.mMachineVO.id);
		params.add(mModel.mCurrentLines);
		params.add(mModel.mCurrentBet);
		// Sound Enabled
		params.add(CasinoPreferences.getInstance().isMusicEnabled() ? 1 : 0);
		// Is Auto Spin
		params.add(mAutoSpinEnabled ? 1 : 0);
		params.add(0);
        params.add(0);
		return params;
	}

	@Override
	public void finish() {
		super.finish();
		// Stops the HUD jackpot after finishing, guarded in case no helper is set.
		if (getHudHelper() != null) getHudHelper().stopJackpot();
	}

	@Override
	public void onSceneReady() {
		// Captured so the delayed layout runnable can tell whether the player has since moved to
		// another machine.
		final SlotMachineVO postingMachine = ((SlotMachineVO) mModel.mMachineVO);
				
		// A debug resource can force the intro to show every time.
		if (getResources().getBoolean(R.bool.DEBUG_FORCE_JACKPOT_INTRO)) {
			mJackpotShown = false;
		} else {
			mJackpotShown = Model.getInstance().getJackpotShown(postingMachine.id);
		}

		// If the client has already seen the jackpot intro dialog, allow launching immediately		
		if (mJackpotShown) {
			mIsPopupLaunchable = true;
		}
		
		final JackpotConfigVO config = postingMachine.getLayoutConfig().jackpot;
		
		// Without a jackpot config, the intro and the text layout below are both skipped, and
		// popups stay blocked unless the intro was already seen.
		if (config == null) {
		    String message = "JackpotConfig is null for "+postingMachine.id;
		    Logger.logError(message);
			Log.e(TAG, message);
			super.onSceneReady();
			return;
		} else {
			if (!mJackpotShown) {
				showJackpotIntro();
			} else {
				// Calling the finish handler directly runs the same HUD, tournament and free-spin
				// steps as the end of an intro.
				onShowJackpotWinFinished();
			}
		}
		
		super.onSceneReady();

		// Position and format the win and jackpot texts
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Cancel if the player navigated to another machine
				MachineVO runningMachine = Model.getInstance().mMachineVO;
				if (runningMachine == null || runningMachine.id != postingMachine.id) return;
				
				PointF margins = ((JackpotScene)mMainScene).getScreenWinPos();
				int color = config.getColor();
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextViewWin.getLayoutParams();
				int beforeWidth = mTextViewWin.getWidth();
				// The text box is 137 units scaled by the asset scale, e.g. a scale of 2 gives 274
				// px.
				int width = (int) (137 * getAssetHelper().getScale());
				// Centres the narrower box on the old one: x 100, old width 300, new width 274
				// gives a margin of 100 + 13 = 113.
				int newMargin = (int) margins.x + (beforeWidth - width) / 2;
				params.width = width;
				params.leftMargin = newMargin;
				newMargin = (int) margins.y;
				params.topMargin = newMargin;
				mTextViewWin.setLayoutParams(params);

				mTextViewWin.setTextColor(color);
				// Format Jackpot Text
				margins = ((JackpotScene)mMainScene).getScreenJackpotPos();
				View v = findViewById(R.id.jackpot_value);
				beforeWidth = v.getWidth();
				params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				newMargin = (int) margins.x + (beforeWidth - width) / 2;
				params.width = width;
				params.leftMargin = newMargin;
				newMargin = (int) margins.y;
				params.topMargin = newMargin;
				v.setLayoutParams(params);
				((TextView) v).setTextColor(color);

				// The total bet is formatted by Config.formatInteger and followed by " to play!".
				String winText = String.format("%s to play!", Config.formatInteger(mModel.getTotalBet()));

				TextPaint paint = mTextViewWin.getPaint();
				Rect bounds = new Rect();
				paint.getTextBounds(winText, 0, winText.length(), bounds);

				// Shrinks the text when it fills 95% of the box or more. With width 274 the limit
				// is 260.3; text 300 px wide at size 40 gets ratio 0.868 and size about 34.7.
				if (bounds.width() >= width * 0.95f) {
					mOriginalWinTextSize = paint.getTextSize();
					float ratio = (width * 0.95f) / bounds.width();
					float size = mOriginalWinTextSize * ratio;

					paint.setTextSize(size);
					mTextViewWinChanged = true;
				}

				mTextViewWin.setText(winText);
			}
		}, 100);
	}

	public void showJackpotIntro() {
		// A nonzero amount means a jackpot reply has arrived, so the scene shows the intro and the
		// roll-up loop starts; otherwise the intro is skipped and only the tournament check runs.
		if (mPreviousJackpot != 0) {
			((JackpotScene)mMainScene).showJackpotWin(getHudHelper().getCurrentJackpot(), true);
			mHandler.post(mUpdateJackpotIntroRunnable);
		} else {
			checkMachineForActiveTournament();
		}
	}

	@Override
	protected void formatTextViewWin(float value) {
		// Restores the original size once, before the base formatting, so later values aren't
		// drawn at the shrunk size.
		if (mTextViewWinChanged) {
			mTextViewWin.getPaint().setTextSize(mOriginalWinTextSize);
			mTextViewWinChanged = false;
		}
		super.formatTextViewWin(value);
	}

	@Override
	public void onClickPaytable() {
		// Fires the pay table listener directly, even though the button itself is hidden.
		mOnClickPayTable.onClick(mPayTableButton);
	}

	@Override
	public void onClickSpin() {
		onClickSpin(null);
	}
	
	@Override
	public void onShowJackpotWin(boolean isIntro) {
		// This listener callback does view work, so it is moved to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showHuds(false);
				mTournamentSidebarView.show(false, false);
				
				// During the first intro, jackpot info is fetched at once. For a real win, the
				// value reads JACKPOT and both polling and the HUD jackpot stop.
				if (!mJackpotShown && !mIsPaused) {
					mHandler.post(mGetJackpotInfo);
				} else {
					mCurrentJackpot.setText("JACKPOT");
					
					// If it's a free spin jackpot win hide the FreeSpinFooter
					if (mIsFreeSpinning  &&  mFreeSpinFooter != null) mFreeSpinFooter.dismissAllowingStateLoss();
					mHandler.removeCallbacks(mGetJackpotInfo);
					getHudHelper().stopJackpot();
				}				
			}
		});
	}

	@Override
	public void onShowJackpotWinFinished() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				showHuds(true);
				
				// Looks for a tournament only when none is set yet.
				if (mTournamentId == null) checkMachineForActiveTournament();

				// On the first finish, the seen state is saved, popups are unblocked, queued
				// popups launch, and the machine's first event opens a dialog unless paused,
				// hidden from the ticker, or of type tournament.
				if (!mJackpotShown) {
					Model.getInstance().setJackpotShown(mModel.mMachineVO.id);
					mJackpotShown = true;
					mIsPopupLaunchable = true;
					GenericPopupManager.launchQueuedPopups(JackpotActivity.this);

					ArrayList<EventVO> events = Model.getInstance().getEventsClientInterface().getMachineEvents(mModel.mMachineVO.id);
					if (events != null   &&   !events.isEmpty()) {
						EventVO e = events.get(0);
						if (!mIsPaused && !e.hide_from_ticker  &&  !"tournament".equals(e.type)) {
							MachineEventDialog d = MachineEventDialog.newInstance(e);
							d.show(JackpotActivity.this);
						}
					}
				} else {
					// Otherwise free spins resume; while paused, the footer is deferred through
					// mShowFreeSpinFooterOnResume.
					if (mIsFreeSpinning) {
						// Jackpot intro was skipped, resume free spins
						if (!mIsPaused  &&  mFreeSpinFooter != null) mFreeSpinFooter.show(JackpotActivity.this);
						else if (mFreeSpinFooter != null) mShowFreeSpinFooterOnResume= true;
						mMainScene.queueEvent(new Runnable() { 
							@Override
							public void run() {
								mMainScene.mSlotMachine.resumeFreeSpins(true);
							}});
					}
					// Ends the intro roll-up loop if it is still running.
					mHandler.removeCallbacks(mUpdateJackpotIntroRunnable);
				}
			}
		});
	}
	
	// ======================================================================================================
	// JACKPOT
	// ======================================================================================================	
	private Runnable mGetJackpotInfo = new Runnable() {
        @Override
        public void run() {

            // Dropping pending copies before re-queuing keeps exactly one scheduled poll.
            mHandler.removeCallbacks(mGetJackpotInfo);

            // Skip when no machine is loaded
            if (mModel.mMachineVO == null) return;

            ArrayList<Object> params = new ArrayList<Object>(1);
            params.add(mModel.mMachineVO.id);
            SlotCommand cmd = new SlotCommand("slot_machine.machine", "get_jackpot_info", mJackpotInfoComplete, params);
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);
            // Re-queued right after sending, not on reply, so the period is the refresh delay
            // however long the reply takes.
            queueGetJackpotInfo();
        }
    };

	
	// Runnable to loop up to the first jackpot to create a roll and animation
	private Runnable mUpdateJackpotIntroRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing first keeps only one pending loop step.
			mHandler.removeCallbacks(mUpdateJackpotIntroRunnable);

			if (mMainScene != null) {
				mMainScene.queueEvent(new Runnable() {
					@Override public void run() {
						// Keep looping while the scene reports the win amount still needs updating
						if ( mMainScene instanceof JackpotScene  &&
						     ((JackpotScene)mMainScene).setJackpotWinAmount(getHudHelper().getCurrentJackpot()) ) {
						    // Repeats every 100 ms while setJackpotWinAmount reports the amount
						    // still needs updating; onShowJackpotWinFinished also cancels it.
						    mHandler.postDelayed(mUpdateJackpotIntroRunnable, 100);
						}
					}
				});
			}
		}
	};
	
	public void updateCurrentJackpot(double value) {
		// Shows the amount formatted by Config.formatInteger in the jackpot value view.
		mCurrentJackpot.setText(Config.formatInteger(value));
	}
	
	/**
	 * Between free spins, show any jackpot off to the side
	 */
	@Override
	protected void showJackpotWin(SpinResultVO spinResult) {
		// hide the free spin footer temporarily 
		if (mIsFreeSpinning  &&  mFreeSpinFooter != null)  {
			// Free spins pause and the footer hides before the big-win display;
			// onShowJackpotWinFinished resumes them.
			mMainScene.mSlotMachine.pauseFreeSpins();
			mFreeSpinFooter.dismissAllowingStateLoss();
		}
		
		onBigWin(spinResult);
	}
	
	CommandCompleteListener<CommandResponse> mJackpotInfoComplete = new CommandCompleteListener<CommandResponse>() {
		@Override
		public void onCommandComplete(CommandResponse response) {
			try {
				// A wrong type or null return value throws, and the exception is only logged,
				// leaving mPreviousJackpot and the HUD unchanged.
				GetJackpotInfoVO value = (GetJackpotInfoVO) response.mReturnValue;
				// Saved for showJackpotIntro, which needs a nonzero amount to play the intro.
				mPreviousJackpot = value.jackpot_info.getCurrentJackpotAmount();
				updateJackpotHud(value.jackpot_info);				
			} catch (Exception e) {
				Log.e(BaseActivity.TAG, "JSON Error:", e);
			}
		}
	};
	
	private void queueGetJackpotInfo() {
		// The helper's delay is in seconds and postDelayed takes milliseconds.
		mHandler.postDelayed(mGetJackpotInfo, getHudHelper().getJackpotRefreshDelay() * 1000);
	}
	
	private void updateJackpotHud(JackpotInfoVO jackpot) {
		((JackpotScene)mMainScene).setTickerText(jackpot.getTickerTwo());
		getHudHelper().startJackpot(jackpot.getCurrentJackpotAmount());
	}
	
	@Override
    protected boolean isPopupLaunchable() {
	    // Used to hold back popups until the jackpot intro is done.
	    return mIsPopupLaunchable;
	}
	
	@Override
	public JackpotHudHelper getHudHelper() {
	    // Safe to cast only because initHudHelper creates a JackpotHudHelper.
	    return (JackpotHudHelper)mHudHelper;
	}
}
