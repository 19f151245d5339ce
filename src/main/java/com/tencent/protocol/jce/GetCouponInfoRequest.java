/*
 * Requests coupon info for one game, identified by a channel, a numeric app id and a package name,
 * under JCE tags 0 to 2. channel_id is written without a null check and read as required with
 * readString. appid and pkgname are optional, and pkgname is skipped on write when it is null. No
 * static templates are needed, because every field is a string or a primitive.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 获取优惠券信息
 */
public final class GetCouponInfoRequest extends JceStruct {
    /**
     * 渠道id
     */
    public String channel_id = "";
    /**
     * 游戏的唯一标识
     */
    public long appid = 0;
    /**
     * 游戏的包名
     */
    public String pkgname = "";

    public GetCouponInfoRequest() {

    }

    public GetCouponInfoRequest(String channel_id, long appid, String pkgname) {
        this.channel_id = channel_id;
        this.appid = appid;
        this.pkgname = pkgname;
    }


    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(channel_id, 0);
        jceOutputStream.write(appid, 1);
        if (pkgname != null) {
            jceOutputStream.write(pkgname, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // A missing tag 0 makes decoding fail, because channel_id is required.
        channel_id = jceInputStream.readString(0, true);
        // Passing the current appid as the fallback keeps 0 when tag 1 is absent.
        appid = jceInputStream.read(appid, 1, false);
        pkgname = jceInputStream.readString(2, false);
    }
}
