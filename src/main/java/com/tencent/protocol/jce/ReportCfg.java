/*
 * Encodes the reporting setup at tags 0 to 3: a network type, maxNum, internal, and a list of
 * per-level ReportCfgItem entries. The three numbers are always written and the list only when
 * non-null. Every tag is optional on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * How stat logs are reported.
 */
public final class ReportCfg extends JceStruct {
    /**
     * One default ReportCfgItem sits in this list only so the decoder knows the element type of
     * tag 3. The list is static and shared by every instance.
     */
    static ArrayList<ReportCfgItem> cache_reportCfgItemList;
    static {
        cache_reportCfgItemList = new ArrayList<ReportCfgItem>();
        cache_reportCfgItemList.add(new ReportCfgItem());
    }

    public byte netType = 0;
    public int maxNum = 0;
    public int internal = 0;
    public ArrayList<ReportCfgItem> reportCfgItemList = null;

    public ReportCfg() {
    }

    public ReportCfg(byte netType, int maxNum, int internal, ArrayList<ReportCfgItem> reportCfgItemList) {
        this.netType = netType;
        this.maxNum = maxNum;
        this.internal = internal;
        this.reportCfgItemList = reportCfgItemList;
    }

    public void writeTo(JceOutputStream os) {
        os.write(netType, 0);
        os.write(maxNum, 1);
        os.write(internal, 2);
        if (reportCfgItemList != null) {
            os.write(reportCfgItemList, 3);
        }
    }

    public void readFrom(JceInputStream is) {
        netType = is.read(netType, 0, false);
        maxNum = is.read(maxNum, 1, false);
        internal = is.read(internal, 2, false);
        // The result is cast back to the field's list type, which holds only while the template
        // keeps ReportCfgItem elements.
        reportCfgItemList = (ArrayList<ReportCfgItem>) is.read(cache_reportCfgItemList, 3, false);
    }
}
