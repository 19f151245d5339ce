/*
 * Spaces out posted notifications so the system gets roughly one a second. Callers add entries to
 * a shared Vector from any thread. A dedicated worker thread takes the head entry and hands it to
 * a main-looper Handler. The Handler calls NotificationManager.notify and then schedules an idle
 * message 1001 ms later. The sending flag is set while a notification is in flight and cleared by
 * that idle message, which also wakes the worker for the next entry, so the worker and main thread
 * take turns in that order.
 */
package com.tencent.basemodule.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.basemodule.common.Global;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationQueue implements Handler.Callback, Runnable {
    private final Object lock = new Object(); // 线程锁
    private List<QueuedNotification> queue = new Vector<QueuedNotification>(2);
    /**
     * True from the moment the worker hands an entry to the main thread until the delayed MSG_IDLE
     * clears it; while true the worker sleeps and enqueueNotification skips the wake-up.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);
    private NotificationManager notificationManager;
    private Handler handler;
    /**
     * Loop condition of the worker thread; nothing shown here clears it.
     */
    private boolean running = true;

    private final static int MSG_NOTIFY = 1;
    private final static int MSG_IDLE = 2;

    public NotificationQueue() {
        Thread thread = new Thread(this, "notification_alignment_thread");
        // One step above normal priority.
        thread.setPriority(Thread.NORM_PRIORITY + 1);
        thread.start();
        // Notify calls run on the main looper while the worker thread only decides when; this
        // Handler is the bridge between the two threads.
        handler = new Handler(Looper.getMainLooper(), this);
        Context appContext = Global.getApp();
        if (appContext != null) {
            // Without an application context the manager stays null and enqueueNotification drops
            // every notification it is given.
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void postNotification(int notificationId, Notification n) {
        enqueueNotification(notificationId, n, false);
    }

    public void enqueueNotification(int notificationId, Notification n, boolean insertIntoTop) {
        if (n != null && notificationManager != null) {
            QueuedNotification r = new QueuedNotification(notificationId, n);
            boolean empty = queue.isEmpty();
            // insertIntoTop lets an entry jump ahead of everything already waiting, though not
            // ahead of the one already in flight.
            if (insertIntoTop) {
                queue.add(0, r);
            } else {
                queue.add(r);
            }
            // A wake is only needed when the worker may be asleep on an empty queue; if an entry
            // is in flight, the MSG_IDLE handler wakes the worker instead.
            if (empty && !sending.get()) {
                wakeWorker();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY: {
                if (notificationManager != null) {
                    try {
                        notificationManager.notify(msg.arg1, (Notification) msg.obj);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                // This delay is what spaces consecutive notifications. Notify failures are
                // swallowed, so the idle message is still scheduled and the queue keeps draining.
                handler.sendEmptyMessageDelayed(MSG_IDLE, 1001);
                break;
            }
            case MSG_IDLE:
            default:
                sending.set(false);
                wakeWorker();
                break;
        }
        return false;
    }

    @Override
    public void run() {
        while (running) {
            if (!queue.isEmpty() && !sending.get()) {
                QueuedNotification r = queue.remove(0);
                handler.obtainMessage(MSG_NOTIFY, r.notificationId, 0, r.notification).sendToTarget();
                sending.set(true);
            } else {
                synchronized (lock) {
                    try {
                        // Rechecked under the lock: wakeWorker also needs the lock, so an entry
                        // queued after the outer check is either seen here or its notify comes
                        // after wait has released the lock.
                        if (queue.isEmpty() || sending.get()) {
                            lock.wait();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * 唤醒事件分发线程，继续分发新的事件
     */
    private void wakeWorker() {
        synchronized (lock) {
            lock.notify();
        }
    }

    private final class QueuedNotification {
        int notificationId;
        Notification notification;

        QueuedNotification(int id, Notification n) {
            notificationId = id;
            notification = n;
        }
    }
}
