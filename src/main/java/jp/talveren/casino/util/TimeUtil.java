package jp.talveren.casino.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server clock and countdown helpers. The server clock is a server time paired with the
 * System.nanoTime taken at the same moment, so later readings follow a monotonic clock.
 */
public class TimeUtil {
    private static final String PST_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final TimeZone PST = TimeZone.getTimeZone("America/Los_Angeles");

    private long mServerTimeMS;
    private long mNanoTimeAtServerTime;
    private boolean mInitialized;
    /** SystemClock.elapsedRealtime of the last bonus collect (or metadata update). */
    private long mLastBonusCollectTime;

    public void initialize(long serverTimeMS, long nanoTime) {
        mServerTimeMS = serverTimeMS;
        mNanoTimeAtServerTime = nanoTime;
        mInitialized = true;
    }

    /** The current server time; the device clock until initialize has run. */
    public long getServerCurrentTimeMS() {
        if (!mInitialized) {
            return System.currentTimeMillis();
        }
        return mServerTimeMS + (System.nanoTime() - mNanoTimeAtServerTime) / 1000000L;
    }

    public long getLastBonusCollectTime() {
        return mLastBonusCollectTime;
    }

    public void setLastBonusCollectTime(long elapsedRealtime) {
        mLastBonusCollectTime = elapsedRealtime;
    }

    /** Offset of the device's time zone from GMT right now, daylight saving included. */
    public static int getMilliSecondsFromGMT() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    private static SimpleDateFormat pstFormat() {
        SimpleDateFormat format = new SimpleDateFormat(PST_FORMAT, Locale.US);
        format.setTimeZone(PST);
        return format;
    }

    /** Parses a server "yyyy-MM-dd HH:mm:ss" Los Angeles time; null when absent or unparsable. */
    public static Date parsePSTDateTimeString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return pstFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String currentPSTDateTimeString() {
        return pstFormat().format(new Date());
    }

    /** "HH:MM", hours not wrapped at a day. */
    public static String createTimeHHMMString(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 3600, s / 60 % 60);
    }

    /** "HH:MM:SS", hours not wrapped at a day. */
    public static String createTimeHHMMSSString(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** "D:HH:MM:SS". */
    public static String createTimeDHMSString(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    /** "DDd HHh MMm", or "HHh MMm SSs" in the last day. */
    public static String createTimeDDHHmmString(long millis) {
        long s = Math.max(0, millis) / 1000;
        if (s >= 86400) {
            return String.format(Locale.US, "%02dd %02dh %02dm", s / 86400, s / 3600 % 24, s / 60 % 60);
        }
        return String.format(Locale.US, "%02dh %02dm %02ds", s / 3600, s / 60 % 60, s % 60);
    }
}
