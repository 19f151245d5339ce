/*
 * Request with a long appId (tag 0), three ints flag, scene and type (tags 1 to 3), and three
 * strings source, channel and skey (tags 4 to 6). writeTo always emits the numeric tags and skips
 * any string that is null. readFrom requires only appId, so a message can carry just tag 0. In
 * that case every other int keeps its current value and every string becomes null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GftBookingGameByChannelRequest extends JceStruct {
    public long appId;
    public String channel;
    public int flag;
    public int scene;
    public String skey;
    public String source;
    public int type;

    public GftBookingGameByChannelRequest() {
        this.appId = 0;
        this.flag = 0;
        this.scene = 0;
        this.type = 0;
        this.source = "";
        this.channel = "";
        this.skey = "";
    }

    public GftBookingGameByChannelRequest(long appId, int flag, int scene, int type, String source, String channel, String skey) {
        this.appId = 0;
        this.flag = 0;
        this.scene = 0;
        this.type = 0;
        this.source = "";
        this.channel = "";
        this.skey = "";
        this.appId = appId;
        this.flag = flag;
        this.scene = scene;
        this.type = type;
        this.source = source;
        this.channel = channel;
        // The arguments replace the empty-string defaults set above. Passing null for a string
        // therefore means that tag is left out when encoding.
        this.skey = skey;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.flag, 1);
        jceOutputStream.write(this.scene, 2);
        jceOutputStream.write(this.type, 3);
        if (this.source != null) {
            jceOutputStream.write(this.source, 4);
        }
        if (this.channel != null) {
            jceOutputStream.write(this.channel, 5);
        }
        if (this.skey != null) {
            jceOutputStream.write(this.skey, 6);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // appId is the only required tag in this struct. A stream lacking tag 0 is rejected.
        this.appId = jceInputStream.read(this.appId, 0, true);
        this.flag = jceInputStream.read(this.flag, 1, false);
        this.scene = jceInputStream.read(this.scene, 2, false);
        this.type = jceInputStream.read(this.type, 3, false);
        // Each absent string tag yields null, not the empty string the constructor set.
        this.source = jceInputStream.readString(4, false);
        this.channel = jceInputStream.readString(5, false);
        this.skey = jceInputStream.readString(6, false);
    }
}
