/*
 * Banner entry under tags 0 to 4: a picture string, a position, an embedded SimpleGameAppInfo, a
 * jump type and a jump link. All tags are optional on read. writeTo always writes the two ints and
 * skips any null string or null app info.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HostBannerInfo extends JceStruct {
    /**
     * Named values for jumpType. Nothing in this class checks jumpType against them, so any other
     * int encodes and decodes unchanged.
     */
    public static final int JUMP_TYPE_APP = 0;
    public static final int JUMP_TYPE_WEB = 1;
    /**
     * Prototype struct, shared by every instance, that tells the decoder to build a
     * SimpleGameAppInfo for tag 2.
     */
    static SimpleGameAppInfo cache_appInfo = new SimpleGameAppInfo();
    public SimpleGameAppInfo appInfo;
    public String bannerPic;
    public int bannerPos;
    public String jumpLink;
    public int jumpType;

    public HostBannerInfo() {
        this.bannerPic = "";
        this.bannerPos = 0;
        this.appInfo = null;
        this.jumpType = 0;
        this.jumpLink = "";
    }

    public HostBannerInfo(String bannerPic, int bannerPos, SimpleGameAppInfo appInfo, int jumpType, String jumpLink) {
        this.bannerPic = "";
        this.bannerPos = 0;
        this.appInfo = null;
        this.jumpType = 0;
        this.jumpLink = "";
        this.bannerPic = bannerPic;
        this.bannerPos = bannerPos;
        this.appInfo = appInfo;
        this.jumpType = jumpType;
        this.jumpLink = jumpLink;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.bannerPic != null) {
            jceOutputStream.write(this.bannerPic, 0);
        }
        jceOutputStream.write(this.bannerPos, 1);
        if (this.appInfo != null) {
            // The nested struct is encoded inside tag 2, with its own fields tagged from the start
            // of SimpleGameAppInfo's writeTo.
            jceOutputStream.write(this.appInfo, 2);
        }
        jceOutputStream.write(this.jumpType, 3);
        if (this.jumpLink != null) {
            jceOutputStream.write(this.jumpLink, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.bannerPic = jceInputStream.readString(0, false);
        this.bannerPos = jceInputStream.read(this.bannerPos, 1, false);
        // An absent tag 2 leaves appInfo null, the same state writeTo skips.
        this.appInfo = (SimpleGameAppInfo) jceInputStream.read(cache_appInfo, 2, false);
        this.jumpType = jceInputStream.read(this.jumpType, 3, false);
        this.jumpLink = jceInputStream.readString(4, false);
    }
}
