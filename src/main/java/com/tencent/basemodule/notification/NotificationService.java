/*
 * Unbound, short-lived service: each start command is sorted by its action and passed on, then
 * that start is stopped straight away.
 */
package com.tencent.basemodule.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the notifications' PendingIntents: a tap (content or right button) or a swipe-away
 * (ACTION_DELETE) is handed to the NotificationCenter's listeners with the notification id.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // -1 marks a missing id; listeners are still called with it.
            int id = intent.getIntExtra("notification_id", -1);
            // Any other action, including none, counts as a tap.
            if (Intent.ACTION_DELETE.equals(intent.getAction())) {
                NotificationCenter.getInstance().notifyRemoved(id, intent);
            } else {
                NotificationCenter.getInstance().notifyReceived(id, intent);
            }
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it with a null intent after it is
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
