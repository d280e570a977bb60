package jp.talveren.casino.notifications.conditions;

import java.util.Calendar;
import java.util.EnumSet;

/**
 * Describes a time window that notifications can be sent in
 * Includes a specific day and time
 */
public class TimeWindow {

	/**
	 * Not real epoch times: milliseconds since midnight, from getEpochMillis.
	 */
	protected long mStartTimeEpoch;
	protected long mEndTimeEpoch;

	/**
	 * Must be set before isWithinWindow is called; the no argument constructor leaves it null.
	 */
	protected EnumSet<Day> mDays;

	public TimeWindow(){}

	public TimeWindow(int startHour, int startMinute, int endHour, int endMin, EnumSet<Day> days) {
		setStartTime(startHour, startMinute);
		setEndTime(endHour, endMin);
		mDays = days;
	}

	public boolean isWithinWindow(Calendar calendar) {

		boolean status = false;
		
		Day day = Day.getDayFor(calendar.get(Calendar.DAY_OF_WEEK));

		if(mDays.contains(day)) {
			// Seconds are dropped, so the whole end minute still counts. Example: end 22:30
			// matches until 22:30:59.
			long currentTime = getEpochMillis(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			// Both ends are inclusive. A start after the end never matches, so a window cannot
			// wrap past midnight.
			if(currentTime >= mStartTimeEpoch && currentTime <= mEndTimeEpoch) {
				status = true;
			}
		}

		return status;
	}

	/**
	 * Set the start time of this TimeWindow.
	 *
	 * @param hour the hour of the day. Valid values are 0 - 23
	 * @param mins the minute of the day. Valid values are 0 - 59
	 * @throws IllegalStateException if hour or mins is not valid
	 */
	public void setStartTime(int hour, int mins) {

		// The || and | mix still rejects any single value out of range.
		if(hour > 23 || hour < 0 | mins > 59  | mins < 0) {
			throw new IllegalStateException("'hour' must be between 0 and 23. 'mins' must be between 0 and 59");
		}

		mStartTimeEpoch = getEpochMillis(hour, mins);
	}

	/**
	 * Set the end time of this TimeWindow.
	 *
	 * @param hour the hour of the day. Valid values are 0 - 23
	 * @param mins the minute of the day. Valid values are 0 - 59
	 * @throws IllegalStateException if hour or mins is not valid
	 */
	public void setEndTime(int hour, int mins) {

		if(hour > 23 || hour < 0 | mins > 59  | mins < 0) {
			throw new IllegalStateException("'hour' must be between 0 and 23. 'mins' must be between 0 and 59");
		}

		mEndTimeEpoch = getEpochMillis(hour, mins);
	}

	/**
	 * Set the days this TimeWindow is valid over.
	 *
	 * @param days the days of the week this TimeWindow should be valid for
	 */
	public void setDays(EnumSet<Day> days) {
		mDays = days;
	}

	/**
	 * Example: 1 hour 30 minutes gives 3,600,000 plus 1,800,000, which is 5,400,000 ms.
	 */
	protected long getEpochMillis(int hour, int mins) {
		long time = 0;
		//time at start of day
		time += (hour * 60 * 60) * 1000;
		//add for current minute of hour
		time += (mins * 60) * 1000;

		return time;
	}
}
