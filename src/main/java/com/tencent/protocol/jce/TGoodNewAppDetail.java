/*
 * A JCE struct of ten fields on tags 0 to 9: one long id, one int type and eight strings, read and
 * written in ascending tag order. Tags 0 through 7 are required on input and written
 * unconditionally. Tags 8 and 9 are optional and written only when non-null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TGoodNewAppDetail extends JceStruct {
    public String good_new_apps_id = "";
    public String content_title = "";
    public int content_type = 0;
    public String content_pic_url = "";
    public String content_video_url = "";
    public String content_video_pic_url = "";
    public String content_desc = "";
    public String content_pic_link_url = "";
    public String content_pic_url_pre = "";
    /**
     * Declared last but carried on tag 0, so it comes first on the wire.
     */
    public long id = 0;

    public TGoodNewAppDetail() {
    }

    /**
     * Parameters follow tag order, starting with id on tag 0.
     */
    public TGoodNewAppDetail(long id, String good_new_apps_id, String content_title, int content_type, String content_pic_url, String content_video_url, String content_video_pic_url, String content_desc, String content_pic_link_url, String content_pic_url_pre) {
        this.id = id;
        this.good_new_apps_id = good_new_apps_id;
        this.content_title = content_title;
        this.content_type = content_type;
        this.content_pic_url = content_pic_url;
        this.content_video_url = content_video_url;
        this.content_video_pic_url = content_video_pic_url;
        this.content_desc = content_desc;
        this.content_pic_link_url = content_pic_link_url;
        this.content_pic_url_pre = content_pic_url_pre;
    }

    /**
     * Tags 0 to 7 are read with the required flag true; content_pic_link_url and
     * content_pic_url_pre on tags 8 and 9 are optional.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.read(this.id, 0, true);
        this.good_new_apps_id = jceInputStream.readString(1, true);
        this.content_title = jceInputStream.readString(2, true);
        this.content_type = jceInputStream.read(this.content_type, 3, true);
        this.content_pic_url = jceInputStream.readString(4, true);
        this.content_video_url = jceInputStream.readString(5, true);
        this.content_video_pic_url = jceInputStream.readString(6, true);
        this.content_desc = jceInputStream.readString(7, true);
        this.content_pic_link_url = jceInputStream.readString(8, false);
        this.content_pic_url_pre = jceInputStream.readString(9, false);
    }

    /**
     * Writes tags 0 to 7 with no null check, so those fields need to hold values. Only tags 8 and
     * 9 are skipped when null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        jceOutputStream.write(this.good_new_apps_id, 1);
        jceOutputStream.write(this.content_title, 2);
        jceOutputStream.write(this.content_type, 3);
        jceOutputStream.write(this.content_pic_url, 4);
        jceOutputStream.write(this.content_video_url, 5);
        jceOutputStream.write(this.content_video_pic_url, 6);
        jceOutputStream.write(this.content_desc, 7);
        if (this.content_pic_link_url != null) {
            jceOutputStream.write(this.content_pic_link_url, 8);
        }
        if (this.content_pic_url_pre != null) {
            jceOutputStream.write(this.content_pic_url_pre, 9);
        }
    }
}
