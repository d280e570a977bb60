/*
 * Animates the HUD's coin and XP counters from their displayed values toward the player's values
 * in the Model. A start call snapshots the currently displayed value as the new start, takes the
 * difference to the target, and posts a tick runnable on the activity's Handler. Each tick eases
 * progress from 0 to 1 and pushes the interpolated value to HudActivity. Coins and XP run
 * independently, each with its own progress, start time and duration, and end() jumps both to
 * their targets.
 */
package jp.talveren.casino.helpers;

import android.os.Handler;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.HudActivity;

public class HudHelper {
    protected HudActivity mActivity;
    protected Handler mHandler;
    private static final int DEFAULT_DURATION = 1000;

    private static final int TICK_DELAY_MS = 33;
    /**
     * XP animations always last 1.5 seconds, held in nanoseconds so they compare directly with
     * System.nanoTime differences.
     */
    private static final float XP_TICK_DURATION_NANO = 1.5E09F;

    private long mStartXp;
    private int mStartProgress;
    private double mStartCoins;

    /**
     * Progress starts at 1 and the differences at zero, so the getters return the start values
     * until an animation is started.
     */
    private float mXpProgress = 1;
    private float mCoinProgress = 1;

    private long mDiffXp;
    private int mDiffProgress;
    private double mDiffCoins;

    private int mCoinDurationMs;
    private float mCoinDuration;
    private long mCoinStartTime;
    private long mXpStartTime;

    public HudHelper(final HudActivity activity) {
        mActivity = activity;
        mHandler = mActivity.getHandler();
        mStartXp = Model.getInstance().mPlayerVO.experience;
        mStartProgress = Model.getInstance().mPlayerVO.percent_level_complete;
        mStartCoins = Model.getInstance().mPlayerVO.money;
    }

    /**
     * Zeroing the differences makes the getters return exactly these values whatever the current
     * progress.
     */
    public void setValues(long xp, int progress, double coins) {
        mStartXp = xp;
        mStartProgress = progress;
        mStartCoins = coins;
        mDiffXp = 0;
        mDiffProgress = 0;
        mDiffCoins = 0;
    }

    public void startCoins() {
        // The first coin animation falls back to 1000 ms if setCoinDuration was never called.
        if (mCoinDuration == 0) {
            setCoinDuration(DEFAULT_DURATION);
        }
        // The displayed value is read before the difference changes, so a new animation continues
        // from where a running one is. Example: the display is at 1250 on a 1000-to-1500 climb and
        // money becomes 2000, so the new climb runs from 1250 to 2000.
        mStartCoins = getCurrentCoins();
        mDiffCoins = Model.getInstance().mPlayerVO.money - mStartCoins;
        mCoinProgress = 0;
        mCoinStartTime = System.nanoTime();

        if (mDiffCoins != 0) {
            // Removing before posting keeps a single tick chain alive even when start is called
            // repeatedly.
            mHandler.removeCallbacks(mTickCoinRunnable);
            mHandler.post(mTickCoinRunnable);
        }
    }

    public void startXp() {
        mActivity.updateLevel(Model.getInstance().mPlayerVO.level);

        mStartXp = getCurrentXp();
        mStartProgress = getCurrentProgress();

        mDiffXp = Model.getInstance().mPlayerVO.experience - mStartXp;
        // The difference can be negative. For example, 90 percent at the old level and 10 at the
        // new level gives -80, so the bar runs backward.
        mDiffProgress = Model.getInstance().mPlayerVO.percent_level_complete - mStartProgress;

        mXpProgress = 0;

        mXpStartTime = System.nanoTime();

        if (mDiffXp != 0 || mDiffProgress != 0) {
            mHandler.removeCallbacks(mTickXpRunnable);
            mHandler.post(mTickXpRunnable);
        }
    }

    public long getCurrentXp() {
        // The cast truncates toward zero, so the exact target is reached only when progress
        // becomes 1 in endXp.
        int delta = (int) (mXpProgress * mDiffXp);
        return mStartXp + delta;
    }

    public int getCurrentProgress() {
        int delta = (int) (mXpProgress * mDiffProgress);
        return mStartProgress + delta;
    }

    public double getCurrentCoins() {
        double delta = mCoinProgress * mDiffCoins;
        // Clamped so that a large decrementMoney never shows negative coins.
        return Math.max(mStartCoins + delta, 0);
    }

    private Runnable mTickCoinRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mTickCoinRunnable);
            long now = System.nanoTime();
            long diff = now - mCoinStartTime;
            // Example with 1000 ms: after 500 ms the ratio is 0.5, which is passed through
            // Config.ACC_INTER. Ticks repeat every 33 ms until the duration has passed; then
            // progress is set to 1 and the final value is pushed once.
            if (diff < mCoinDuration) {
                mCoinProgress = Config.ACC_INTER.getInterpolation(diff / mCoinDuration);
                mActivity.updateCoinValue(getCurrentCoins());
                mHandler.postDelayed(mTickCoinRunnable, TICK_DELAY_MS);
            } else {
                endCoins();
                mActivity.updateCoinValue(getCurrentCoins());
            }
        }
    };

    private Runnable mTickXpRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mTickXpRunnable);
            long now = System.nanoTime();
            long diff = now - mXpStartTime;
            if (diff < XP_TICK_DURATION_NANO) {
                mXpProgress = Config.DEC_INTER.getInterpolation(diff / XP_TICK_DURATION_NANO);
                mActivity.updateXpValue(getCurrentXp(), getCurrentProgress());
                mHandler.postDelayed(mTickXpRunnable, TICK_DELAY_MS);
            } else {
                endXp();
                mActivity.updateXpValue(getCurrentXp(), getCurrentProgress());
            }
        }
    };

    public void end() {
        if(mCoinProgress < 1){
            endCoins();
        }
        if(mXpProgress < 1){
            endXp();
        }
    }

    private void endCoins() {
        mHandler.removeCallbacks(mTickCoinRunnable);
        mCoinProgress = 1;
    }

    private void endXp() {
        mHandler.removeCallbacks(mTickXpRunnable);
        mXpProgress = 1;
    }
    
    public void decrementMoney() {
        // Lowers the start, so the displayed coins drop by the bet at once, before the next
        // startCoins animates toward the model value.
        mStartCoins -= Model.getInstance().getTotalBet();
    }
    
    public void decrementMoney(float amount) {
        mStartCoins -= amount;
    }

    public void setCoinDuration(int milliseconds) {
        mCoinDurationMs = milliseconds;
        // Converts milliseconds to nanoseconds, so 1000 becomes 1e9 to match the nanoTime
        // differences in the tick.
        mCoinDuration = mCoinDurationMs * 1000000f;
    }

    /**
     * @return how much time is left in the coin animation in milliseconds
     */
    public int getRemainingDuration() {
        long now = System.nanoTime();
        // Measured from the last startCoins; the result goes negative once the animation's time
        // has passed.
        int intDiff = (int) ((now - mCoinStartTime) / 1000000);
        return mCoinDurationMs - intDiff;
    }
}
