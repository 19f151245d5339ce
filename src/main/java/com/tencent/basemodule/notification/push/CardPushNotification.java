/*
 * Card-style push: a main layout with title, content and icon, plus a right-hand button whose
 * intent carries the push's button action URL. It needs a title, content text and button URL
 * before building. Its right view is nested into the main view's rightContainer, so buildContent
 * must have produced contentView first.
 */
package com.tencent.basemodule.notification.push;

import android.text.TextUtils;
import android.view.View;

import com.tencent.basemodule.R;
import com.tencent.protocol.jce.PushInfo;

/**
 * 卡片推送通知
 *
 */
public class CardPushNotification extends BasePushNotification {

    /**
     * 参数构造函数
     */
    public CardPushNotification(int id, PushInfo push, byte[] recommend) {
        super(id, push, recommend);
    }

    /**
     * 是否合法标题
     */
    protected boolean hasValidTitle() {
        return super.hasValidTitle() && !TextUtils.isEmpty(pushInfo.content) && !TextUtils.isEmpty(buttonUrl);
    }

    /**
     * 构建通知栏内容视图
     */
    protected boolean buildContent() {
        buildMainView(R.layout.push_card_main_1);
        if (contentView == null) {
            return false;
        }
        fillContent();
        return true;
    }

    /**
     * 构建右侧视图内容
     */
    protected boolean buildRightView() {
        // The button text takes the title color. Any earlier right view is removed before the new
        // one is added, so rebuilding does not stack buttons.
        rightView = createRemoteViews(R.layout.push_card_right_1);
        rightView.setOnClickPendingIntent(R.id.right_layout, createRightIntent());
        rightView.setTextColor(R.id.right_btn, titleColor);
        rightView.setTextViewText(R.id.right_btn, pushInfo.buttonTxt);
        contentView.removeAllViews(R.id.rightContainer);
        contentView.addView(R.id.rightContainer, rightView);
        contentView.setViewVisibility(R.id.rightContainer, View.VISIBLE);
        return true;
    }
}
