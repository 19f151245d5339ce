/*
 * Holds one cached IP list as a JCE-serializable record: the network key it belongs to, the engine
 * type, addresses stored as "ip:port" strings, an area code and an expiration time in seconds.
 * writeTo and readFrom must use the same tags, 0 to 4 in field order, so that a saved list reads
 * back into the same fields. NacManager builds these records from its trackers before saving them,
 * and turns them back into IPData when it restores them.
 */
package com.tencent.basemodule.network.nac;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class NacIpListInfo extends JceStruct implements Cloneable {
    /**
     * Example value passed to read for tag 2, so the stream knows to decode a list of strings; it
     * is built once on the first readFrom and holds a single empty string.
     */
    static ArrayList<String> defaultIpList;
    public String nacKey = "";
    public int type = 0;
    public ArrayList<String> ipList = null;
    public long areaCode = 0L;
    public long expirationTime = 0L;

    public NacIpListInfo() {
    }

    public NacIpListInfo(String nacKey, int type, ArrayList<String> ipList, long areaCode, long expirationTime) {
        this.nacKey = nacKey;
        this.type = type;
        this.ipList = ipList;
        this.areaCode = areaCode;
        this.expirationTime = expirationTime;
    }

    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        NacIpListInfo nacIpListInfo = (NacIpListInfo) object;
        // Compares all five fields through JceUtil.equals in tag order; the argument is cast to
        // this class before any field is read.
        return JceUtil.equals(this.nacKey, nacIpListInfo.nacKey) && JceUtil.equals(this.type, nacIpListInfo.type) && JceUtil.equals(this.ipList, nacIpListInfo.ipList) && JceUtil.equals(this.areaCode, nacIpListInfo.areaCode) && JceUtil.equals(this.expirationTime, nacIpListInfo.expirationTime);
    }

    /**
     * Every instance hashes to 0; the exception is thrown and caught here only to print a stack
     * trace.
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
     * Object.clone gives a shallow copy, so the clone shares the same ipList instance with this
     * object.
     */
    public Object clone() {
        Object obj = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return obj;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null nacKey or ipList is left out of the stream instead of being written, so its tag
        // is absent when the record is read back.
        if (this.nacKey != null) {
            jceOutputStream.write(this.nacKey, 0);
        }
        jceOutputStream.write(this.type, 1);
        if (this.ipList != null) {
            jceOutputStream.write(this.ipList, 2);
        }
        jceOutputStream.write(this.areaCode, 3);
        jceOutputStream.write(this.expirationTime, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is read as optional, so a missing field keeps its default or becomes null
        // instead of failing the read.
        this.nacKey = jceInputStream.readString(0, false);
        this.type = jceInputStream.read(this.type, 1, false);
        if (defaultIpList == null) {
            defaultIpList = new ArrayList();
            defaultIpList.add("");
        }
        this.ipList = (ArrayList) jceInputStream.read(defaultIpList, 2, false);
        this.areaCode = jceInputStream.read(this.areaCode, 3, false);
        this.expirationTime = jceInputStream.read(this.expirationTime, 4, false);
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.nacKey, "nackey");
        jceDisplayer.display(this.type, "type");
        jceDisplayer.display(this.ipList, "iplist");
        jceDisplayer.display(this.areaCode, "areacode");
        jceDisplayer.display(this.expirationTime, "expirationTime");
    }

    /**
     * Prints the values without field names; only the last field passes false, so no separator
     * follows it.
     */
    public void displaySimple(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.displaySimple(this.nacKey, true);
        jceDisplayer.displaySimple(this.type, true);
        jceDisplayer.displaySimple(this.ipList, true);
        jceDisplayer.displaySimple(this.areaCode, true);
        jceDisplayer.displaySimple(this.expirationTime, false);
    }
}
