/*
 * Calls arrive through ListenerManager's broadcast from NotificationService.onStartCommand, with
 * id -1 when the intent carried no notification_id extra.
 */
package com.tencent.basemodule.notification;

import android.content.Intent;

import com.tencent.basemodule.common.callback.Listener;

/**
 * Told by {@link NotificationCenter} when the user taps or clears one of the app's notifications.
 * The intent is the one the notification's PendingIntent carried to {@link NotificationService}.
 */
public interface NotificationListener extends Listener {

    void onNotificationReceived(int notificationId, Intent intent);

    void onNotificationRemoved(int notificationId, Intent intent);
}
