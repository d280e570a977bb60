package jp.talveren.casino.notifications.conditions;

import java.util.Calendar;

/**
 * Condition to check if a notification interval has elapsed
 * <p/>
 * In some cases, instead of sending a series of very similarly spaced out notifications
 * (e.g. send a notification on interval 1, 2, 3, 4, 5 etc)
 * Groups may wish to know if at least n amount of time has passed
 */
public abstract class ConstantIntervalCondition implements NotificationCondition {

	private long mInterval;
	
	/**
	 * Interval is in milliseconds, compared against the current wall clock time.
	 */
	public ConstantIntervalCondition(long interval){
		mInterval = interval;
	}
	
	@Override
	public boolean isConditionMet() {
		
		boolean status = false;

        long now = Calendar.getInstance().getTimeInMillis();

        long previousTime = getPreviousTime();

        // A previous time of 0 is treated as never happened, so the condition passes immediately.
        // Example: previous 1000, interval 500, now 1500 passes.
        if(previousTime == 0 || previousTime + mInterval <= now) {
            status = true;
        }

        return status;
	}
	
	//sub classes define this to get the value used to see if the interval has been passed
	public abstract long getPreviousTime();

}
