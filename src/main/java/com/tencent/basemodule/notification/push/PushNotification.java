/*
 * Drives one push notification from validation to posting. send checks the action (code 7), then
 * the title (code 5), then the built notification (code 6). Each failure calls onTaskResult at
 * once, while success starts the task pipeline, whose completion callback calls onTaskResult with
 * the pipeline's code. On code 0, onTaskResult posts the notification with its priority and
 * PushInfo to NotificationCenter, then reports to the listener. The listener must therefore be set
 * before send to hear the early failures.
 */
package com.tencent.basemodule.notification.push;

import android.app.Notification;

import com.tencent.basemodule.notification.NotificationCenter;
import com.tencent.basemodule.notification.NotificationData;
import com.tencent.basemodule.notification.task.TaskBase;
import com.tencent.basemodule.notification.task.TaskGroup;
import com.tencent.protocol.jce.PushInfo;

/**
 * Push通知栏消息描述
 *
 */
public abstract class PushNotification {

    /**
     * 通知栏消息ID
     */
    public int notificationId = 0;

    /**
     * 通知栏消息
     */
    public Notification notification = null;

    /**
     * 数据回调
     */
    public OnFinishListener listener = null;

    /**
     * 通知栏消息构建任务管道
     */
    public TaskGroup pipeline = new TaskGroup();

    /**
     * 通知栏消息创建完成事件
     */
    public interface OnFinishListener {
        /**
         * 通知栏消息创建完成事件
         */
        void onFinish(final PushNotification notification, final int errCode);
    }

    /**
     * 通知栏消息描述
     */
    public PushNotification(int id) {
        notificationId = id;
        // Routes the pipeline's error code into onTaskResult, just as the early failures of send
        // are.
        pipeline.setListener(new TaskGroup.GroupListener() {
            @Override
            public void onComplete(final int errCode) {
                onTaskResult(errCode);
            }
        });
    }

    /**
     * 设置回调
     */
    public void setListener(OnFinishListener l) {
        listener = l;
    }

    /**
     * 创建通知栏消息
     */
    public void send() {
        if (isActionEmpty()) {
            onTaskResult(7);
        } else if (!hasValidTitle()) {
            onTaskResult(5);
        } else if (!buildNotification() || notification == null) {
            onTaskResult(6);
        } else {
            // Tasks queued by subclasses while building, such as icon downloads, run now, and
            // posting waits for the pipeline's result.
            pipeline.start();
        }
    }

    /**
     * 增加单个任务
     */
    protected void addTask(final TaskBase task) {
        if (task != null) {
            pipeline.addTask(task);
        }
    }

    /**
     * 返回任务结果
     */
    public void onTaskResult(final int errCode) {
        // The listener sees only 0 or 8: every non-zero code, such as 7, 5 or 6 from send, becomes
        // 8.
        int code = 8;
        if (errCode == 0) {
            try {
                // A throw while posting is swallowed and still reported to the listener as
                // success.
                NotificationCenter.getInstance().post(notificationId,
                        new NotificationData(notification, getPriority(), getPushInfo()));
            } catch (Throwable e) {
                // empty
            }
            code = 0;
        }
        if (listener != null) {
            listener.onFinish(this, code);
        }
    }

    /**
     * 构建主ID
     */
    public abstract String buildKey(int pos);

    /**
     * 是否无效
     */
    protected abstract boolean isActionEmpty();

    /**
     * 是否合法标题
     */
    protected abstract boolean hasValidTitle();

    /**
     * 创建通知栏消息
     */
    protected abstract boolean buildNotification();

    /**
     * 获取消息优先级
     */
    protected abstract int getPriority();

    /**
     * 获取推送消息
     */
    protected abstract PushInfo getPushInfo();
}
