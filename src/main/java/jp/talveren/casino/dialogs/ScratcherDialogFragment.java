/*
 * Runs a scratch-card game in a dialog that cannot be cancelled. It takes the first pending
 * scratcher from the player's login data in the shared Model and writes each number times the
 * card's multiplier into numbered boxes. Fully scratching the surface, or pressing scratch-all,
 * sends a "scratched" command with the card's unique id. The response replaces the stored
 * scratcher list, adds the payout to a running total and swaps the start controls for the reward
 * display and either play-again or buy-more. A completed purchase sends "load_all", whose list
 * starts a new round or closes the dialog; on dismiss the listener receives the session's total
 * payout.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.ScratchableImageView;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.GetScratchersResultVO;
import jp.talveren.casino.vo.ScratcherCompletedResultVO;
import jp.talveren.casino.vo.ScratcherVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class ScratcherDialogFragment extends BaseDialogFragment implements ScratchableImageView.ScratcherDoneListener, PurchaseListener, AlertDialogFragment.AlertDialogFragmentEventListener {

	public final static String FRAGMENT_TAG = ScratcherDialogFragment.class.getSimpleName();
	protected static final String LOG_TAG = ScratcherDialogFragment.class.getSimpleName();

	public final static String EXTRA_DEBUG_SCRATCHER = "scratch";
	
	/**
	 * Alert ids handed to AlertDialogFragment and returned to onPositiveButtonClick and
	 * onNegativeButtonClick, where they choose whether a retry resends the scratched command or
	 * the load_all command.
	 */
	public static final int SCRATCHER_SCRATCHED_ERROR_DIALOG = 303;
	public static final int SCRATCHER_GET_MORE_SCRATCHERS_ERROR_DIALOG = 304;


	// View references
	private Button mScratchAllButton;
	private Button mBuyMoreButton;
	private Button mPlayAgainButton;
	private ViewGroup mInfoLayout;
	private ViewGroup mRewardLayout;
	private CustomTextView mRewardText;
	/**
	 * Both ticket-count views always receive the same string from updateTicketAmount.
	 */
	private CustomTextView mTicketCountText1;
	private CustomTextView mTicketCountText2;
	private ImageView mSmallCoin;
	private ImageView mMediumCoin;
	private ImageView mLargeCoin;
	private ScratchableImageView mScratcherSurface;
	private Button mCloseButton;

	private Model mModel;
	/**
	 * Running sum of every payout received while this dialog lives, reported to the listener in
	 * onDismiss; for example, payouts of 500 and then 1200 give 1700.
	 */
	private float mPayout;
	/**
	 * Largest box value of the current card, recomputed by generateScratcherView;
	 * updateRewardAmount compares the payout against it to choose the coin image.
	 */
	private int mMaxPayout;

	/**
	 * Card being played, taken from the first entry of the Model's scratcher list; its unique_id
	 * identifies the card in the scratched command and in its retry.
	 */
	private ScratcherVO mScratcher;
	/**
	 * Both listeners are built once in initCommandListeners and reused by every send, including
	 * retries started from the error alert.
	 */
	private CommandCompleteListener<CommandResponse> mGetScratcherCommandListener;
	private CommandCompleteListener<CommandResponse> mScratcherCompleteCommandListener;
	private View rootView;
	/**
	 * Registered for purchase callbacks in onCreateView and unregistered in onDestroy.
	 */
	private Purchaser mPurchaser;

	private Listener mListener;

	/**
	 * Takes no arguments; the card is chosen later, in onCreateView.
	 */
	public static ScratcherDialogFragment newInstance() {
		ScratcherDialogFragment dialog = new ScratcherDialogFragment();
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_scratcher, container, false);
		// Kept so later lookups, such as the numbered boxes in generateScratcherView, can search
		// this layout.
		rootView = view;

		mModel = Model.getInstance();

		// Back presses and outside touches cannot close the dialog; it closes through the close
		// button, cancel on an error alert, or running out of cards.
		setCancelable(false);

		initCommandListeners();
		// Views must be bound before the branch below, because generateScratcherView and
		// updateTicketAmount write into them.
		initViewReferences();

		mPurchaser = CasinoApplication.getInstance().getPurchaser();
		mPurchaser.addPurchaseListener(this);

		// Without a scratcher yet, take the first pending one from the
		// player's scratcher list.
		if (mScratcher == null) {
			initPendingScratcher();
		} else {
			// A card already held by this instance is redrawn as it is; no new card is taken from
			// the list.
			generateScratcherView();
			updateTicketAmount();
		}

		// Every start of the dialog shows the pre-game state: info and scratch-all visible, reward
		// and end-game buttons hidden.
		showRewardLayout(false);
		showInfoLayout(true);
		showStartGameButtons(true);
		showEndGameButtons(false);

		return view;
	}
	
	@Override 
	public void onDestroy(){
		super.onDestroy();
		
		if(mPurchaser != null){
			mPurchaser.removePurchaseListener(this);
		}
	}

	@Override 
	public void onResume(){
		super.onResume();
		// Refreshes the count on every resume, since the stored scratcher list may have changed
		// while the dialog was hidden.
		updateTicketAmount();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			// Reports the accumulated total, which is zero if no scratch completed.
			mListener.onScratcherDismissed(mPayout);
		}
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Try to get the first scratcher in the list of user scratchers. If no
	 * scratcher view can be generated, the dialog is dismissed.
	 */
	private void initPendingScratcher() {
		ArrayList<ScratcherVO> scratchers = getScratchers();
		if (scratchers != null && scratchers.size() > 0) {
			mScratcher = scratchers.get(0);
		}

		updateTicketAmount();
		// False comes back when no card is held or the fragment has no activity.
		// dismissAllowingStateLoss still dismisses after the activity's state has been saved.
		if (!generateScratcherView()) {
			Log.i(LOG_TAG, "No more scratchers left!");
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Initialize the commands we're using
	 */
	private void initCommandListeners() {
		if (mGetScratcherCommandListener == null) {
			mGetScratcherCommandListener = new FullCommandCompleteListener<CommandResponse>() {
				@SuppressWarnings("unchecked") @Override
				public void onCommandComplete(CommandResponse response) {
					// Closes the wait dialog opened by onPurchaseComplete.
					WaitDialog.close(getActivity());
					if (response.mReturnValue != null) {
						GetScratchersResultVO scratcherResponse = (GetScratchersResultVO) response.mReturnValue;
						ArrayList<ScratcherVO> scratchers = scratcherResponse.scratcher;
						// The list is stored before playAgain because initPendingScratcher reads
						// the new first card from the Model.
						updateScratchers(scratchers);
						if (scratchers != null && scratchers.size() > 0) {
							playAgain();
						} else {
							closeScratcher();
						}
					} else {
						// With no result, the dialog keeps its current view and sends nothing
						// further.
						Log.i(LOG_TAG, "Failed to get scratchers from server.");
					}
				}

				@Override
				public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
					Log.d(LOG_TAG, "handle get scratcher command error");
					FragmentActivity activity = getActivity();
					if (activity != null) {
						String errorTitle = "";
						String errorMsg = "";
						// Error strings map to titles: the banned code gives the banned title and
						// message, the game-down code gives maintenance, and anything else gives
						// the general server error.
						if (CmdErrorInfo.ERROR_USER_BANNED.equals(message)) {
							errorTitle = getString(R.string.banned);
							errorMsg = getString(R.string.authentication_error_user_banned);
						} else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(message)) {
							errorTitle = getString(R.string.maintenance);
							errorMsg = getString(R.string.authentication_error_maintenance);
						} else {
							errorTitle = getString(R.string.error);
							errorMsg = getString(R.string.general_server_error_msg);
						}

						// Show error dialog for when we fail to get scratchers.
						AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.retry), getString(R.string.cancel), SCRATCHER_GET_MORE_SCRATCHERS_ERROR_DIALOG);
						// Id 304 makes the alert's retry resend load_all, and its cancel close
						// this dialog.
						errorDialog.setAlertDialogFragmentEventListener(ScratcherDialogFragment.this);
						errorDialog.show(activity, "scratcher_get_error");
					}
				}
			};
		}

		if (mScratcherCompleteCommandListener == null) {
			mScratcherCompleteCommandListener = new FullCommandCompleteListener<CommandResponse>() {
				@SuppressWarnings("unchecked") @Override
				public void onCommandComplete(CommandResponse response) {
					WaitDialog.close(getActivity());
					// The end-of-game layout appears whether or not a result arrived, so
					// scratch-all stays hidden after the request.
					showStartGameButtons(false);
					showEndGameButtons(true);
					showRewardLayout(true);
					showInfoLayout(false);
					if (response.mReturnValue != null) {
						ScratcherCompletedResultVO scratcherResponse = (ScratcherCompletedResultVO) response.mReturnValue;
						ArrayList<ScratcherVO> scratchers = scratcherResponse.player_scratchers;
						int payout = scratcherResponse.payout;
						// A null return value adds nothing to the total.
						mPayout += payout;
						// The list is stored first because updateTicketAmount and
						// updateEndGameButtonState both read it from the Model.
						updateScratchers(scratchers);
						updateRewardAmount(payout);
						updateTicketAmount();
						updateEndGameButtonState();
					} else {
						Log.i(LOG_TAG, "Failed to get scratcher reward from the server.");
						updateEndGameButtonState();
					}
				}

				@Override
				public void onCommandError(CommandResponse response, boolean displayToUser, String message) {

					Log.d(LOG_TAG, "handle scratcher complete error");
					// When no error dialog (with its retry) can be shown, the wait dialog is closed
					// so the scratch-all button can send the request again.
					FragmentActivity host = getActivity();
					// The host is cast to BaseActivity here, so this fragment expects to live in
					// one.
					if (host == null || !isAdded() || ((BaseActivity) host).isPaused()) {
						WaitDialog.close(host);
					}

					if (isAdded()) {
						FragmentActivity activity = getActivity();

						String errorTitle = "";
						String errorMsg = "";

						if (CmdErrorInfo.ERROR_USER_BANNED.equals(message)) {
							errorTitle = getString(R.string.banned);
							errorMsg = getString(R.string.authentication_error_user_banned);
						} else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(message)) {
							errorTitle = getString(R.string.maintenance);
							errorMsg = getString(R.string.authentication_error_maintenance);
						} else {							
							errorTitle = getString(R.string.error);
							errorMsg = getString(R.string.general_server_error_msg);
						}

						// The alert appears only while the activity is attached and not paused;
						// otherwise the wait dialog was already closed above.
						if (activity != null && isAdded() && !((BaseActivity) activity).isPaused()) {
							AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.retry), getString(R.string.cancel), SCRATCHER_SCRATCHED_ERROR_DIALOG);
							errorDialog.setAlertDialogFragmentEventListener(ScratcherDialogFragment.this);
							errorDialog.show(activity, "scratcher_complete_error");
						}
					}
				}
			};
		}
	}

	/**
	 * Initialize references to views referenced within this dialog
	 */
	private void initViewReferences() {
		mScratchAllButton = (Button) rootView.findViewById(R.id.scratch_all_button);
		mScratchAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CasinoSoundManager.getInstance().play(0);
				// The surface is hidden so the card reads as fully revealed, then the same
				// completion path as a finished scratch runs.
				mScratcherSurface.setVisibility(View.INVISIBLE);
				onScratcherCompleted();
			}
		});

		mBuyMoreButton = (Button) rootView.findViewById(R.id.buy_more_button);
		mBuyMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CasinoSoundManager.getInstance().play(0);
				purchaseMoreScratchers();
			}
		});

		mPlayAgainButton = (Button) rootView.findViewById(R.id.play_again_button);
		mPlayAgainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CasinoSoundManager.getInstance().play(0);
				playAgain();
			}
		});

		mInfoLayout = (ViewGroup) rootView.findViewById(R.id.info_layout);
		mRewardLayout = (ViewGroup) rootView.findViewById(R.id.reward_layout);

		mRewardText = (CustomTextView) rootView.findViewById(R.id.reward_text);
		mTicketCountText1 = (CustomTextView) rootView.findViewById(R.id.ticket_count_text_1);
		mTicketCountText2 = (CustomTextView) rootView.findViewById(R.id.ticket_count_text_2);

		mSmallCoin = (ImageView) rootView.findViewById(R.id.scratcher_reward_coins_small);
		mMediumCoin = (ImageView) rootView.findViewById(R.id.scratcher_reward_coins_medium);
		mLargeCoin = (ImageView) rootView.findViewById(R.id.scratcher_reward_coins_large);

		mScratcherSurface = (ScratchableImageView) rootView.findViewById(R.id.scratcher_image);
		// onScratcherCompleted removes this listener so that further done events from the same
		// card send no extra command; playAgain adds it back.
		mScratcherSurface.addListener(this);

		mCloseButton = (Button) rootView.findViewById(R.id.btn_close);
		mCloseButton.setOnClickListener(closeListener);
	}

	/**
	 * Handle when the scratcher surface has been fully scratched
	 */
	@Override
	public void handleScratcherDoneEvent(ScratchableImageView.ScratcherDoneEvent doneEvent) {
		onScratcherCompleted();
	}

	/**
	 * Request the purchase of more scratchers if the billing service is
	 * connected and supported
	 */
	public void purchaseMoreScratchers() {
		// The checks run in order. When billing is disconnected the code only reconnects and
		// starts no purchase, so the player must press the button again.
		if (!mPurchaser.isConnected()) {
			Log.i(LOG_TAG, "billing service is not connected");
			mPurchaser.reconnect();
		} else if (!mPurchaser.isBillingSupported()) {
			Log.i(LOG_TAG, "billing is not supported");
			Activity activity = getActivity();
			if (activity != null) {
				// The toast text comes from the purchaser's error-message array, read only when
				// the fragment has an activity.
				Toast.makeText(activity.getApplicationContext(), getString(mPurchaser.getErrorMessages()[1]), Toast.LENGTH_LONG).show();
			}
		} else {
			// Request purchase of scratchers
			ArrayList<CommerceProductVO> productList = CommerceProductManager.getInstance().getPurchasableScratcherItems();
			if (mPurchaser != null && productList != null) {

				if (productList.size() > 0) {
					// Only the first purchasable scratcher product is requested; an empty product
					// list just logs.
					mPurchaser.requestPurchase(getActivity(), productList.get(0));
				} else {
					Log.d(LOG_TAG, "No scratcher products available!");
				}
			}
		}
	}

	/**
	 * Closes this dialog fragment
	 */
	public void closeScratcher() {
		// Guarded by isAdded, so a late response arriving after the fragment is detached does not
		// try to dismiss.
		if (isAdded()) {
			this.dismissAllowingStateLoss();
		}
	}

	/**
	 * Generate the scratcher view
	 * 
	 * @return True if a scratcher was found to create the view, false
	 *         otherwise.
	 */
	private boolean generateScratcherView() {
		boolean generated = false;
		if (mScratcher != null) {
			Activity activity = getActivity();
			if (activity != null) {
				String packageName = activity.getPackageName();

				// For numbers 10, 50 and 20 with multiplier 3, boxes scratcher_box_1 to 3 show 30,
				// 150 and 60, and mMaxPayout ends at 150.
				mMaxPayout = 0;
				int currItemIndex = 1;
				for (Integer scratcherNumber : mScratcher.numbers) {
					int value = scratcherNumber * mScratcher.multiplier;
					if (value > mMaxPayout) {
						mMaxPayout = value;
					}
					String numberText = Config.formatInteger(value);
					// Box views are found by name at runtime, so the layout needs one
					// scratcher_box_N id for each number on the card.
					CustomTextView currItemTextView = (CustomTextView) rootView.findViewById(getResources().getIdentifier("scratcher_box_" + currItemIndex, "id", packageName));
					currItemTextView.setText(numberText);
					currItemIndex++;
				}
				// True is returned whenever a card and an activity exist, even if the card has no
				// numbers.
				generated = true;
			}
		}
		return generated;
	}

	/**
	 * Update the information for the reward at the end of the game
	 * 
	 * @param amount
	 *            Amount of money player won
	 */
	private void updateRewardAmount(int amount) {
		mRewardText.setText(String.valueOf(amount));
		// With mMaxPayout 150, amounts above 105 show the large coins, below 45 the small ones,
		// and 45 to 105 the medium ones. With mMaxPayout 0, a payout of 0 shows medium.
		if (amount > mMaxPayout * 0.7) {
			mLargeCoin.setVisibility(View.VISIBLE);
			mMediumCoin.setVisibility(View.GONE);
			mSmallCoin.setVisibility(View.GONE);
		} else if (amount < mMaxPayout * 0.3) {
			mLargeCoin.setVisibility(View.GONE);
			mMediumCoin.setVisibility(View.GONE);
			mSmallCoin.setVisibility(View.VISIBLE);
		} else {
			mLargeCoin.setVisibility(View.GONE);
			mMediumCoin.setVisibility(View.VISIBLE);
			mSmallCoin.setVisibility(View.GONE);
		}
	}

	private void updateTicketAmount() {
		// getString needs an attached fragment, so nothing is updated while detached.
		if (isAdded()) {
			ArrayList<ScratcherVO> scratchers = getScratchers();
			int amount = 0;
			if (scratchers != null) {
				amount = scratchers.size();
			}
			String string;
			// Only a count of exactly one uses the singular text; zero and all larger counts go
			// through the plural format.
			if (amount == 1) {
				string = getString(R.string.ticket_amount_singular);
			} else {
				string = String.format(getString(R.string.ticket_amount_plural), amount);
			}
			mTicketCountText1.setText(string);
			mTicketCountText2.setText(string);
		}
	}

	private void updateEndGameButtonState() {
		ArrayList<ScratcherVO> scratchers = getScratchers();
		// Play-again appears while any card remains; otherwise buy-more takes its place.
		if (scratchers != null && scratchers.size() > 0) {
			mPlayAgainButton.setVisibility(View.VISIBLE);
			mBuyMoreButton.setVisibility(View.GONE);
		} else {
			mPlayAgainButton.setVisibility(View.GONE);
			mBuyMoreButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show or hide the layout that displays game information
	 * 
	 * @param show
	 *            True to show this layout, false to hide it.
	 */
	private void showInfoLayout(boolean show) {
		mInfoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Show or hide the layout that displays the reward
	 * 
	 * @param show
	 *            True to show this layout, false to hide it.
	 */
	private void showRewardLayout(boolean show) {
		mRewardLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Show or hide the start game buttons (ie: scratch all)
	 * 
	 * @param show
	 *            True to show these buttons, false to hide it.
	 */
	private void showStartGameButtons(boolean show) {
		mScratchAllButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Show or hide the end game buttons (ie: buy more, play again)
	 * 
	 * @param show
	 *            True to show these buttons, false to hide it.
	 */
	private void showEndGameButtons(boolean show) {
		mPlayAgainButton.setVisibility(show ? View.VISIBLE : View.GONE);
		// After a completed scratch, both buttons are shown here and updateEndGameButtonState then
		// hides one of them.
		mBuyMoreButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reset the view so that a scratcher can be played again
	 */
	private void playAgain() {
		// Takes the first card of the stored list; after a completed scratch that list has come
		// from the server, so the next card is taken.
		initPendingScratcher();
		// The surface is reset and the done listener added again, because onScratcherCompleted
		// removed it.
		mScratcherSurface.reset();
		mScratcherSurface.addListener(this);
		mScratcherSurface.setVisibility(View.VISIBLE);
		showRewardLayout(false);
		showInfoLayout(true);
		showStartGameButtons(true);
		showEndGameButtons(false);
	}

	/**
	 * Update the local scratcher list with the list from the server
	 * 
	 * @param scratchers
	 *            The new list of scratchers
	 */
	private void updateScratchers(ArrayList<ScratcherVO> scratchers) {
		if (mModel != null && mModel.mLoginResultVO != null) {
			// Replaces the list reference in the shared login result, so every reader of the Model
			// sees the server's list.
			mModel.mLoginResultVO.player_scratchers = scratchers;
		}
	}

	/**
	 * Convenience method for retrieving the list of scratchers a player has
	 */
	private ArrayList<ScratcherVO> getScratchers() {
		// Null when the Model or its login result is missing; callers treat that the same as an
		// empty list.
		if (mModel != null && mModel.mLoginResultVO != null) {
			return mModel.mLoginResultVO.player_scratchers;
		}
		return null;
	}

	/**
	 * Called when the scratcher is completed, and a user wants a reward
	 */
	private void onScratcherCompleted() {
		synchronized (mScratcher) {
			// Stops further done events from this card until playAgain registers the listener
			// again.
			mScratcherSurface.removeListener(this);
			Activity activity = getActivity();
			if (activity != null) {
				// The wait dialog stays open until a response handler or the error path closes it.
				WaitDialog.show(getActivity());
			}
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(mScratcher.unique_id);
			SlotCommand cmd = new SlotCommand("scratcher.scratcher", "scratched", mScratcherCompleteCommandListener, params);
			CasinoApplication.getInstance().getCommandExecutor().send(cmd);
		}
	}

	@Override
	public void onPurchaseComplete(String productId, Object returnValue) {
		Activity activity = getActivity();
		if (activity != null) {
			WaitDialog.show(getActivity());
		}

		// Retrieve purchased scratchers from server
		SlotCommand cmd = new SlotCommand("scratcher.scratcher", "load_all", mGetScratcherCommandListener);
		CasinoApplication.getInstance().getCommandExecutor().send(cmd);
	}

	@Override
	public void onPurchaseFailed(String productId) {
		// Nothing to do
	}

	@Override
	public void onPurchaseRefunded(String productId) {
		// Nothing to do
	}

	public interface Listener {
		public void onScratcherDismissed(float payout);
	}

	@Override
	public void onPositiveButtonClick(int id, AlertDialogFragment dialog) {
		switch (id) {
			case SCRATCHER_SCRATCHED_ERROR_DIALOG:
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(mScratcher.unique_id);
				SlotCommand cmd = new SlotCommand("scratcher.scratcher", "scratched", mScratcherCompleteCommandListener, params);
				CasinoApplication.getInstance().getCommandExecutor().send(cmd);
				break;

			case SCRATCHER_GET_MORE_SCRATCHERS_ERROR_DIALOG:
				SlotCommand getAllCmd = new SlotCommand("scratcher.scratcher", "load_all", mGetScratcherCommandListener);
				CasinoApplication.getInstance().getCommandExecutor().send(getAllCmd);
				break;
		}

	}

	@Override
	public void onNegativeButtonClick(int id, AlertDialogFragment dialog) {
		switch (id) {
			case SCRATCHER_SCRATCHED_ERROR_DIALOG:
			case SCRATCHER_GET_MORE_SCRATCHERS_ERROR_DIALOG:
				// Cancel closes any wait dialog still open and dismisses, which runs onDismiss and
				// reports the accumulated payout.
				WaitDialog.close(getActivity());
				dismissAllowingStateLoss();
				break;
		}
	}
}
