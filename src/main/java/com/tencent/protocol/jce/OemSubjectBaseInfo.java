/*
 * Encodes the header fields of a subject under tags 0 through 7: its id, name, description, three
 * image URLs, a parent id and a style code. writeTo and readFrom walk the tags in the same order.
 * On read, only tags 0 and 1 are required. On write, the four optional strings are skipped when
 * null. OemSubjectInfo embeds this struct as its tag 0.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OemSubjectBaseInfo extends JceStruct {
    /**
     * Named codes for the style field at tag 7; the default of 0 is neither of them.
     */
    public static final int STYLE_MULTIPLE_APPS = 1;
    public static final int STYLE_SINGLE_BACKGROUND = 2;
    public String bgimg = "";
    public String iconUrl = "";
    public String iconUrlSmall = "";
    public int parentId = 0;
    public int style = 0;
    public String subjectDesc = "";
    public String subjectName = "";
    public long subjectId = 0;

    public OemSubjectBaseInfo() {
    }

    public OemSubjectBaseInfo(long subjectId, String subjectName, String subjectDesc, String iconUrl, String iconUrlSmall, String bgimg, int parentId, int style) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.subjectDesc = subjectDesc;
        this.iconUrl = iconUrl;
        this.iconUrlSmall = iconUrlSmall;
        this.bgimg = bgimg;
        this.parentId = parentId;
        this.style = style;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.subjectId, 0);
        _os.write(this.subjectName, 1);
        if (this.subjectDesc != null) {
            _os.write(this.subjectDesc, 2);
        }
        if (this.iconUrl != null) {
            _os.write(this.iconUrl, 3);
        }
        if (this.iconUrlSmall != null) {
            _os.write(this.iconUrlSmall, 4);
        }
        if (this.bgimg != null) {
            _os.write(this.bgimg, 5);
        }
        _os.write(this.parentId, 6);
        _os.write(this.style, 7);
    }

    public void readFrom(JceInputStream _is) {
        this.subjectId = _is.read(this.subjectId, 0, true);
        this.subjectName = _is.readString(1, true);
        // An absent optional string comes back as null here, and writeTo then omits that tag, so a
        // null survives a round trip.
        this.subjectDesc = _is.readString(2, false);
        this.iconUrl = _is.readString(3, false);
        this.iconUrlSmall = _is.readString(4, false);
        this.bgimg = _is.readString(5, false);
        this.parentId = _is.read(this.parentId, 6, false);
        this.style = _is.read(this.style, 7, false);
    }
}
