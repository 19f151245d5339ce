/*
 * Base for push notifications whose content is a custom RemoteViews layout filled from a PushInfo.
 * The constructor copies the button URL, the template, and the style colors and spacings from
 * NotificationConfig. buildNotification then calls the subclass's buildContent and buildRightView
 * in that order and wraps the resulting contentView in a Notification through NotificationUtils.
 * buildMainView may queue an icon download in the inherited task pipeline, which
 * PushNotification.send starts only after the notification is built. Clicks and swipe-dismissal
 * both route to NotificationService through PendingIntents that carry the notification id, push
 * id, recommend id, key, title and content as extras.
 */
package com.tencent.basemodule.notification.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.notification.NotificationCenter;
import com.tencent.basemodule.notification.NotificationConfig;
import com.tencent.basemodule.notification.NotificationService;
import com.tencent.basemodule.notification.NotificationUtils;
import com.tencent.basemodule.notification.task.BitmapTask;
import com.tencent.basemodule.router.uri.RouterKeys;
import com.tencent.protocol.jce.ActionUrl;
import com.tencent.protocol.jce.PushInfo;

import java.util.ArrayList;

/**
 * 推送通知栏消息基类
 *
 */
public abstract class BasePushNotification extends PushNotification {

    /**
     * 推送信息
     */
    protected PushInfo pushInfo = null;
    /**
     * 上报ID
     */
    protected byte[] recommendId = null;
    /**
     * 右边按钮链接
     */
    protected String buttonUrl = null;
    /**
     * 扩展字段
     */
    protected String key = "";
    /**
     * 扩展字段
     */
    protected ArrayList<String> extraTags = null;

    /**
     * 主视图
     */
    protected RemoteViews contentView = null;
    /**
     * 右边视图
     */
    protected RemoteViews rightView = null;
    protected RemoteViews deleteView = null;

    /**
     * 标题颜色
     */
    protected Integer titleColor = null;
    /**
     * 内容颜色
     */
    protected Integer contentColor = null;
    /**
     * 标题间距
     */
    protected float titleSpacing = -1;
    /**
     * 描述间距
     */
    protected float contentSpacing = -1;
    /**
     * 深色背景
     */
    protected boolean darkBackground = true;

    /**
     * PUSH模板类型
     */
    protected int pushTemplate = 0;

    /**
     * 参数构造函数
     */
    public BasePushNotification(int id, PushInfo push, byte[] recommend) {
        super(id);
        recommendId = recommend;
        if (push != null) {
            pushInfo = push;
            buttonUrl = push.buttonActionUrl;
            pushTemplate = push.pushTemplate;
            // Position 0 is used for the key; see buildKey for the format.
            key = buildKey(0);
            NotificationConfig config = NotificationConfig.getInstance();
            // A missing style gives 0 for both colors, which buildMainView and fillContent treat
            // as keeping the layout's own color. With a null push every field keeps its default
            // and titleColor stays null.
            titleColor = config.style != null ? config.style.titleColor : 0;
            contentColor = config.style != null ? config.style.contentColor : 0;
            titleSpacing = config.style != null ? config.style.titleSpacing : 0;
            contentSpacing = config.style != null ? config.style.contentSpacing : 0;
        }
    }

    /**
     * 构建主ID
     */
    public String buildKey(int pos) {
        // Joins push id, template and position with a bar: id 123, template 2 and pos 0 give
        // "123|2|0", and a missing push gives "0|0|0".
        return (pushInfo != null ? pushInfo.id : 0L) + "|" + pushTemplate + "|" + pos;
    }

    /**
     * 创建通知栏消息
     */
    protected boolean buildNotification() {
        boolean bOk = false;
        try {
            // buildContent must run first because buildRightView inserts the right-hand view into
            // the contentView it creates.
            if (!buildContent()) {
                bOk = false;
            } else if (!buildRightView()) {
                bOk = false;
            } else {
                String title = replaceEmojiCodes(pushInfo != null ? pushInfo.title : "");
                // The title doubles as ticker text. autoCancel true and ongoing false make the
                // notification vanish on tap and leave it clearable by the user, with no vibration
                // pattern.
                notification = NotificationUtils.buildNotificationBuilder(Global.getApp(),
                        R.drawable.ic_logo_normal, contentView,
                        Html.fromHtml(title), System.currentTimeMillis(), createContentIntent(),
                        createDeleteIntent(), true, false, null, 0);
                // canShow gives subclasses a last veto; the base version always allows.
                bOk = notification != null && canShow();
            }
        } catch (Exception e) {
            // Any exception from the subclass builders leaves bOk false, so send reports code 6.
            e.printStackTrace();
        }
        return bOk;
    }

    /**
     * 是否无效
     */
    protected boolean isActionEmpty() {
        // A missing push, or a push without an actionUrl, makes send stop with code 7.
        return (pushInfo == null || TextUtils.isEmpty(pushInfo.actionUrl));
    }

    protected boolean canShow() {
        return true;
    }

    /**
     * 是否合法标题
     */
    protected boolean hasValidTitle() {
        return pushInfo != null && !TextUtils.isEmpty(pushInfo.title);
    }

    /**
     * 构建主视图
     */
    protected void buildMainView(int id) {
        contentView = createRemoteViews(id);
        if (titleColor != null && titleColor != 0) {
            int r = Color.red(titleColor);
            int g = Color.green(titleColor);
            int b = Color.blue(titleColor);
            // Perceived brightness from the 0.299/0.587/0.114 luma weights. White gives 255 and
            // marks a dark background, and so does a hex form containing FFFFFF. Opaque black
            // gives 0 and clears the flag. A titleColor of 0 skips the check and leaves
            // darkBackground at its default of true.
            Double gray = 0.299 * r + 0.587 * g + 0.114 * b;
            String color = colorToHex(titleColor);
            if (gray > 50 || (color != null && color.contains(("FFFFFF")))) {
                darkBackground = true;
            } else {
                darkBackground = false;
            }
        }
        if (titleColor != null && titleColor != 0) {
            contentView.setTextColor(R.id.title, titleColor);
        }
        String title = replaceEmojiCodes(pushInfo != null ? pushInfo.title : "");
        contentView.setTextViewText(R.id.title, Html.fromHtml(title));

        // The icon is fetched by a BitmapTask in the pipeline, so the bitmap is set on contentView
        // only when the pipeline runs, after send has built the notification. A null or recycled
        // bitmap leaves the layout's own image. Without an iconUrl, the app logo is set at once.
        if (pushInfo != null && !TextUtils.isEmpty(pushInfo.iconUrl)) {
            BitmapTask iconTask = new BitmapTask(pushInfo.iconUrl, 1);
            iconTask.setCallback(new BitmapTask.BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap result) {
                    if (result != null && !result.isRecycled()) {
                        contentView.setImageViewBitmap(R.id.big_icon, result);
                    }
                }
            });
            addTask(iconTask);
        } else {
            contentView.setImageViewResource(R.id.big_icon, R.drawable.ic_logo_normal);
        }
    }

    /**
     * Formats the RGB channels as uppercase two-digit hex after "0x" and drops alpha: 0xFF0A1B2C
     * becomes "0x0A1B2C", because the red channel's "a" is padded to "0a" and then uppercased.
     */
    public static String colorToHex(int color) {
        StringBuilder builder = new StringBuilder();
        String R, G, B;
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        R = R.toUpperCase();
        G = G.toUpperCase();
        B = B.toUpperCase();
        builder.append("0x");
        builder.append(R);
        builder.append(G);
        builder.append(B);
        return builder.toString();
    }

    /**
     * 填充主视图内容
     */
    protected void fillContent() {
        // Does nothing until buildMainView has created contentView. A contentColor of 0 keeps the
        // layout's own text color.
        if (contentView != null) {
            if (contentColor != null && contentColor != 0) {
                contentView.setTextColor(R.id.content, contentColor);
            }
            String title = replaceEmojiCodes(pushInfo != null ? pushInfo.content : "");
            contentView.setTextViewText(R.id.content, Html.fromHtml(title));
        }
    }

    /**
     * 替换描述中的emoji标识符
     */
    protected String replaceEmojiCodes(String content) {
        String result = content;
        try {
            int cur = 0;
            // Each "0x" starts a fixed seven-character hex code, which is decoded to a code point
            // and replaced everywhere in the string. In "hi 0x1F600" the code is replaced by the
            // two-char surrogate pair for U+1F600. A code cut short at the end, an undecodable
            // code, or null content throws; the exception is caught, and the string as converted
            // so far (or null) is returned.
            while (cur < result.length()) {
                int start = result.indexOf("0x", cur);
                if (start < 0) {
                    break;
                } else {
                    int len = 7;
                    String code = result.substring(start, start + len);
                    int ch = Integer.decode(code);
                    String str = new String(Character.toChars(ch));
                    result = result.replaceAll(code, str);
                    // Resumes the search just past the inserted characters.
                    cur = start + str.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建意图信息
     */
    protected PendingIntent createContentIntent() {
        PendingIntent contentIntent = null;
        if (pushInfo != null) {
            ActionUrl actionUrl = new ActionUrl(pushInfo.actionUrl, 0);
            Intent mNotificationIntent = createIntent(actionUrl, false);
            mNotificationIntent.putExtra("notification_push_from_right_button", false);
            // The request code is notificationId. FLAG_CANCEL_CURRENT cancels any earlier matching
            // PendingIntent, so this push's extras take effect. The delete intent uses the same
            // code but sets ACTION_DELETE, so the two stay distinct PendingIntents.
            contentIntent = PendingIntent.getService(Global.getApp(), notificationId, mNotificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return contentIntent;
    }

    /**
     * 创建右侧意图信息
     */
    protected PendingIntent createRightIntent() {
        // Dereferences pushInfo without a check, so a push must be present. In
        // CardPushNotification this is reached only through send, after isActionEmpty has passed.
        ActionUrl actionUrl = new ActionUrl(pushInfo.buttonActionUrl, 0);
        Intent mNotificationIntent = createIntent(actionUrl, true);
        mNotificationIntent.putExtra("notification_push_from_right_button", true);
        // The request code comes from NotificationCenter rather than notificationId itself.
        return PendingIntent.getService(Global.getApp(), NotificationCenter.getRightRequestCode(notificationId),
                mNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 创建意图信息
     */
    public Intent createIntent(final ActionUrl action, boolean insertData) {
        Intent intent = new Intent(Global.getApp(), NotificationService.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_push_recommend_id", recommendId);
        intent.putExtra("notification_push_extra", key);
        if (pushInfo != null) {
            intent.putExtra("notification_push_id", pushInfo.id);
            intent.putExtra("notification_push_TITLE", pushInfo.title);
            intent.putExtra("notification_push_CONTENT", pushInfo.content);
        }
        if (action != null && !TextUtils.isEmpty(action.url)) {
            intent.putExtra("notification_action", action);
        }
        // Only the right-button intent (insertData true) carries extraTags, and only when there is
        // at least one tag.
        if (insertData && extraTags != null && extraTags.size() > 0) {
            intent.putStringArrayListExtra(RouterKeys.PUSH_UPDATE_APP_LIST, extraTags);
        }
        return intent;
    }

    /**
     * 创建删除意图
     */
    protected PendingIntent createDeleteIntent() {
        PendingIntent deleteIntent = null;
        if (pushInfo != null) {
            Intent intent = new Intent(Global.getApp(), NotificationService.class);
            intent.setAction(Intent.ACTION_DELETE);
            intent.putExtra("notification_id", notificationId);
            intent.putExtra("notification_push_recommend_id", recommendId);
            intent.putExtra("notification_push_id", pushInfo.id);
            intent.putExtra("notification_push_extra", key);
            intent.putExtra("notification_push_TITLE", pushInfo.title);
            intent.putExtra("notification_push_CONTENT", pushInfo.content);
            deleteIntent = PendingIntent.getService(Global.getApp(), notificationId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return deleteIntent;
    }

    /**
     * 创建远程视图
     *
     * @param resId 视图ID
     */
    public static RemoteViews createRemoteViews(int resId) {
        // Built against the app's own package, so resId must be a layout of this app.
        return new RemoteViews(Global.getApp().getPackageName(), resId);
    }

    /**
     * 构建主视图内容
     */
    protected abstract boolean buildContent();

    /**
     * 构建右侧视图内容
     */
    protected abstract boolean buildRightView();

    /**
     * 获取消息优先级
     */
    protected int getPriority() {
        // 0 when there is no push.
        return pushInfo == null ? 0 : pushInfo.priority;
    }

    @Override
    protected PushInfo getPushInfo() {
        return pushInfo;
    }
}
