package jp.talveren.casino.notifications.conditions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 *
 * Check if our current time is within a valid notification window defined
 * by a specific day and time-range
 */
public class TimeWindowCondition implements NotificationCondition {

	/**
	 * Any one matching window is enough; with no windows the condition is never met.
	 */
	private List<TimeWindow> mPossibleTimeWindows;

	public TimeWindowCondition(){
		mPossibleTimeWindows = new ArrayList<TimeWindow>();
	}
	
	public void addTimeWindow(TimeWindow window){
		mPossibleTimeWindows.add(window);
	}

	@Override
	public boolean isConditionMet() {
		
		boolean status = false;
		
		// One calendar snapshot, so every window is checked against the same instant.
		Calendar calendar = new GregorianCalendar();

		for(TimeWindow window : mPossibleTimeWindows){
			if(window.isWithinWindow(calendar)){
				status = true;
				break;
			}
		}
		
		return status;
	}
}
