/*
 * Shows a bonus dialog with three counters, for collect, social and their total, plus a spinner
 * that stays up until onApBonusReceived delivers the amounts. mUpdateRunnable then counts the
 * counters up one after another, reposting itself on the LobbyActivity handler, and each tick
 * moves only the first counter still below its target. onPause stops the runnable, onResume jumps
 * to any known targets, and a tap on the dialog body skips to the final values. On dismiss the
 * total goes to LobbyActivity.
 */
package jp.talveren.casino.dialogs.social;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.jackpot.R;

public class SpecialBonusCollectDialog extends BaseDialogFragment {
	
	/**
	 * 17 ms between ticks, about one frame at 60 frames per second.
	 */
	private static final long TICK_DELAY = 17;
	
	private static final String KEY_COLLECT = "collect";
	private static final String KEY_SOCIAL = "social";
	
	private ProgressBar mSpinner;
	
	private TextView mCollectBonus;
	/**
	 * Each counter pairs a target amount with the value shown now, which the runnable raises
	 * toward the target.
	 */
	private float mCollectAmount;
	private float mCollectAmountDisplayed;
	
	private TextView mSocialBonus;
	private float mSocialAmount;
	private float mSocialAmountDisplayed;
	
	private TextView mTotalBonus;
	private float mTotalAmount;
	private float mTotalAmountDisplayed;
	
	private long mLastStartTime;
	
	/**
	 * Length in milliseconds of the current counting phase; a value of 0 stops the runnable from
	 * reposting.
	 */
	private float mDuration;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Amounts are saved only after they have arrived, so a dialog recreated before then
		// restores nothing.
		if (mCollectAmount > 0.0f || mSocialAmount > 0.0f) {
			outState.putFloat(KEY_COLLECT, mCollectAmount);
			outState.putFloat(KEY_SOCIAL, mSocialAmount);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Bundle.getFloat returns 0 for absent keys, so every target then stays at zero.
			mCollectAmount = savedInstanceState.getFloat(KEY_COLLECT);
			mSocialAmount = savedInstanceState.getFloat(KEY_SOCIAL);
			mTotalAmount = mCollectAmount + mSocialAmount;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_special_bonus, container, false);
		View button = v.findViewById(R.id.btn_close);
		
		if (button != null) {
			button.setOnClickListener(closeListener);
			
			button = v.findViewById(R.id.btn_special_bonus_collect);
			button.setOnClickListener(closeListener);
			
			mSpinner = (ProgressBar)v.findViewById(R.id.spinner);
			
			mCollectBonus = (TextView)v.findViewById(R.id.tv_social_bonus_left);
			mSocialBonus = (TextView)v.findViewById(R.id.tv_social_bonus_center);
			mTotalBonus = (TextView)v.findViewById(R.id.tv_social_bonus_right);
			
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap shows the final values and swaps in closeListener, so a second
					// tap closes. While every amount is still zero, the tap does nothing.
					if (mCollectAmount != 0.0f || mSocialAmount != 0.0f || mTotalAmount != 0.0f) {
						LobbyActivity a = (LobbyActivity)getActivity();
						if (a != null) {
							a.getHandler().removeCallbacks(mUpdateRunnable);
						}
						mCollectAmountDisplayed = mCollectAmount;
						mSocialAmountDisplayed = mSocialAmount;
						mTotalAmountDisplayed = mTotalAmount;
						if (mCollectBonus != null && mSocialBonus != null && mTotalBonus != null) {
							mCollectBonus.setText(Config.formatInteger(mCollectAmountDisplayed));
							mSocialBonus.setText(Config.formatInteger(mSocialAmountDisplayed));
							mTotalBonus.setText(Config.formatInteger(mTotalAmountDisplayed));
						}
						v.setOnClickListener(closeListener);
					}
				
				}
			});
		}
		
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LobbyActivity a = (LobbyActivity)getActivity();
		if (a != null) {
			a.getHandler().removeCallbacks(mUpdateRunnable);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Known targets are shown at once rather than counted again; the spinner is hidden only
		// once the total is positive.
		if (mCollectAmount > 0.0f) {
			mCollectAmountDisplayed = mCollectAmount;
		}
		
		if (mSocialAmount > 0.0f) {
			mSocialAmountDisplayed = mSocialAmount;
		}
		
		if (mTotalAmount > 0.0f) {
			mTotalAmountDisplayed = mTotalAmount;
			mSpinner.setVisibility(View.GONE);
		}
		
		mCollectBonus.setText(Config.formatInteger(mCollectAmountDisplayed));
		mSocialBonus.setText(Config.formatInteger(mSocialAmountDisplayed));
		mTotalBonus.setText(Config.formatInteger(mTotalAmountDisplayed));
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		LobbyActivity a = (LobbyActivity)getActivity();
		if (a != null) {
			// The total is reported before super dismisses, and it is 0 if the bonus never
			// arrived.
			a.onSpecialBonusCollectDialogDismiss(mTotalAmount);
		}
		super.onDismiss(dialog);
	}
	
	public void onApBonusReceived(float collect, float social) {
		if (mSpinner != null) {
			mSpinner.setVisibility(View.GONE);
		}
		
		mCollectAmount = collect;
		mSocialAmount = social;
		mTotalAmount = mCollectAmount + mSocialAmount;
		// 2 ms per unit, so a collect of 500 gives 1000 ms. With collect 0 the total is used:
		// collect 0 and social 300 give 600 ms, which the social phase inherits because the
		// collect branch is skipped.
		mDuration = calculateDuration(mCollectAmount == 0.0f ? mTotalAmount : mCollectAmount);
		LobbyActivity a = (LobbyActivity)getActivity();
		// The count starts only while the dialog is shown; otherwise onResume shows the targets
		// directly.
		if (isVisible() && a != null) {
			mLastStartTime = System.currentTimeMillis();
			a.getHandler().post(mUpdateRunnable);
		}
	}
	
	private static float calculateDuration(final float amount) {
		return 2 * amount;
	}
	
	private Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCollectBonus != null && mSocialBonus != null && mTotalBonus != null) {
				if (mCollectAmountDisplayed < mCollectAmount) {
					// Elapsed time over mDuration, shaped by Config.ACC_INTER, gives the progress.
					// At 1 the counter snaps to its target, and the clock and duration reset for
					// the next phase.
					long diff = System.currentTimeMillis() - mLastStartTime;
					float input = diff / mDuration;
					float progress = Config.ACC_INTER.getInterpolation(input);
					if (progress >= 1.0f) {
						mCollectAmountDisplayed = mCollectAmount;
						mLastStartTime = System.currentTimeMillis();
						// The next phase uses the social amount, or the total when social is zero.
						mDuration = calculateDuration(mSocialAmount == 0.0f ? mTotalAmount : mSocialAmount);
					} else {
						mCollectAmountDisplayed = mCollectAmount * progress;
					}
					mCollectBonus.setText(Config.formatInteger(mCollectAmountDisplayed));
				} else if (mSocialAmountDisplayed < mSocialAmount) {
					long diff = System.currentTimeMillis() - mLastStartTime;
					float input = diff / mDuration;
					float progress = Config.ACC_INTER.getInterpolation(input);
					if (progress >= 1.0f) {
						mSocialAmountDisplayed = mSocialAmount;
						mLastStartTime = System.currentTimeMillis();
						mDuration = calculateDuration(mTotalAmount);
					} else {
						mSocialAmountDisplayed = mSocialAmount * progress;
					}
					mSocialBonus.setText(Config.formatInteger(mSocialAmountDisplayed));
				} else if (mTotalAmountDisplayed < mTotalAmount) {
					long diff = System.currentTimeMillis() - mLastStartTime;
					float input = diff / mDuration;
					float progress = Config.ACC_INTER.getInterpolation(input);
					if (progress >= 1.0f) {
						mTotalAmountDisplayed = mTotalAmount;
						// Zero ends the sequence once the total is shown.
						mDuration = 0.0f;
					} else {
						mTotalAmountDisplayed = mTotalAmount * progress;
					}
					mTotalBonus.setText(Config.formatInteger(mTotalAmountDisplayed));
				}
				if (mDuration > 0.0f) {
					LobbyActivity a = (LobbyActivity)getActivity();
					if (a != null) {
						a.getHandler().postDelayed(mUpdateRunnable, TICK_DELAY);
					}
				}
			}
		}
	};
}
