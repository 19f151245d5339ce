/*
 * Serializes a push notice as thirteen JCE tags, 0 to 12, in field order: two long ids, nine
 * strings and two ints. Numbers are always written and strings only when non-null. Every tag is
 * optional on read, so a sender may omit any field. writeTo and readFrom must use the same tag for
 * each field, or values land in the wrong field after a round trip.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A push notice.
 */
public final class PushInfo extends JceStruct {
    public long id = 0L;
    public long appid = 0L;
    public String title = "";
    public String content = "";
    public String iconUrl = "";
    public String actionUrl = "";
    public String buttonActionUrl = "";
    public String buttonTxt = "";
    public String pkgName = "";
    public String channelId = "";
    public String recommendId = "";
    public int priority = 0;
    public int pushTemplate = 0;

    public PushInfo() {
    }

    public PushInfo(long id, long appid, String title, String content, String iconUrl, String actionUrl, String buttonActionUrl, String buttonTxt, String pkgName, String channelId, String recommendId, int priority, int pushTemplate) {
        this.id = id;
        this.appid = appid;
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.actionUrl = actionUrl;
        this.buttonActionUrl = buttonActionUrl;
        this.buttonTxt = buttonTxt;
        this.pkgName = pkgName;
        this.channelId = channelId;
        this.recommendId = recommendId;
        this.priority = priority;
        this.pushTemplate = pushTemplate;
    }

    public void writeTo(JceOutputStream os) {
        os.write(id, 0);
        os.write(appid, 1);
        // Null strings are left out of the stream instead of being written, so the tag is simply
        // absent; the false flag in the matching readString lets the reading side tolerate that.
        if (title != null) {
            os.write(title, 2);
        }
        if (content != null) {
            os.write(content, 3);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 4);
        }
        if (actionUrl != null) {
            os.write(actionUrl, 5);
        }
        if (buttonActionUrl != null) {
            os.write(buttonActionUrl, 6);
        }
        if (buttonTxt != null) {
            os.write(buttonTxt, 7);
        }
        if (pkgName != null) {
            os.write(pkgName, 8);
        }
        if (channelId != null) {
            os.write(channelId, 9);
        }
        if (recommendId != null) {
            os.write(recommendId, 10);
        }
        // priority and pushTemplate are primitives with no null case, so they are written on every
        // call, even when zero.
        os.write(priority, 11);
        os.write(pushTemplate, 12);
    }

    public void readFrom(JceInputStream is) {
        // Primitive reads pass the field itself as the fallback, so a missing tag keeps the
        // field's current value (0 on a fresh instance) rather than resetting it.
        id = is.read(id, 0, false);
        appid = is.read(appid, 1, false);
        title = is.readString(2, false);
        content = is.readString(3, false);
        iconUrl = is.readString(4, false);
        actionUrl = is.readString(5, false);
        buttonActionUrl = is.readString(6, false);
        buttonTxt = is.readString(7, false);
        pkgName = is.readString(8, false);
        channelId = is.readString(9, false);
        recommendId = is.readString(10, false);
        priority = is.read(priority, 11, false);
        pushTemplate = is.read(pushTemplate, 12, false);
    }
}
