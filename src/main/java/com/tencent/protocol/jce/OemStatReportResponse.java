/*
 * Holds a single integer result code as a JCE struct at tag 0, written every time and read back as
 * required. It has the same display helpers and clone behaviour as OemStatReportRequest; clone
 * copies the int field along with the object.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class OemStatReportResponse extends JceStruct implements Cloneable {
    public int ret = 0;

    public String className() {
        return "jce.OemStatReportResponse";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.OemStatReportResponse";
    }

    public OemStatReportResponse() {
    }

    public OemStatReportResponse(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return this.ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        return JceUtil.equals(this.ret, ((OemStatReportResponse) o).ret);
    }

    /**
     * Every instance returns 0 and prints a stack trace on each call, so in a hash-based
     * collection all of these objects fall into one bucket.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.ret, 0);
    }

    public void readFrom(JceInputStream _is) {
        // The current value is passed as the default, but with required set to true a missing tag
        // fails the decode rather than falling back to it.
        this.ret = _is.read(this.ret, 0, true);
    }

    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.ret, "ret");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).displaySimple(this.ret, false);
    }
}
