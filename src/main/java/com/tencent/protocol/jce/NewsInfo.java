/*
 * Holds one news item: a required id string under tag 0, followed by an optional title,
 * description, type, image link, target link and praise count under tags 1 to 6.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewsInfo extends JceStruct {
    public String desc = "";
    public String id = "";
    public String imageUrl = "";
    public int praiseNum = 0;
    public String title = "";
    public int type = 0;
    public String url = "";

    public NewsInfo() {
    }

    public NewsInfo(String id, String title, String desc, int type, String imageUrl, String url, int praiseNum) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.type = type;
        this.imageUrl = imageUrl;
        this.url = url;
        this.praiseNum = praiseNum;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // id is written without a null check because readFrom requires tag 0. The other strings
        // are skipped when null.
        jceOutputStream.write(this.id, 0);
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        if (this.desc != null) {
            jceOutputStream.write(this.desc, 2);
        }
        jceOutputStream.write(this.type, 3);
        if (this.imageUrl != null) {
            jceOutputStream.write(this.imageUrl, 4);
        }
        if (this.url != null) {
            jceOutputStream.write(this.url, 5);
        }
        // praiseNum, like type, is a primitive, so it is always written.
        jceOutputStream.write(this.praiseNum, 6);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Only id is required. For type and praiseNum, the current value is the fallback when the
        // tag is absent, so a fresh instance keeps 0.
        this.id = jceInputStream.readString(0, true);
        this.title = jceInputStream.readString(1, false);
        this.desc = jceInputStream.readString(2, false);
        this.type = jceInputStream.read(this.type, 3, false);
        this.imageUrl = jceInputStream.readString(4, false);
        this.url = jceInputStream.readString(5, false);
        this.praiseNum = jceInputStream.read(this.praiseNum, 6, false);
    }
}
