package jp.talveren.casino.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import jp.talveren.casino.ui.helpers.TextSource;

/**
 * Textview that can continuously refresh its text over a period
 *
 */
public class RefreshableTextView extends CustomTextView {


	private long mPeriodMillis = 0;
	private TextSource mTextSource;

	/**
	 * Runnable to execute on a specified period interval
	 */
	private Runnable mRefreshRunnable = new Runnable() {

	@Override
		public void run() {
			// The loop runs only while a source is set and the period is positive, so clearing
			// either ends it after the current tick.
			if (mTextSource != null && mPeriodMillis > 0) {
				if (mTextSource.canGenerate())
					setText(mTextSource.generate());
				// Reposts itself, so there is at most one pending tick as long as callbacks are
				// removed before any new post.
				getHandler().postDelayed(this, mPeriodMillis);
			}
		}
	};

	public RefreshableTextView(Context context) {
		super(context);
	}

	public RefreshableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartRefreshing();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRefreshing();
	}

	/**
	 * Restart the refresh process of the text
	 *
	 * @return true if refresh process started successfully
	 */
	public boolean restartRefreshing() {
		// Returns false when not attached (no handler), no source is set or the period is not
		// positive; the next attach retries.
		boolean result = false;
		Handler h = getHandler();
		if (h != null && mTextSource != null && mPeriodMillis > 0) {
			// Removes any pending tick first so repeated restarts never stack up parallel refresh
			// loops.
			h.removeCallbacks(mRefreshRunnable);
			// Updates the text immediately, without checking canGenerate, unlike the periodic
			// tick.
			setText(mTextSource.generate());
			h.postDelayed(mRefreshRunnable, mPeriodMillis);
			result = true;
		}
		return result;
	}

	/**
	 * Will stop the continuous refresh of the text
	 */
	public void stopRefreshing() {
		Handler h = getHandler();
		if (h != null) {
			h.removeCallbacks(mRefreshRunnable);
		}
	}

	/**
	 * Setting a source restarts the cycle; passing null leaves any pending tick to end on its next
	 * run.
	 */
	public void setTextSource(TextSource source) {
		mTextSource = source;
		restartRefreshing();
	}

	/**
	 * Zero or a negative value stops the loop at its next tick.
	 */
	public void setPeriod(long period) {
		mPeriodMillis = period;
		restartRefreshing();
	}

	public TextSource getTextSource() {
		return mTextSource;
	}


}
