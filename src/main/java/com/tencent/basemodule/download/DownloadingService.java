/*
 * Android service that shows or removes a foreground download notification on each start command.
 * A start with the born extra true (the default) while isRunning is false builds a notification
 * from the intent's title, content and ticker on a TaskExecutor thread and calls startForeground.
 * Any other start drops the foreground state and stops the service. It never binds and always
 * returns START_NOT_STICKY.
 */
package com.tencent.basemodule.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.notification.NotificationService;
import com.tencent.basemodule.notification.NotificationUtils;
import com.tencent.basemodule.util.TaskExecutor;

public class DownloadingService extends Service
{
    public static String TAG = "DownloadingService";

    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent paramIntent)
    {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent has nothing to show. START_NOT_STICKY keeps the system from recreating the
        // service after it is killed.
        if (intent == null)
            return START_NOT_STICKY;

        super.onStartCommand(intent, flags, startId);

        boolean born = false;
        // Reading extras can throw if the intent's bundle cannot be unparcelled. born then stays
        // false, which takes the stop branch.
        try {
            born = intent.getBooleanExtra("born", true);
        } catch (RuntimeException e) {
        }
        if(born && !isRunning) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String title = intent.getStringExtra("title");
                        String content = intent.getStringExtra("content");
                        String ticker = intent.getStringExtra("ticker");

                        // The extra id only travels to NotificationService. startForeground and
                        // the PendingIntent request code always use getNotificationId().
                        int notificationId = intent.getIntExtra("notification_id",
                                getNotificationId());
                        Intent intent2 = new Intent(DownloadingService.this,
                                NotificationService.class);
                        intent2.putExtra("notification_id", notificationId);

                        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same
                        // request code, so the newest notification_id extra is the one delivered.
                        PendingIntent pdIntent = PendingIntent.getService(DownloadingService.this, getNotificationId(), intent2,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        Notification notification = NotificationUtils.buildSimpleNotification(
                                Global.getApp(), title, content, ticker, pdIntent, false, true);
                        // A notification without a content view is not shown, and any error from
                        // startForeground is swallowed.
                        if (notification != null && notification.contentView != null) {
                            try {
                                DownloadingService.this.startForeground(getNotificationId(), notification);
                            } catch (Throwable e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    	// Runs later on the executor, while stopSelf below runs at once on the
                    	// calling thread.
                    	DownloadingService.this.stopForeground(true);
                    } catch (Throwable e) {
                    }
                }
            });
            try {
            	DownloadingService.this.stopSelf();
            } catch (NullPointerException e) {
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Fixed id 101, used for the foreground notification and the PendingIntent request code.
     */
    public int getNotificationId() {
        return 101;
    }
}
