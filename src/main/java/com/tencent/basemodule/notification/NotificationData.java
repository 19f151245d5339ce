/*
 * Plain holder filled by its constructor with no checks; NotificationCenter.post forwards only its
 * notification field.
 */
package com.tencent.basemodule.notification;

import android.app.Notification;

import com.tencent.protocol.jce.PushInfo;

/**
 * A built notification on its way to the status bar, with the push it was made from.
 */
public class NotificationData {
    public Notification notification;
    public int priority;
    public PushInfo pushInfo;

    public NotificationData(Notification notification, int priority, PushInfo pushInfo) {
        this.notification = notification;
        this.priority = priority;
        this.pushInfo = pushInfo;
    }
}
