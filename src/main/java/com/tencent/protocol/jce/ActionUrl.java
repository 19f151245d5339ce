/*
 * Pairs a url string (tag 0) with an int flag (tag 1) for JCE encoding; the url is always written
 * and must be present when read, while a missing flag leaves the current value.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ActionUrl extends JceStruct {
    public String url = "";
    public int flag = 0;

    public ActionUrl() {
    }

    public ActionUrl(String url, int flag) {
        this.url = url;
        this.flag = flag;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(url, 0);
        jceoutputstream.write(flag, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        url = jceinputstream.readString(0, true);
        flag = jceinputstream.read(flag, 1, false);
    }
}
