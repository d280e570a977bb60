/*
 * Maps java.util.Calendar day-of-week numbers, Sunday as 1 through Saturday as 7, to enum
 * constants.
 */
package jp.talveren.casino.notifications.conditions;

public enum  Day {

	 SUNDAY(1),
	 MONDAY(2),
	 TUESDAY(3),
	 WEDNESDAY(4),
	 THURSDAY(5),
	 FRIDAY(6),
	 SATURDAY(7);
	
	
	private final int mDay;

	private Day(int day) {
		mDay = day;
	}
	
	public static Day getDayFor(int calendarDayValue){

		// Tests each constant in turn; any value outside 1 to 7, such as 0 or 8, falls back to
		// SUNDAY.
		return 	SUNDAY.getDay() == calendarDayValue ? SUNDAY :
				MONDAY.getDay() == calendarDayValue ? MONDAY:
				TUESDAY.getDay() == calendarDayValue ? TUESDAY :
				WEDNESDAY.getDay() == calendarDayValue ? WEDNESDAY :
				THURSDAY.getDay() == calendarDayValue ? THURSDAY :
				FRIDAY.getDay() == calendarDayValue ? FRIDAY :
				SATURDAY.getDay() == calendarDayValue ? SATURDAY :
												 		SUNDAY;
	}
	
	public int getDay(){
		return mDay;
	}
}
