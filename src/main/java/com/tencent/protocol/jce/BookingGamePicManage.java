/*
 * Holds one optional string at tag 0. writeTo skips it when null, so readFrom then sees the tag as
 * absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A picture of a booking game.
 */
public final class BookingGamePicManage extends JceStruct {
    /**
     * Defaults to empty, so a default instance still writes tag 0.
     */
    public String bigPic = "";

    public BookingGamePicManage() {
    }

    public BookingGamePicManage(String bigPic) {
        this.bigPic = bigPic;
    }

    public void writeTo(JceOutputStream os) {
        if (bigPic != null) {
            os.write(bigPic, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        bigPic = is.readString(0, false);
    }
}
