package jp.talveren.casino.ui.helpers;

import jp.talveren.casino.Config;
import jp.talveren.casino.util.TimeUtil;
import jp.talveren.jackpot.R;

/**
 * Text source for goal completion times. Extends {@link TimeRemainingTextSource} and formats the goal title,
 * its part counter and the remaining time with the goal_title_time_left string resource.
 */
public class GoalTitleTextSource extends TimeRemainingTextSource {

    /**
     * One-based position of this goal within the cycle, shown beside mTotalParts.
     */
    private int mPart;
    private int mTotalParts;
    private String mTitle;

    /**
     * Create a new text source.
     * 
     * @param initialTimeRemainingMillis The length of time to countdown in milliseconds.
     * @param title The title of the goal
     * @param part A counter for the active goal in this cycle.  ie: 2 would be the second goal completed in the cycle.
     * @param totalParts The total number of goals in this cycle.
     */
    public GoalTitleTextSource(long initialTimeRemainingMillis, String title, int part, int totalParts) {
        super(initialTimeRemainingMillis);
        mPart = part;
        mTotalParts = totalParts;
        mTitle = title;
    }

    @Override
    public String generate() {
        // The format string must take a string, two ints and a string in this order, or format
        // throws at run time.
        String text = String.format(Config.RESOURCES.getString(R.string.goal_title_time_left), mTitle, mPart, mTotalParts,
                TimeUtil.createTimeDDHHmmString(getTimeRemainingMillis()));
        return text;
    }
}
