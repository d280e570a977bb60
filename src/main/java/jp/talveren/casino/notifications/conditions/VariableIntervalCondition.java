package jp.talveren.casino.notifications.conditions;

import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A condition that checks if we are able to exceed an interval value
 * retrieved from a map a using the number of current retries, failures, or other value as key
 * <p/>
 * For example to expand the interval in between notification based on repeated failures
 * e.g. failures 1 = 5 seconds, failures 2 = 10 seconds, failures 3 = 30 seconds failures 4 = give up
 */
public class VariableIntervalCondition implements NotificationCondition {

    /**
     * Intervals are chosen by count. A count with no entry in the map means give up, so the
     * condition stays false until the count returns to a mapped key.
     */
    private final static String LOG_TAG = VariableIntervalCondition.class.getSimpleName();

    public interface CountRetriever {
        public int getCount();
    }

    public interface PreviousTimeRetriever {
        public long getPreviousTime();
    }
    protected CountRetriever mCountRetriever;
    protected PreviousTimeRetriever mPreviousTimeRetriever;
    protected Map<Integer, Long> mIntervalMap;

    /**
     * Both retrievers start null; isConditionMet returns false until both have been set.
     */
    public VariableIntervalCondition() {
        mCountRetriever = null;
        mPreviousTimeRetriever = null;
        mIntervalMap = new HashMap<Integer, Long>();
    }

    @Override
    public boolean isConditionMet() {

        boolean result = false;

        // Missing dependencies fail closed and never throw.
        if (null == mCountRetriever || null == mPreviousTimeRetriever || null == mIntervalMap) {
            Log.d(LOG_TAG, "null retrievers or interval map");
            return result;

        }


        long now = Calendar.getInstance().getTimeInMillis();

        long lastAttempt = mPreviousTimeRetriever.getPreviousTime();
        // Read fresh on every check, so the interval changes as the count changes.
        int reattempCount = mCountRetriever.getCount();

        // Counts with no entry mean the retries are used up; this must be checked before the get,
        // because unboxing a missing value would throw.
        if (!mIntervalMap.containsKey(reattempCount)) {
            Log.d(LOG_TAG, "exhausted retries - condition: false");
            result = false;
        } else {
            long interval = mIntervalMap.get(reattempCount);

            // Inclusive comparison. Example: last attempt 10,000, interval 5,000, now 15,000 gives
            // true. A last time of 0 passes any realistic interval.
            result = (now - lastAttempt) >= interval;
        }

        return result;
    }

    /**
     * Set the CountRetriever that will be used to
     * retrieve an integer count to use as a key in the interval map
     *
     * @param retriever the retriever to set
     */
    public void setCountRetriever(CountRetriever retriever) {
        mCountRetriever = retriever;
    }

    /**
     * Set the previous time retriever that will be used to retrieve
     * the previous time in milliseconds we need to get an interval relative to
     *
     * @param retriever
     */
    public void setPreviousTimeRetriever(PreviousTimeRetriever retriever) {
        mPreviousTimeRetriever = retriever;
    }

    /**
     * set an interval to use with a corresponding count retriever value
     *
     * @param count
     * @param interval
     */
    public void addInterval(int count, long interval) {
        // A repeated count replaces the earlier interval.
        mIntervalMap.put(count, interval);
    }

}
