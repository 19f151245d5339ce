/*
 * Encodes one level's reporting rules: the level byte at tag 0, a list of integer log types at tag
 * 1, a list of ReportTriggerCfgItem at tag 2, and writeDbCount at tag 3. Lists go out only when
 * non-null and numbers always, and readFrom treats every tag as optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Report configuration of one level of log types.
 */
public final class ReportCfgItem extends JceStruct {
    /**
     * Each static template list holds one placeholder element, 0 here and a default
     * ReportTriggerCfgItem below. It only fixes the element type the decoder builds for tags 1 and
     * 2.
     */
    static ArrayList<Integer> cache_logTypeList;
    static {
        cache_logTypeList = new ArrayList<Integer>();
        cache_logTypeList.add(0);
    }
    static ArrayList<ReportTriggerCfgItem> cache_reportTriggerCfgItem;
    static {
        cache_reportTriggerCfgItem = new ArrayList<ReportTriggerCfgItem>();
        cache_reportTriggerCfgItem.add(new ReportTriggerCfgItem());
    }

    public byte level = 0;
    public ArrayList<Integer> logTypeList = null;
    public ArrayList<ReportTriggerCfgItem> reportTriggerCfgItem = null;
    public int writeDbCount = 0;

    public ReportCfgItem() {
    }

    public ReportCfgItem(byte level, ArrayList<Integer> logTypeList, ArrayList<ReportTriggerCfgItem> reportTriggerCfgItem, int writeDbCount) {
        this.level = level;
        this.logTypeList = logTypeList;
        this.reportTriggerCfgItem = reportTriggerCfgItem;
        this.writeDbCount = writeDbCount;
    }

    public void writeTo(JceOutputStream os) {
        os.write(level, 0);
        if (logTypeList != null) {
            os.write(logTypeList, 1);
        }
        if (reportTriggerCfgItem != null) {
            os.write(reportTriggerCfgItem, 2);
        }
        os.write(writeDbCount, 3);
    }

    public void readFrom(JceInputStream is) {
        level = is.read(level, 0, false);
        // Each read result is cast to the field's list type, so each template must keep the same
        // element type as its field.
        logTypeList = (ArrayList<Integer>) is.read(cache_logTypeList, 1, false);
        reportTriggerCfgItem = (ArrayList<ReportTriggerCfgItem>) is.read(cache_reportTriggerCfgItem, 2, false);
        writeDbCount = is.read(writeDbCount, 3, false);
    }
}
