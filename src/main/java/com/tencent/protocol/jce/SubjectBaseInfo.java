/*
 * A JCE struct for a subject's basic details, with six fields on tags 0 to 5. readFrom requires
 * subjectId and subjectName and treats the four other strings as optional. writeTo always writes
 * tags 0 and 1 and writes the other four only when non-null. equals compares all six fields,
 * hashCode returns 0 for every instance, display and displaySimple render the fields into a
 * StringBuilder, and clone delegates to the superclass.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SubjectBaseInfo extends JceStruct implements Cloneable {
    public long subjectId = 0;
    public String subjectName = "";
    public String subjectDesc = "";
    public String iconUrl = "";
    public String iconUrlSmall = "";
    public String bgimg = "";

    /**
     * Keeps the defaults, so every string starts empty rather than null and writeTo emits all six
     * tags.
     */
    public SubjectBaseInfo() {
    }

    public SubjectBaseInfo(long subjectId, String subjectName, String subjectDesc, String iconUrl, String iconUrlSmall, String bgimg) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.subjectDesc = subjectDesc;
        this.iconUrl = iconUrl;
        this.iconUrlSmall = iconUrlSmall;
        this.bgimg = bgimg;
    }

    /**
     * result becomes true only when obj is non-null and all six fields match under JceUtil.equals.
     * Example: two subjects with the same id but a different bgimg are unequal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            SubjectBaseInfo subjectBaseInfo = (SubjectBaseInfo) obj;
            if (JceUtil.equals(this.subjectId, subjectBaseInfo.subjectId) && JceUtil.equals(this.subjectName, subjectBaseInfo.subjectName) && JceUtil.equals(this.subjectDesc, subjectBaseInfo.subjectDesc) && JceUtil.equals(this.iconUrl, subjectBaseInfo.iconUrl) && JceUtil.equals(this.iconUrlSmall, subjectBaseInfo.iconUrlSmall) && JceUtil.equals(this.bgimg, subjectBaseInfo.bgimg)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Prints a stack trace and returns 0 on every call. Since equal objects also get 0, the result
     * agrees with equals.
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
     * subjectId and subjectName on tags 0 and 1 are read as required; tags 2 to 5 are optional.
     * Tag numbers must match writeTo field for field.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.subjectId = jceInputStream.read(this.subjectId, 0, true);
        this.subjectName = jceInputStream.readString(1, true);
        this.subjectDesc = jceInputStream.readString(2, false);
        this.iconUrl = jceInputStream.readString(3, false);
        this.iconUrlSmall = jceInputStream.readString(4, false);
        this.bgimg = jceInputStream.readString(5, false);
    }

    /**
     * Writes tags in ascending order and skips any of tags 2 to 5 whose string is null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subjectId, 0);
        jceOutputStream.write(this.subjectName, 1);
        if (this.subjectDesc != null) {
            jceOutputStream.write(this.subjectDesc, 2);
        }
        if (this.iconUrl != null) {
            jceOutputStream.write(this.iconUrl, 3);
        }
        if (this.iconUrlSmall != null) {
            jceOutputStream.write(this.iconUrlSmall, 4);
        }
        if (this.bgimg != null) {
            jceOutputStream.write(this.bgimg, 5);
        }
    }

    /**
     * Appends each field with its name as a label, in tag order, at the given indent level.
     */
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.subjectId, "subjectId");
        jceDisplayer.display(this.subjectName, "subjectName");
        jceDisplayer.display(this.subjectDesc, "subjectDesc");
        jceDisplayer.display(this.iconUrl, "iconUrl");
        jceDisplayer.display(this.iconUrlSmall, "iconUrlSmall");
        jceDisplayer.display(this.bgimg, "bgimg");
    }

    /**
     * The flag is false only on the final call, for bgimg. Keep that pattern when a field is added
     * at the end.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.displaySimple(this.subjectId, true);
        jceDisplayer.displaySimple(this.subjectName, true);
        jceDisplayer.displaySimple(this.subjectDesc, true);
        jceDisplayer.displaySimple(this.iconUrl, true);
        jceDisplayer.displaySimple(this.iconUrlSmall, true);
        jceDisplayer.displaySimple(this.bgimg, false);
    }

    /**
     * Accessors store and return values as given, with no checks.
     */
    public long getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectDesc() {
        return this.subjectDesc;
    }

    public void setSubjectDesc(String subjectDesc) {
        this.subjectDesc = subjectDesc;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrlSmall() {
        return this.iconUrlSmall;
    }

    public void setIconUrlSmall(String iconUrlSmall) {
        this.iconUrlSmall = iconUrlSmall;
    }

    public String getBgimg() {
        return this.bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    /**
     * Delegates to the superclass clone; the catch branch returns null.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            return obj;
        } catch (CloneNotSupportedException e) {
            assert false;
            return obj;
        }
    }

    /**
     * Literal names that do not follow a rename or move of the class.
     */
    public String className() {
        return "jce.SubjectBaseInfo";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.SubjectBaseInfo";
    }
}
