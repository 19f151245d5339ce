/*
 * Process-wide singleton, created on first getInstance, that routes notifications both ways. post
 * hands built notifications to a NotificationQueue made on first use, cancel removes one straight
 * through the system NotificationManager, and notifyReceived and notifyRemoved fan out to the
 * registered listeners through the broadcast inherited from ListenerManager. The notify methods
 * are package-private, so only classes in this package, such as NotificationService, call them.
 */
package com.tencent.basemodule.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.common.callback.ListenerManager;
import com.tencent.basemodule.notification.push.CardPushNotification;
import com.tencent.protocol.jce.PushInfo;

/**
 * Shows the app's push notifications, spaced through a {@link NotificationQueue}, and tells its
 * listeners when one is tapped or cleared ({@link NotificationService} reports both).
 */
public class NotificationCenter extends ListenerManager<NotificationListener> {

    private static NotificationCenter instance;

    private NotificationQueue queue;

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    /**
     * The right button's PendingIntent needs a request code of its own, or it would replace the
     * content intent that uses the notification id.
     */
    public static int getRightRequestCode(int notificationId) {
        // Example: notification 42 gets request code 1000042 for its right button. Codes stay
        // apart only while notification ids are below 1000000.
        return notificationId + 1000000;
    }

    /**
     * Builds the push card (title, text, icon, right button) and posts it once its icon is loaded.
     */
    public void showNotification(int id, PushInfo push, byte[] recommendId) {
        new CardPushNotification(id, push, recommendId).send();
    }

    public synchronized void post(int id, NotificationData data) {
        // Made on the first post under the instance lock, so concurrent first posts share one
        // queue.
        if (queue == null) {
            queue = new NotificationQueue();
        }
        // Only the Notification itself is queued; the data's priority and pushInfo are not passed
        // on.
        queue.postNotification(id, data.notification);
    }

    public void cancel(int id) {
        // Needs Global's app to be set, since the system service is taken from it.
        NotificationManager manager = (NotificationManager) Global.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    void notifyReceived(final int id, final Intent intent) {
        broadcast(new CallbackHelper.Callback<NotificationListener>() {
            @Override
            public void call(NotificationListener listener) {
                listener.onNotificationReceived(id, intent);
            }
        });
    }

    void notifyRemoved(final int id, final Intent intent) {
        broadcast(new CallbackHelper.Callback<NotificationListener>() {
            @Override
            public void call(NotificationListener listener) {
                listener.onNotificationRemoved(id, intent);
            }
        });
    }
}
