package com.tencent.basemodule.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.LogUtils;

import java.lang.reflect.Method;

/**
 * 状态栏处理类
 */
public class NotificationUtils {

    /**
     * Builds a notification with the manual icon, the current time and no delete intent,
     * delegating to buildNotificationCompat.
     */
    public static Notification buildSimpleNotification(Context context, final CharSequence mContentTitle,
            final CharSequence mContentText, final CharSequence tickerText, final PendingIntent contentIntent,
            final boolean autoCancel, final boolean mOngoing) {
        return buildNotificationCompat(context, R.drawable.notification_manual_icon, mContentTitle, mContentText,
                tickerText, System.currentTimeMillis(), contentIntent, null, autoCancel, mOngoing);
    }

    /**
     * @param context       context as usual
     * @param mIcon         shown in status bar
     * @param contentTitle  title in notification panel
     * @param contentText   text in notification panel
     * @param tickerText    prompts when notification first displayed
     * @param when          notification time
     * @param contentIntent will be thrown when user click the notification
     * @param deleteIntent  will be thrown when user swipe to clear the notification
     * @param autoCancel    dismiss the notification when user click it
     * @param mOngoing      the notification is ongoing
     */
    public static Notification buildNotificationCompat(Context context, final int mIcon, final CharSequence contentTitle,
            final CharSequence contentText, final CharSequence tickerText, final long when,
            final PendingIntent contentIntent, final PendingIntent deleteIntent, final boolean autoCancel,
            final boolean mOngoing) {
        // Stays null only if both the compat builder and the legacy fallback fail to produce a
        // notification.
        Notification n = null;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentInfo("").setAutoCancel(autoCancel).setOngoing(mOngoing).setWhen(when);
        // An icon of 0 means "no icon". Null arguments below are likewise skipped, so the builder
        // keeps its own values for them.
        if (mIcon != 0) {
            builder.setSmallIcon(mIcon);
        }
        if (contentTitle != null) {
            builder.setContentTitle(contentTitle);
        }
        if (contentText != null) {
            builder.setContentText(contentText);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        if (tickerText != null) {
            builder.setTicker(tickerText);
        }
        // On API 24 and above every notification is put into the same fixed group string, matching
        // buildNotificationBuilder.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setGroup("com.tencent.android.qqdownloader");
            builder.setGroupSummary(false);
        }
        if (Build.VERSION.SDK_INT >= 26) { // Android 8.0 通知栏新特性
            builder.setChannelId(createNotificationChannel());
        }
        // Any Throwable, not only Exception, falls back to the hand-built notification. No custom
        // view is passed there, so the fallback carries only title, text, ticker and intents.
        try {
            n = builder.build();
        } catch (Throwable err) {
            n = buildLegacyNotification(context, mIcon, contentTitle, contentText, null, tickerText, when, contentIntent,
                    deleteIntent, autoCancel, mOngoing);
        }
        return n;
    }

    /**
     * build notification with Notification.Builder
     *
     * @param context       context as usual
     * @param mIcon         shown in status bar
     * @param contentView   custom content view
     * @param tickerText    prompts when notification first displayed
     * @param when          notification time
     * @param contentIntent will be thrown when user click the notification
     * @param deleteIntent  will be thrown when user swipe to clear the notification
     * @param autoCancel    dismiss the notification when user click it
     * @param mOngoing      the notification is ongoing
     * @param vibrate       vibrate pattern
     * @param flags         passed on to setCustomContent
     * @return the built notification
     */
    public static Notification buildNotificationBuilder(Context context, final int mIcon, final RemoteViews contentView,
            final CharSequence tickerText, final long when,
            final PendingIntent contentIntent, final PendingIntent deleteIntent, final boolean autoCancel,
            final boolean mOngoing, long[] vibrate, int flags) {
        Notification n;
        // Builds from a custom RemoteViews instead of title and text. Callers pass null for
        // vibrate to keep the default pattern.
        final Notification.Builder builder = new Notification.Builder(context).setContentInfo("")
                .setAutoCancel(autoCancel).setOngoing(mOngoing).setWhen(when);
        // The result of setCustomContent is not checked, so building continues even when
        // setContent failed.
        if (contentView != null) {
            setCustomContent(builder, contentView, flags);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        if (mIcon != 0) {
            builder.setSmallIcon(mIcon);
        }

        if (tickerText != null) {
            builder.setTicker(tickerText);
        }
        builder.setVibrate(vibrate);
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setGroup("com.tencent.android.qqdownloader");
            builder.setGroupSummary(false);
        }
        // On API 26 and above a channel is created before build, because the notification is bound
        // to that channel id. Creating a channel that already exists does not duplicate it. Both
        // reads of the channel id must return the same value.
        if (Build.VERSION.SDK_INT >= 26) { // Android 8.0 通知栏新特性
            createNotificationChannel();
            // On these versions the title is always the application name, since callers of this
            // method pass no title of their own.
            builder.setContentTitle(Global.getApplicationName());
            builder.setChannelId(Global.getNotificationChannelId());
        }
        // The fallback keeps the custom view but gets no title or text.
        try {
            n = builder.build();
        } catch (Throwable err) {
            err.printStackTrace();
            n = buildLegacyNotification(context, mIcon, null, null, contentView, tickerText, when, contentIntent,
                    deleteIntent, autoCancel, mOngoing);
        }
        return n;
    }

    /**
     * Creates the app's notification channel (API 26 and above) and returns its id.
     */
    private static String createNotificationChannel() {
        String id = Global.getNotificationChannelId();
        NotificationChannel mChannel = new NotificationChannel(id, "\u5e94\u7528\u5546\u5e97", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription("\u4f18\u8d28\u5e94\u7528\u63d0\u9192");
        mChannel.enableLights(true);
        mChannel.enableVibration(true);
        NotificationManager manager = (NotificationManager) Global.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(mChannel);
        }
        return id;
    }

    /**
     * @param context       context as usual
     * @param mIcon         shown in status bar
     * @param contentTitle  title in notification panel
     * @param contentText   text in notification panel
     * @param contentView   custom content view
     * @param tickerText    prompts when notification first displayed
     * @param when          notification time
     * @param contentIntent will be thrown when user click the notification
     * @param deleteIntent  will be thrown when user swipe to clear the notification
     * @param autoCancel    dismiss the notification when user click it
     * @param mOngoing      the notification cannot be cleared
     */
    @SuppressWarnings("deprecation")
    public static Notification buildLegacyNotification(Context context, final int mIcon, final CharSequence contentTitle,
            final CharSequence contentText, final RemoteViews contentView, final CharSequence tickerText,
            final long when, final PendingIntent contentIntent, final PendingIntent deleteIntent,
            final boolean autoCancel, final boolean mOngoing) {
        // Fills the public Notification fields directly, for when the builders throw.
        final Notification n = new Notification();
        n.icon = mIcon;
        n.when = when;
        if (tickerText != null) {
            n.tickerText = tickerText;
        }

        // setLatestEventInfo is reached by reflection. If lookup or invoke fails, the error is
        // dropped and the notification has no content intent, only the fields set outside this
        // block.
        try {
            final Method mSetLatestEventInfo = Notification.class.getDeclaredMethod("setLatestEventInfo",
                    new Class<?>[] { Context.class, CharSequence.class, CharSequence.class, PendingIntent.class });
            mSetLatestEventInfo.invoke(n, new Object[] { context, contentTitle, contentText, contentIntent });
        } catch (final Throwable err) {
            err.getStackTrace();
        }
        if (deleteIntent != null) {
            n.deleteIntent = deleteIntent;
        }
        if (contentView != null) {
            n.contentView = contentView;
        }
        // Flags are OR-ed in, so auto-cancel and no-clear can both be set.
        if (autoCancel) {
            n.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        if (mOngoing) {
            n.flags |= Notification.FLAG_NO_CLEAR;
        }
        return n;
    }

    /**
     * set content view
     */
    public static boolean setCustomContent(Notification.Builder builder, RemoteViews view, final int flags) {
        // Returns false for a null builder or view, or when setContent throws. The flags argument
        // is not used.
        boolean bOk = false;
        if (builder != null && view != null) {
            try {
                builder.setContent(view);
                bOk = true;
            } catch (Exception e) {
                LogUtils.logError("StatusBarUtil", "setContent Exception = " + e);
            }
        }
        return bOk;
    }

}
