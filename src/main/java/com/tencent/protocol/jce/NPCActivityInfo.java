/*
 * Holds one activity entry of four strings and an int priority, written and read under tags 0 to
 * 4, all optional on read. It adds value equality over the five fields, a clone through
 * super.clone, two text renderings through JceDisplayer, and plain getters and setters. equals
 * compares the fields through JceUtil, while hashCode ignores them and returns a constant.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class NPCActivityInfo extends JceStruct implements Cloneable {
    public String activityImg = "";
    public String activityName = "";
    public String jumpLink = "";
    public String packageName = "";
    public int priority = 0;

    public NPCActivityInfo() {
    }

    public NPCActivityInfo(String activityName, String activityImg, int priority, String jumpLink, String packageName) {
        this.activityName = activityName;
        this.activityImg = activityImg;
        this.priority = priority;
        this.jumpLink = jumpLink;
        this.packageName = packageName;
    }

    /**
     * Returns false for null. Any other argument is cast to this class, and it counts as equal
     * only when all five fields match.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        NPCActivityInfo other = (NPCActivityInfo) obj;
        if (JceUtil.equals(this.activityName, other.activityName) && JceUtil.equals(this.activityImg, other.activityImg) && JceUtil.equals(this.priority, other.priority) && JceUtil.equals(this.jumpLink, other.jumpLink) && JceUtil.equals(this.packageName, other.packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Every call creates an exception, prints its stack trace and returns 0, so all instances
     * share one hash code. This stays consistent with equals, since equal objects get equal codes.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * These return fixed strings, so renaming or moving the class does not change them.
     */
    public String className() {
        return "jce.NPCActivityInfo";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.NPCActivityInfo";
    }

    /**
     * super.clone returns the copy, which shares the immutable string fields. If cloning is
     * refused, the method returns null, and with assertions enabled it throws AssertionError
     * first.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.activityName != null) {
            jceOutputStream.write(this.activityName, 0);
        }
        if (this.activityImg != null) {
            jceOutputStream.write(this.activityImg, 1);
        }
        // priority is always written, and the strings are skipped when null.
        jceOutputStream.write(this.priority, 2);
        if (this.jumpLink != null) {
            jceOutputStream.write(this.jumpLink, 3);
        }
        if (this.packageName != null) {
            jceOutputStream.write(this.packageName, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.activityName = jceInputStream.readString(0, false);
        this.activityImg = jceInputStream.readString(1, false);
        // When tag 2 is absent, priority keeps its current value, which is passed in as the
        // fallback.
        this.priority = jceInputStream.read(this.priority, 2, false);
        this.jumpLink = jceInputStream.readString(3, false);
        this.packageName = jceInputStream.readString(4, false);
    }

    /**
     * Writes each field together with its name into the supplied builder at the given nesting
     * level.
     */
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.activityName, "activityName");
        jceDisplayer.display(this.activityImg, "activityImg");
        jceDisplayer.display(this.priority, "priority");
        jceDisplayer.display(this.jumpLink, "jumpLink");
        jceDisplayer.display(this.packageName, "packageName");
    }

    /**
     * Writes the same fields in the same order without names. true asks for a separator after a
     * value, and false on the last field leaves none at the end.
     */
    public void displaySimple(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.displaySimple(this.activityName, true);
        jceDisplayer.displaySimple(this.activityImg, true);
        jceDisplayer.displaySimple(this.priority, true);
        jceDisplayer.displaySimple(this.jumpLink, true);
        jceDisplayer.displaySimple(this.packageName, false);
    }

    /**
     * Plain accessors with no checks. The setters accept null, and writeTo then skips that string
     * field.
     */
    public String getActivityName() {
        return this.activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityImg() {
        return this.activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getJumpLink() {
        return this.jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
