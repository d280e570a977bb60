/*
 * Formats the time left until an end date as a clock string such as "20:00". Before the start date
 * it shows the whole span, after the end date it shows 0, and in between it shows the end minus
 * now. Seconds are truncated. For example, with a start of 10:00, an end of 10:30 and now at
 * 10:10, it shows 1200 s as "20:00". canGenerate always returns true.
 */
package jp.talveren.casino.ui.helpers;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ElapsedTimeTextSource implements TextSource {
    private Date mStartDate;
    private Date mEndDate;
    private TimeZone mTimeZone;

    public ElapsedTimeTextSource(Date startDate, Date endDate, TimeZone timeZone) {
        mStartDate = startDate;
        mEndDate = endDate;
        mTimeZone = timeZone;
    }

    @Override
    public String generate() {
        // The time zone does not change the instant that getTime() returns, so all comparisons use
        // absolute time.
        Calendar calendar = Calendar.getInstance(mTimeZone);
        Date now = calendar.getTime();
        String output;
        if (mStartDate.after(now)) {
            output = DateUtils.formatElapsedTime((mEndDate.getTime() - mStartDate.getTime()) / 1000);
        } else if (now.after(mEndDate)) {
            output = DateUtils.formatElapsedTime(0);
        } else {
            output = DateUtils.formatElapsedTime((mEndDate.getTime() - now.getTime()) / 1000);
        }

        return output;
    }

    @Override
    public boolean canGenerate() {
        return true;
    }
}
