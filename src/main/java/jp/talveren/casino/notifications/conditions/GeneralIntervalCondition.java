/*
 * Interval condition measured from the last notification time in preferences; a stored time of
 * zero makes it met at once.
 */
package jp.talveren.casino.notifications.conditions;

import jp.talveren.casino.CasinoPreferences;

public class GeneralIntervalCondition extends ConstantIntervalCondition {

	public GeneralIntervalCondition(long interval) {
		super(interval);
	}

	@Override
	public long getPreviousTime() {
		return CasinoPreferences.getInstance().getLastNotificationTime();
	}

}
