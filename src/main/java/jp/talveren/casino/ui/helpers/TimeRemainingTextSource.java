/*
 * Counts down from a span given in milliseconds. The end is fixed against
 * SystemClock.elapsedRealtime() when the object is created, so changes to the wall clock do not
 * affect it. generate formats the remaining time with the TimeUtil method chosen by
 * mDisplayFormat. Both generate and getTimeRemainingMillis clamp negative time to zero.
 */
package jp.talveren.casino.ui.helpers;

import android.os.SystemClock;

import jp.talveren.casino.util.TimeUtil;

public class TimeRemainingTextSource implements TextSource {

    /**
     * Enum for the supported date display format
     */
    public static enum TIME_DISPLAY_FORMAT {
        HHMM,
        HHMMSS,
        DDHHMMSS,
        DDDHHHMMMSS;
    }

    private final long mStartTimeMillis;
    private final long mEndTimeMillis;
    /**
     * Public and mutable; a change takes effect on the next call to generate. If it is null, no
     * branch matches and generate returns "".
     */
    public TIME_DISPLAY_FORMAT mDisplayFormat;

    public TimeRemainingTextSource(long initialTimeRemainingMillis) {
        mStartTimeMillis = SystemClock.elapsedRealtime();
        // For example, created with 90000 at elapsed time 5000, the end is 95000.
        mEndTimeMillis = mStartTimeMillis + initialTimeRemainingMillis;

        mDisplayFormat = TIME_DISPLAY_FORMAT.HHMMSS;

    }

    @Override
    public String generate() {
        long now = SystemClock.elapsedRealtime();
        long diff = mEndTimeMillis - now;
        // Past the end, for example at 100000, the difference of -5000 becomes 0, so the display
        // stops at zero instead of going negative.
        diff = Math.max(0, diff);

        String output = "";
        if (mDisplayFormat == TIME_DISPLAY_FORMAT.HHMM) {
            output = TimeUtil.createTimeHHMMString(diff);
        } else if (mDisplayFormat == TIME_DISPLAY_FORMAT.HHMMSS) {
            output = TimeUtil.createTimeHHMMSSString(diff);
        } else if (mDisplayFormat == TIME_DISPLAY_FORMAT.DDHHMMSS) {
            output = TimeUtil.createTimeDHMSString(diff);
        } else if (mDisplayFormat == TIME_DISPLAY_FORMAT.DDDHHHMMMSS) {
            output = TimeUtil.createTimeDDHHmmString(diff);
        }

        return output;
    }

    public long getTimeRemainingMillis() {
        long now = SystemClock.elapsedRealtime();
        long diff = mEndTimeMillis - now;
        diff = diff < 0 ? 0 : diff;
        return diff;
    }

    /**
     * @return True as long as the timer isn't expired.  Once it passes 0, this is false.
     */
    @Override
    public boolean canGenerate() {
        long now = SystemClock.elapsedRealtime();
        long diff = mEndTimeMillis - now;
        // Returns true while the end has not passed, including exactly zero remaining, and false
        // afterwards.
        return (diff >= 0);
    }
}
