/*
 * Carries a list of OemStatItem entries as a JCE struct under tag 0. The list is written every
 * time and read back as required. readFrom decodes against the static prototype list so the reader
 * knows the element type. display and displaySimple render the same field for logging. Equality
 * compares only the list contents, and every instance hashes to 0.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class OemStatReportRequest extends JceStruct implements Cloneable {
    /**
     * Prototype list holding one empty item; the JCE reader takes its first element as the
     * template for each decoded entry, so it must stay non-empty.
     */
    static ArrayList<OemStatItem> cache_data;
    public ArrayList<OemStatItem> data = null;

    static {
        cache_data = new ArrayList();
        cache_data.add(new OemStatItem());
    }

    public String className() {
        return "jce.OemStatReportRequest";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.OemStatReportRequest";
    }

    public OemStatReportRequest() {
    }

    public OemStatReportRequest(ArrayList<OemStatItem> data) {
        this.data = data;
    }

    public ArrayList<OemStatItem> getData() {
        return this.data;
    }

    public void setData(ArrayList<OemStatItem> data) {
        this.data = data;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        return JceUtil.equals(this.data, ((OemStatReportRequest) o).data);
    }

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
        _os.write(this.data, 0);
    }

    public void readFrom(JceInputStream _is) {
        // Required read: a stream without tag 0 fails to decode instead of leaving data null.
        this.data = (ArrayList) _is.read(cache_data, 0, true);
    }

    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.data, "data");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).displaySimple(this.data, false);
    }
}
