/*
 * Base for conditions that compare a count against a fixed quota.
 */
package jp.talveren.casino.notifications.conditions;

public abstract class QuotaCondition implements NotificationCondition {

	protected final int mQuota;

	public QuotaCondition(int quota) {
		this.mQuota = quota;
	}
}
