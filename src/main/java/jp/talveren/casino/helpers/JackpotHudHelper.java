/*
 * Adds a jackpot counter to the HUD that climbs linearly toward each new target over the refresh
 * delay, ticking every 66 ms on the inherited Handler. startJackpot picks the starting value and
 * the difference, and the tick runnable advances progress from elapsed time. endJackpot then
 * settles the counter on the target.
 */
package jp.talveren.casino.helpers;

import jp.talveren.casino.activities.JackpotActivity;

public class JackpotHudHelper extends HudHelper{

    private float mJackpotProgress = 1;
    private double mDiffJackpot;
    private long mJackpotStartTime;
    private double mCurrentJackpot;
    private double mLastJackpot;
    private JackpotActivity mJackpotActivity;
    private int mJackpotRefreshDelay = 30;
    /**
     * Initialised from the 30-second default; change it only through setJackpotRefreshDelay so
     * that both fields agree.
     */
    private long mJackpotRefreshDelayNano = mJackpotRefreshDelay * 1000000000L;
    
    private static final int JACKPOT_TICK_DELAY_MS = 66;
    private static final float START_PERCENTAGE = 0.98f;
    private static final float START_DIFFERENCE_MAX_PER_S = 500;

    public JackpotHudHelper(final JackpotActivity activity) {
        super(activity);
        mJackpotActivity = activity;
    }

    public void startJackpot(double target) {
        // A target equal to the current one is ignored, leaving any running climb untouched.
        if (mCurrentJackpot != target) {
            // The climb starts from the previous target, not from the value shown mid-climb.
            mLastJackpot = mCurrentJackpot;
            mCurrentJackpot = target;
            // With no previous target, or when the target drops, the climb starts at 98 percent of
            // the target, but never more than 500 per second of delay below it. Example: delay 30
            // and target 1,000,000 give 980,000; that gap of 20,000 exceeds 15,000, so the climb
            // starts at 985,000.
            if (mLastJackpot == 0 || mLastJackpot > mCurrentJackpot) {
                mLastJackpot = target * START_PERCENTAGE;
                float maxDiff = START_DIFFERENCE_MAX_PER_S * mJackpotRefreshDelay;
                if (mCurrentJackpot - mLastJackpot > maxDiff) {
                    mLastJackpot = mCurrentJackpot - maxDiff;
                }
            }

            mDiffJackpot = target - mLastJackpot;

            mJackpotProgress = 0;
            mJackpotStartTime = System.nanoTime();
            mHandler.removeCallbacks(mTickJackpotRunnable);
            mHandler.post(mTickJackpotRunnable);
        }
    }

    private Runnable mTickJackpotRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mTickJackpotRunnable);
            long now = System.nanoTime();
            long diff = now - mJackpotStartTime;
            if (diff < mJackpotRefreshDelayNano) {
                // Progress is linear: 15 s into a 30 s delay gives 0.5.
                mJackpotProgress = ((float) diff)
                        / mJackpotRefreshDelayNano;
                mJackpotActivity.updateCurrentJackpot(getCurrentJackpot());
                mHandler.postDelayed(mTickJackpotRunnable, JACKPOT_TICK_DELAY_MS);
            } else {
                endJackpot();
                mJackpotActivity.updateCurrentJackpot(getCurrentJackpot());
            }
        }
    };

    public void stopJackpot() {
        mHandler.removeCallbacks(mTickJackpotRunnable);
    }

    private void endJackpot() {
        stopJackpot();
        mJackpotProgress = 1;
        // Zeroing the difference and moving the start to the target makes getCurrentJackpot return
        // the target exactly.
        mDiffJackpot = 0;
        mLastJackpot = mCurrentJackpot;
    }

    public double getCurrentJackpot() {
        return mLastJackpot + (mJackpotProgress * mDiffJackpot);
    }

    public int getJackpotRefreshDelay() {
        return mJackpotRefreshDelay;
    }

    public void setJackpotRefreshDelay(int seconds) {
        mJackpotRefreshDelay = seconds;
        mJackpotRefreshDelayNano = mJackpotRefreshDelay * 1000 * 1000000L;
    }
}
