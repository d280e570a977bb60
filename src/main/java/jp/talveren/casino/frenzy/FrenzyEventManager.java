/*
 * Runs the frenzy bonus mode for one slot machine as a small state machine (FINISHED,
 * PENDING_START, RUNNING, PENDING_FINISH) driven by event-list updates, spin results and
 * pause/resume calls from the slot activity. update() moves between states from the server event's
 * remaining time; startFrenzy() and finishEvent() drive the overlay, HUD and input blocking, and
 * dismissFrenzy() shows the result dialog and tells the server the frenzy ended. mEvent,
 * mEventState, mIsFrenzyPaused and mIsFinishing are shared by all these paths and by runnables run
 * later on the scene queue or the Handler. Time-left announcements are Runnables posted on a
 * Handler at absolute uptime targets.
 */
package jp.talveren.casino.frenzy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.frenzy.FrenzyCompleteDialog;
import jp.talveren.casino.dialogs.frenzy.FrenzyModeDialog;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.frenzy.scene.FrenzyOverlay;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.scene.machine.SlotMachine;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class FrenzyEventManager implements EventsObserver {
	/** Enum describing current state of frenzy. */
	private enum FRENZY_EVENT_STATE {PENDING_START, RUNNING, PENDING_FINISH, FINISHED};
	
	/**
	 * Starting at FINISHED means the first update that finds an event for this machine moves to
	 * PENDING_START rather than straight to RUNNING.
	 */
	private FRENZY_EVENT_STATE mEventState = FRENZY_EVENT_STATE.FINISHED;
	
	/**
	 * Set by pause() and cleared by resume() or by an event extension in update; while true, a
	 * finished event is parked in PENDING_FINISH instead of being finished.
	 */
	private boolean mIsFrenzyPaused = false;
	
	/** True once finishEvent has run, until the delayed dismiss step sets FINISHED. */
	private boolean mIsFinishing = false;
	
	private final static String LOG_TAG = FrenzyEventManager.class.getSimpleName();
	
	private SlotActivity mSlotActivity;
	/**
	 * The event being tracked; set whenever a frenzy event is found, and cleared only by the
	 * delayed reset in dismissFrenzy().
	 */
	private EventVO mEvent;
	private int mMachineId;
	
	public FrenzyEventManager(SlotActivity activity) {
		mSlotActivity = activity;
		
		// Fixed at construction; findFrenzyEvent() matches events by this id and dismissFrenzy()
		// falls back to it.
		mMachineId = mSlotActivity.getModel().mMachineVO.id;
		final EventVO event = findFrenzyEvent();
		if (event != null) {
			// A leftover event with no time left (for example, after the activity is recreated)
			// goes straight to the wrap-up instead of restarting the frenzy.
			if (isEventFinished(event)) {
				//if we have a finished frenzy event, clean it up
				mEvent = event;
				finishEvent();
			} else {
				mEventState = FRENZY_EVENT_STATE.RUNNING;
				mEvent = event;
				CasinoSoundManager.getInstance().loadFrenzyMedia();
				//convert the object so we dont have to recreate it later
				final FrenzyPayload eventPayload = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data, FrenzyPayload.class);
				mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.FRENZY_STOP);
				mSlotActivity.getMainScene().mSlotMachine.setMode(SlotMachine.MACHINE_MODE.FRENZY);
				// Announcements are not scheduled here; the next update() in RUNNING schedules
				// them from the event's remaining time.
				mSlotActivity.getMainScene().queueEvent(new Runnable() {
					public void run() {
						mSlotActivity.getMainScene().showFrenzyOverlay();
						mSlotActivity.getMainScene().mFrenzyOverlay.showProgress();
						mSlotActivity.getMainScene().mFrenzyOverlay.setProgress((int)eventPayload.points);
					}
				});
			}
		}
	}
	
	
	@Override
	public void update(EventsClientInterface eventsClient) {
		Log.d(LOG_TAG, "event updated");
		if (mEventState == FRENZY_EVENT_STATE.RUNNING) {
			Log.d(LOG_TAG, "state: runnin");
			// Re-reads the event by id from the client that sent the update; a null result counts
			// as finished.
			final EventVO event = eventsClient.findEventById(mEvent.id);
			if (isEventFinished(event)) {
				if (event != null) {
					mEvent = event;
				}
				// Finishing waits for the reels to be idle and the frenzy to be unpaused;
				// otherwise PENDING_FINISH defers it to frenzySpinComplete() or resume().
				if (mSlotActivity.getMainScene().mSlotMachine.isReady() && !mIsFrenzyPaused) {
					Log.d(LOG_TAG, "slot machine is ready: finishing event");
					finishEvent();
				} else {
					Log.d(LOG_TAG, "event finished, but slot machine is working or event is paused");
					mEventState = FRENZY_EVENT_STATE.PENDING_FINISH;
				}
			} else {
				// Here event is non-null, because isEventFinished() returns true for null.
				mEvent = event;
				// Called on every update so the announcement times follow the server's latest
				// remaining time; each one is removed before it is re-posted, so repeated updates
				// never queue duplicates.
				scheduleTimeRemainingAnnouncements(mEvent.time_remaining_in_secs);
			}
			
		} else if (mEventState == FRENZY_EVENT_STATE.PENDING_FINISH) {
			Log.d(LOG_TAG, "event state: pending finish");
			final EventVO event = eventsClient.findEventById(mEvent.id);
			// A non-zero remaining time in PENDING_FINISH means the event was extended, so the
			// frenzy returns to RUNNING and the pause flag is cleared.
			if (!isEventFinished(event)) {
				Log.d(LOG_TAG, "continuing event that we thought was pending finish");
				//the event must have been extended
				mEvent = event;
				mEventState = FRENZY_EVENT_STATE.RUNNING;
				mIsFrenzyPaused = false;
				scheduleTimeRemainingAnnouncements(mEvent.time_remaining_in_secs);
			}
		} else if (mEventState == FRENZY_EVENT_STATE.FINISHED){
			Log.d(LOG_TAG, "state: finished");
			// Looks the event up again through the model's events client rather than the client
			// passed in.
			final EventVO event = findFrenzyEvent();
			if (event != null) {
				Log.d(LOG_TAG, "pending to start frenzy");
				//if frenzy has finished we want to wait for the player to stop before starting the next frenzy
				mEvent = event;
				// Only records the pending start; the switch to RUNNING happens in startFrenzy().
				mEventState = FRENZY_EVENT_STATE.PENDING_START;
				
			}
		} else {
			// Only PENDING_START reaches this branch: if the pending event runs out before
			// startFrenzy(), it is finished or parked in PENDING_FINISH like a running one; if
			// time remains, nothing changes.
			Log.d(LOG_TAG, "state: pending but time ran out..?");
			//if frenzy has finished we want to wait for the player to stop spinning before actually ending the frenzy
			final EventVO event = eventsClient.findEventById(mEvent.id);
			if (isEventFinished(event)) {
				if (event != null) {
					mEvent = event;
				}
				if (mSlotActivity.getMainScene().mSlotMachine.isReady() && !mIsFrenzyPaused) {
					Log.d(LOG_TAG, "slot machine is ready: finishing event");
					finishEvent();
				} else {
					Log.d(LOG_TAG, "event finished, but slot machine is working or event is paused");
					mEventState = FRENZY_EVENT_STATE.PENDING_FINISH;
				}
			} 
		}
		
	}
	
	/**
	 * Determines whether an event is finished 
	 */
	protected boolean isEventFinished(EventVO event) {
		// Only an exact zero counts as finished; a missing event is treated as finished too.
		return event == null || event.time_remaining_in_secs == 0;
	}
	
	/**
	 * Iterates through events until frenzy event is found.  Must contain this machine's id;
	 * @return the first frenzy event found, null if no frenzy event found.
	 */
	protected EventVO findFrenzyEvent() {
		// Returns the first frenzy event whose machine_ids contains this machine's id, in list
		// order; a null list or no match gives null.
		ArrayList<EventVO> frenzyEvents = Model.getInstance().getEventsClientInterface().getEventsByType("frenzy");
		if (frenzyEvents != null) {
			for (EventVO e : frenzyEvents) {
				//if this event is for our machine, we are good to go!
				if (e.machine_ids.contains(mMachineId)) {
					Log.d(LOG_TAG, "findFrenzyEvent() - found frenzy event");
					return e;
				}
			}
		}
		//frenzy event does not exist or it is not for this machine
		return null;
	}
	
	/**
	 * Called after a frenzy spin. In PENDING_FINISH it finishes unless the frenzy is paused; in
	 * RUNNING it refreshes the overlay from the latest event payload.
	 */
	public void frenzySpinComplete() {
		if (mEventState == FRENZY_EVENT_STATE.PENDING_FINISH) {
			if (!mIsFrenzyPaused) {
				Log.d(LOG_TAG, "finishing pending finish");
				finishEvent();
			} else {
				Log.d(LOG_TAG, "frenzySpinComplete - not finishing frenzy since frenzy is paused");
			}
			
		} else if (mEventState == FRENZY_EVENT_STATE.RUNNING) {
			// This checks whether the activity is paused, not the frenzy pause flag.
			if (!mSlotActivity.isPaused()) {
				//convert the object so we dont have to recreate it later
				final FrenzyPayload eventPayload = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data, FrenzyPayload.class);
				Log.d(LOG_TAG, "updating views");
				final int footerHudTop = mSlotActivity.getFooterHudTop();
				mSlotActivity.getMainScene().queueEvent(new Runnable() {
					public void run() {
						// Prefers the first reward object and falls back to the first reward
						// description; if neither list has entries, only progress is updated.
						if (eventPayload.rewards != null && !eventPayload.rewards.isEmpty()) {
							mSlotActivity.getMainScene().mFrenzyOverlay.showAnnouncement(eventPayload.rewards.get(0), true);
						} else if (eventPayload.reward_description != null && !eventPayload.reward_description.isEmpty()){
							mSlotActivity.getMainScene().mFrenzyOverlay.showAnnouncement(eventPayload.reward_description.get(0), true);
						}
						mSlotActivity.getMainScene().mFrenzyOverlay.setProgress((int)eventPayload.points);
					}
				});
				if (eventPayload.rewards != null && !eventPayload.rewards.isEmpty()) {
					mSlotActivity.getMainScene().queueEvent(new Runnable() {
						public void run() {
							//show coins near top/bottom of scene
							boolean throwCoins = false;
							// Stops looping at the first reward of type "multiplier"; coins are
							// thrown only when one exists.
							for (int i = 0; i < eventPayload.rewards.size() && !throwCoins; i++) {
								throwCoins |= "multiplier".equals(eventPayload.rewards.get(i).type);
							}
							if (throwCoins) {
								// A footer top of 0 makes the coins fall from the bottom edge of
								// the scene instead.
								final int coinY = (footerHudTop == 0) ? (int)mSlotActivity.getMainScene().getSize().y : footerHudTop;
								mSlotActivity.getMainScene().mFrenzyOverlay.throwFrenzyFillCoins(eventPayload.coins_earned, coinY);
							}
						}
					}, 800);
				}
			}
		}
	}
	
	/**
	 * Unlike frenzySpinComplete(), this finishes a pending frenzy even while the frenzy is paused.
	 */
	public void frenzySpinCompleteWithError() {
		if (mEventState == FRENZY_EVENT_STATE.PENDING_FINISH) {
			Log.d(LOG_TAG, "finishing pending finish");
			finishEvent();
		} 
	}
	
	public void pause() {
		Log.d(LOG_TAG, "pausing frenzy!");
		mIsFrenzyPaused = true;
		// Pending announcements are removed; resume() does not re-post them, and the next RUNNING
		// update reschedules them.
		unscheduleAnnouncements();
	}
	
	public boolean isPaused() {
		return mIsFrenzyPaused;
	}
	
	public void resume() {
		Log.d(LOG_TAG, "resuming frenzy!");
		mIsFrenzyPaused = false;
		// mIsFinishing prevents a second finishEvent() while the wrap-up is already under way.
		if (mEventState == FRENZY_EVENT_STATE.PENDING_FINISH && !mIsFinishing) {
			finishEvent();
		} 
	}
	
	/**
	 * Moves a pending frenzy to RUNNING and blocks input and HUD buttons until
	 * mOnFrenzyCountDownComplete clears them.
	 */
	public void startFrenzy() {
		mEventState = FRENZY_EVENT_STATE.RUNNING;
		
		mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.FRENZY_STOP);
		mSlotActivity.disableHudButtons();
		mSlotActivity.setSpinButtonEnabled(false);
		mSlotActivity.temporarilyDisableAutoSpin();
		
		mSlotActivity.setBlockInput(SlotActivity.INPUT_BLOCKER.FRENZY, true);
		mSlotActivity.getMainScene().queueEvent(new Runnable() {
			public void run() {
				Log.d(LOG_TAG, "startFrenzy()");
				mSlotActivity.getMainScene().showFrenzyOverlay();
				// The title and countdown listeners are set before showTitle(), so the overlay has
				// them when those callbacks fire.
				mSlotActivity.getMainScene().mFrenzyOverlay.setOnFrenzyTitleShownListener(mOnTitleShown);
				mSlotActivity.getMainScene().mFrenzyOverlay.setOnFrenzyCountDownCompleteListener(mOnFrenzyCountDownComplete);
				mSlotActivity.getMainScene().mFrenzyOverlay.showTitle();
				mSlotActivity.getMainScene().mFrenzyOverlay.setProgress(0);
				mSlotActivity.getMainScene().mFrenzyOverlay.resetPiggyBank();
				mSlotActivity.getMainScene().mSlotMachine.setMode(SlotMachine.MACHINE_MODE.FRENZY);
				CasinoSoundManager.getInstance().loadFrenzyMedia();
			}
			
		});
	}
	
	/**
	 * Needs mEvent to be non-null, since its data is parsed here. Leaves the state in
	 * PENDING_FINISH with mIsFinishing set; only the delayed reset in dismissFrenzy() sets
	 * FINISHED and clears the flag.
	 */
	protected void finishEvent() {
		Log.d(LOG_TAG, "finishEvent()");
		mSlotActivity.disableHudButtons();
		mSlotActivity.setBlockInput(SlotActivity.INPUT_BLOCKER.FRENZY, true);
		mSlotActivity.transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE.STOP);
		mEventState = FRENZY_EVENT_STATE.PENDING_FINISH;
		mIsFinishing = true;
		//convert the object so we dont have to recreate it later
		final FrenzyPayload payload = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data, FrenzyPayload.class);
		//show piggy bank if we got coins, otherwise wrap up
		if (payload.coins_earned > 0f) {
			mSlotActivity.getMainScene().queueEvent(new Runnable() {
				public void run() {
					mSlotActivity.getMainScene().mSlotMachine.setMode(SlotMachine.MACHINE_MODE.NORMAL);
					mSlotActivity.getMainScene().mFrenzyOverlay.hideProgress();
					mSlotActivity.getMainScene().mFrenzyOverlay.hideDiscoLights();
					mSlotActivity.getMainScene().mFrenzyOverlay.activatePiggyBank();
					// Machine music is restarted only while the activity is in the foreground.
					if (!mSlotActivity.isPaused()) {
						CasinoSoundManager.getInstance().stopMedia();
						CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getMachineMedia());
					}
				}
			});
		} else {
			mSlotActivity.getMainScene().dismissFrenzy(false);
		}
	}
	
	public boolean isFrenzyRunning() {
		return (mEventState == FRENZY_EVENT_STATE.RUNNING);
	}
	
	public boolean isFrenzyPending() {
		return (mEventState == FRENZY_EVENT_STATE.PENDING_START);
	}
	
	public boolean isFrenzyFinished() {
		return (mEventState == FRENZY_EVENT_STATE.FINISHED);
	}
	
	private FrenzyOverlay.OnFrenzyTitleShown mOnTitleShown = new FrenzyOverlay.OnFrenzyTitleShown() {
		@Override
		public void onFrenzyTitleShown() {
			// The dialog and preferences work is run on the UI thread, and is skipped altogether
			// while the activity is paused.
			mSlotActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!mSlotActivity.isPaused()) {
						Log.d(LOG_TAG, "title shown!");
						MachineVO machine = Model.getInstance().mMachineVO;
						SharedPreferences pref = CasinoApplication.getInstance().getSharedPreferences("frenzy_table", Context.MODE_PRIVATE);
						// The info dialog appears once per machine name: the flag defaults to true
						// and is set to false after dismissal. With no machine it always shows and
						// is never recorded.
						boolean showFrenzyDialog = (machine == null) ? true : pref.getBoolean("frenzy_" + machine.name, true);
						if (showFrenzyDialog) {
							FrenzyModeDialog frenzyinfo = new FrenzyModeDialog();
							frenzyinfo.show(mSlotActivity);
							final MachineVO fMachine = machine;
							frenzyinfo.addDismissListener(new BaseDialogFragment.OnDismissListener() {
								@Override
								public void onDismissDialog(BaseDialogFragment dialog) {
									// The countdown starts only while the frenzy is still live and
									// the activity is not paused; if the frenzy has ended
									// meanwhile, the title and progress are hidden. A paused
									// activity with a live frenzy matches neither branch, so no
									// countdown starts.
									if (!mSlotActivity.isPaused() && !isFrenzyFinished() && mEventState != FRENZY_EVENT_STATE.PENDING_FINISH) {
										mSlotActivity.getMainScene().mFrenzyOverlay.startCountDown();
									} else if (isFrenzyFinished() || mEventState == FRENZY_EVENT_STATE.PENDING_FINISH){
										mSlotActivity.getMainScene().mFrenzyOverlay.hideProgress();
										mSlotActivity.getMainScene().mFrenzyOverlay.hideTitle();
									}
									
									if (fMachine != null) {
										// commit() writes synchronously, so the flag is saved
										// before the listener returns.
										pref.edit().putBoolean("frenzy_" + fMachine.name, false).commit();
									}
								}
								
							});
						} else {
							mSlotActivity.getMainScene().mFrenzyOverlay.startCountDown();
						}
					}	
				}
			});
		}
	};
	
	private FrenzyOverlay.OnFrenzyCountDownComplete mOnFrenzyCountDownComplete = new FrenzyOverlay.OnFrenzyCountDownComplete() {
		@Override
		public void onFrenzyCountDownComplete() {
			Log.d(LOG_TAG, "countdown complete!");
			// Disco lights are shown on the calling thread; the HUD and input blockers set in
			// startFrenzy() are released on the UI thread.
			mSlotActivity.getMainScene().mFrenzyOverlay.showDiscoLights();
			mSlotActivity.runOnUiThread(new Runnable() {
				public void run() {
					mSlotActivity.enableHudButtons();
					mSlotActivity.emptyBlockInput();
				}
			});
		}
	};
	
	/**
	 * A Handler made with no Looper argument posts to the looper of the thread that constructs
	 * this manager.
	 */
	private final Handler mHandler = new Handler();
	private Announcement mThirtySecAnnouncement = new Announcement(Config.RESOURCES.getString(R.string.frenzy_30s_left), 26);
	private Announcement mTwentySecAnnouncement = new Announcement(Config.RESOURCES.getString(R.string.frenzy_20s_left), 25);
	private Announcement mTenSecAnnouncement = new Announcement(Config.RESOURCES.getString(R.string.frenzy_10s_left), 24);
	
	private Announcement mThreeSecAnnouncement = new Announcement("3", 31, false);
	private Announcement mTwoSecAnnouncement = new Announcement("2", 30, false);
	private Announcement mOneSecAnnouncement = new Announcement("1", 29, false);
	
	/**
	 * A countdown message that is posted on mHandler and forwarded to the scene queue when it
	 * runs; the overlay reads its text and sound key through the getters.
	 */
	public class Announcement implements Runnable {
		private final String mAnnouncement;
		private final int mSoundId;
		/**
		 * False for the 3/2/1 announcements, so they are not slid in like the time-left messages.
		 */
		private final boolean mSlideIn;
		
		public Announcement(String announcementString) {
			mAnnouncement = announcementString;
			mSoundId = 19;
			mSlideIn = true;
		}
		
		public Announcement(String announcementString, int soundId) {
			mAnnouncement = announcementString;
			mSoundId = soundId;
			mSlideIn = true;
		}
		
		public Announcement(String announcementString, int soundId, boolean slideIn) {
			mAnnouncement = announcementString;
			mSoundId = soundId;
			mSlideIn = slideIn;
		}
		
		@Override
		public void run() {
			mSlotActivity.getMainScene().queueEvent(new Runnable() {
				public void run() {
					mSlotActivity.getMainScene().mFrenzyOverlay.showAnnouncement(Announcement.this, mSlideIn);
				}
			});
		}
		
		public String getAnnounementText() {
			return mAnnouncement;
		}
		
		public int getSoundKeyForAnnouncement() {
			return mSoundId;
		}
	}
	
	private void unscheduleAnnouncements() {
		mHandler.removeCallbacks(mThirtySecAnnouncement);
		mHandler.removeCallbacks(mTwentySecAnnouncement);
		mHandler.removeCallbacks(mTenSecAnnouncement);
		mHandler.removeCallbacks(mThreeSecAnnouncement);
		mHandler.removeCallbacks(mTwoSecAnnouncement);
		mHandler.removeCallbacks(mOneSecAnnouncement);
	}
	
	/**
	 * Each announcement is posted at now plus (remaining minus its threshold) seconds, and only if
	 * remaining is strictly greater than that threshold. For example, with 45 s left the 30-, 20-
	 * and 10-second messages fire after 15, 25 and 35 s, and "3", "2", "1" after 42, 43 and 44 s.
	 */
	private void scheduleTimeRemainingAnnouncements(long timeRemainingInSecs) {
		if (timeRemainingInSecs > 30) {
			mHandler.removeCallbacks(mThirtySecAnnouncement);
			mHandler.postAtTime(mThirtySecAnnouncement, SystemClock.uptimeMillis() + ((timeRemainingInSecs - 30)) * 1000);
		}
		
		if (timeRemainingInSecs > 20) {
			mHandler.removeCallbacks(mTwentySecAnnouncement);
			mHandler.postAtTime(mTwentySecAnnouncement, SystemClock.uptimeMillis() + ((timeRemainingInSecs - 20)) * 1000);
		}
		
		if (timeRemainingInSecs > 10) {
			mHandler.removeCallbacks(mTenSecAnnouncement);
			mHandler.postAtTime(mTenSecAnnouncement, SystemClock.uptimeMillis() + ((timeRemainingInSecs - 10)) * 1000);
		}
		
		if (timeRemainingInSecs > 3) {
			mHandler.removeCallbacks(mThreeSecAnnouncement);
			mHandler.postAtTime(mThreeSecAnnouncement, SystemClock.uptimeMillis() + ((timeRemainingInSecs - 3)) * 1000);
		}
		
		if (timeRemainingInSecs > 2) {
			mHandler.removeCallbacks(mTwoSecAnnouncement);
			mHandler.postAtTime(mTwoSecAnnouncement, SystemClock.uptimeMillis() + ((timeRemainingInSecs - 2)) * 1000);
		}
		
		if (timeRemainingInSecs > 1) {
			mHandler.removeCallbacks(mOneSecAnnouncement);
			mHandler.postAtTime(mOneSecAnnouncement, SystemClock.uptimeMillis() + ((timeRemainingInSecs - 1)) * 1000);
		}
	}
	
	/**
	 * Handles the final step of the wrap-up. With coins earned it drops piggy-bank coins first and
	 * delays the complete dialog and the overlay hide by 2500 ms. After that delay it sets
	 * FINISHED, clears mIsFinishing and drops mEvent.
	 */
	public void dismissFrenzy() {
		int delay = 0;
		try {
			final FrenzyPayload payload = CasinoApplication.getInstance().getObjectMapper().convertValue(mEvent.data, FrenzyPayload.class);
			boolean showPiggyFirst = payload.coins_earned > 0f;
			
			if (showPiggyFirst) {
				delay = 2500;
				
				final int footerHudTop = mSlotActivity.getFooterHudTop();
				//drop the coins
				mSlotActivity.getMainScene().queueEvent(new Runnable() {
					public void run() {
						int coinY = (footerHudTop == 0) ? (int)mSlotActivity.getMainScene().getSize().y : footerHudTop;
						mSlotActivity.getMainScene().mFrenzyOverlay.throwPiggyBankCoins(payload.coins_earned, coinY);
					}
				});
			}	
			mHandler.postDelayed(new Runnable() {
				public void run() {
					FrenzyCompleteDialog dialogFragment = FrenzyCompleteDialog.newInstance(payload);
					dialogFragment.addDismissListener(new BaseDialogFragment.OnDismissListener() {
						@Override
						public void onDismissDialog(BaseDialogFragment dialog) {
							mSlotActivity.enableHudButtons();
							mSlotActivity.emptyBlockInput();
						}
						
					});
					// While the activity is paused, the dialog is handed to the activity to show
					// later instead of being shown now.
					if (!mSlotActivity.isPaused())
						dialogFragment.show(mSlotActivity);
					else
						mSlotActivity.setPendingFrenzyCompleteDialog(dialogFragment);
					
					mEventState = FRENZY_EVENT_STATE.FINISHED;
					mIsFinishing = false;
					mEvent = null;
				}
			}, delay);
		} catch(NullPointerException npe) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mEventState = FRENZY_EVENT_STATE.FINISHED;
					mIsFinishing = false;
					mSlotActivity.enableHudButtons();
					mSlotActivity.emptyBlockInput();
					mEvent = null;
				}
			}, delay);
			
			
		}finally {
			// Runs on both paths, so the overlay is always hidden after the same delay.
			mSlotActivity.getMainScene().queueEvent(new Runnable() {
				public void run() {
					mSlotActivity.getMainScene().hideFrenzyOverlay();
				}
			}, delay);
		}
		
		ArrayList<Object> params = new ArrayList<Object>();
		// This runs before the delayed reset clears mEvent, so the event's first machine id is
		// normally used; the constructor's id is the fallback.
		if (mEvent == null || mEvent.machine_ids == null || mEvent.machine_ids.size() <= 0) {
			params.add(mMachineId);
		} else {
			params.add(mEvent.machine_ids.get(0));
		}
		
		SlotCommand finishCmd = new SlotCommand("slot_machine.machine", "finish_frenzy", mFrenzyFinishedListener);
		// Sent with up to 2 retries within a 15000 ms retriable period.
		finishCmd.setNumRetries(2);
		finishCmd.setRetriablePeriod(15000);
		// Tell the server we finished this frenzy
		finishCmd.params = params;
		CasinoApplication.getInstance().getCommandExecutor().send(finishCmd);
	}
	
	private CommandCompleteListener<CommandResponse> mFrenzyFinishedListener = new CommandCompleteListener<CommandResponse>() {
		@Override
		public void onCommandComplete(CommandResponse response) {
			// On completion the HUD coin and XP counters animate, with a 2500 ms coin duration.
			mSlotActivity.getHudHelper().setCoinDuration(2500);
			mSlotActivity.getHudHelper().startCoins();
			mSlotActivity.getHudHelper().startXp();
		}
	};

}
