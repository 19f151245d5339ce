/*
 * Holds one activity record for JCE transfer under tags 0 to 6: name, image, jump link, priority,
 * package name and a start/end time pair. Every tag is optional on read, and null strings are left
 * out on write. As a result, writeTo and readFrom round-trip whatever subset of fields is set.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OpenScreenInfo extends JceStruct {
    public String activityImg = "";
    public String activityName = "";
    public long endTime = 0;
    public String jumpLink = "";
    public String packageName = "";
    public int priority = 0;
    public long startTime = 0;

    public OpenScreenInfo() {
    }

    public OpenScreenInfo(String activityName, String activityImg, String jumpLink, int priority, String packageName, long startTime, long endTime) {
        this.activityName = activityName;
        this.activityImg = activityImg;
        this.jumpLink = jumpLink;
        this.priority = priority;
        this.packageName = packageName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Example: with jumpLink null, the stream carries tags 0, 1, 3, 4, 5 and 6. readFrom then
     * finds no tag 2 and sets jumpLink to null rather than the empty-string default.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.activityName != null) {
            _os.write(this.activityName, 0);
        }
        if (this.activityImg != null) {
            _os.write(this.activityImg, 1);
        }
        if (this.jumpLink != null) {
            _os.write(this.jumpLink, 2);
        }
        _os.write(this.priority, 3);
        if (this.packageName != null) {
            _os.write(this.packageName, 4);
        }
        _os.write(this.startTime, 5);
        _os.write(this.endTime, 6);
    }

    public void readFrom(JceInputStream _is) {
        this.activityName = _is.readString(0, false);
        this.activityImg = _is.readString(1, false);
        this.jumpLink = _is.readString(2, false);
        this.priority = _is.read(this.priority, 3, false);
        this.packageName = _is.readString(4, false);
        this.startTime = _is.read(this.startTime, 5, false);
        this.endTime = _is.read(this.endTime, 6, false);
    }
}
