/*
 * Response with a return code (tag 0), an error message (tag 1), a booking type (tag 2), an app id
 * (tag 3) and a success text (tag 4). The two strings are written only when non-null, while the
 * int and long fields are always written. Only ret is required when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GftBookingGameByChannelResponse extends JceStruct {
    public long appid;
    public int bookingType;
    public String errorMsg;
    public int ret;
    public String succText;

    public GftBookingGameByChannelResponse() {
        this.ret = 0;
        this.errorMsg = "";
        this.bookingType = 0;
        this.appid = 0;
        this.succText = "";
    }

    public GftBookingGameByChannelResponse(int ret, String errorMsg, int bookingType, long appid, String succText) {
        this.ret = 0;
        this.errorMsg = "";
        this.bookingType = 0;
        this.appid = 0;
        this.succText = "";
        this.ret = ret;
        this.errorMsg = errorMsg;
        this.bookingType = bookingType;
        this.appid = appid;
        this.succText = succText;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        if (this.errorMsg != null) {
            jceOutputStream.write(this.errorMsg, 1);
        }
        jceOutputStream.write(this.bookingType, 2);
        jceOutputStream.write(this.appid, 3);
        if (this.succText != null) {
            jceOutputStream.write(this.succText, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Example: in a message that carries just tag 0, errorMsg and succText come back null.
        // bookingType and appid keep their current values, 0 on a fresh instance.
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.errorMsg = jceInputStream.readString(1, false);
        this.bookingType = jceInputStream.read(this.bookingType, 2, false);
        this.appid = jceInputStream.read(this.appid, 3, false);
        this.succText = jceInputStream.readString(4, false);
    }
}
