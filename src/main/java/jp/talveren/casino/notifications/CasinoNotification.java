package jp.talveren.casino.notifications;

import android.app.NotificationManager;

import jp.talveren.casino.notifications.conditions.NotificationCondition;

/**
 * Defines which notifications to send, under which conditions, and performs the notification.
 */
public interface CasinoNotification extends NotificationCondition {

    /**
     * Sends the notification.
     */
    public void notify(NotificationManager mgr);
}
