package jp.talveren.casino.ui;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import java.util.Date;

import jp.talveren.casino.util.TimeUtil;

public class CustomCountdownTextView extends CustomTextView {

	private Date mEndDate;
	
	// Runnable to update display
	private Handler mTimerHandler = new Handler();
	/**
	 * Reposts itself every second until removed on detach.
	 */
	private Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {
			updateTime();
			
			// restart
			mTimerHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
		}
	};
	
	public CustomCountdownTextView(Context context) {
		super(context);
	}
	
	public CustomCountdownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomCountdownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }
	
	public void setTime(Date endDate) {
		mEndDate = endDate;
		
		updateTime();
		
		// Set up runnable to update time display (every second)
		// -- Wait 0.5 seconds (so that we update 1-2 times per sec on average).
		mTimerHandler.postDelayed(mTimerRunnable, DateUtils.SECOND_IN_MILLIS / 2);
	}
	
	public void setTime(String SQLDateString) {
		// Convert from PST date string to Date object.
		final Date endDate = TimeUtil.parsePSTDateTimeString(SQLDateString);
		
		setTime(endDate);
	}
	
	// Update displayed time. Called by a count-down runnable to update GUI.
	public void updateTime() {
		if (mEndDate == null) {
			return;
		}
		
		// Compute remaining
		final Date currentDate = new Date();
		// Remaining time is clamped at 0, so a past end date shows zero rather than a negative
		// value.
		final String countDownTime = TimeUtil.createTimeDHMSString(Math.max(mEndDate.getTime() - currentDate.getTime(), 0));
		
		setText(countDownTime);	
	}
}
