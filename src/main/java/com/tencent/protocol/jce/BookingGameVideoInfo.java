/*
 * Holds one optional string at tag 0. writeTo skips it when null, so readFrom then finds no tag.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A video of a booking game.
 */
public final class BookingGameVideoInfo extends JceStruct {
    /**
     * Defaults to empty, so a default instance still writes tag 0.
     */
    public String video_url = "";

    public BookingGameVideoInfo() {
    }

    public BookingGameVideoInfo(String video_url) {
        this.video_url = video_url;
    }

    public void writeTo(JceOutputStream os) {
        if (video_url != null) {
            os.write(video_url, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        video_url = is.readString(0, false);
    }
}
