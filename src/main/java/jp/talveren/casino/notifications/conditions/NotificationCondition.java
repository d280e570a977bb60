/*
 * A single yes-or-no check that a notification may be sent now.
 */
package jp.talveren.casino.notifications.conditions;

public interface NotificationCondition {
	
	boolean isConditionMet();
}
