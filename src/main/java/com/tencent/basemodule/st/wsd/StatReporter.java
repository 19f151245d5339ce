/*
 * Wraps single STCommonInfoGC events into one OemStatItem and sends it through
 * ReportManager.sendRecords, using the log type for both type arguments. reportCommon takes the
 * type from the info itself. reportWithExtra and reportWithType build a click or exposure info
 * with StInfoFactory and send it with type 2 or 1. They copy log type, page type and page id from
 * a parent when one is given.
 */
package com.tencent.basemodule.st.wsd;

import android.text.TextUtils;

import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STNetworkStatus;
import com.tencent.basemodule.st.wsd.report.ReportManager;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.protocol.jce.OemStatItem;

import java.util.ArrayList;

public class StatReporter {

    public static void reportCommon(STCommonInfoGC info) {
        // info must be non-null, since getType is called on it.
        reportSingle(info, info.getType());
    }

    private static void reportSingle(STCommonInfoGC info, int logType) {
        ArrayList<STCommonInfoGC> list = new ArrayList<STCommonInfoGC>();
        list.add(info);
        sendItems(list, logType);
    }

    /**
     * Empty report strings are left out, so an item may be sent with no records.
     */
    private static void sendItems(ArrayList<STCommonInfoGC> list, int logType) {
        if (list != null && list.size() > 0) {
            OemStatItem item = new OemStatItem(0, new ArrayList<String>(), false);
            item.type = logType;
            for (STCommonInfoGC info : list) {
                String text = info.toReportString();
                if (!TextUtils.isEmpty(text)) {
                    item.records.add(text);
                }
            }
            // Exceptions from sendRecords are printed and not rethrown.
            try {
                ReportManager.getInstance().sendRecords(logType, logType, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void reportWithExtra(STCommonInfoGC parent, int slot, int action, int extra) {

        STCommonInfoGC info = null;
        if (parent != null) {
            info = StInfoFactory.newClick(parent.logType, parent.pageType, parent.pageId, slot, action, 0, extra, null);
        } else {
            // Without a parent, log type 6000 with page type and page id 0 are used.
            info = StInfoFactory.newClick(6000, 0, 0, slot, action, 0, extra, null);
        }
        reportSingle(info, 2);
    }


    public static void reportWithType(STCommonInfoGC parent, int slot) {
        STCommonInfoGC info = null;
        if (parent != null) {
            info = StInfoFactory.newExposure(parent.logType, parent.pageType, parent.pageId, slot, 0, 0, 100, null, null, null);
        } else {
            info = StInfoFactory.newExposure(6000, 0, 0, slot, 0, 0, 100, null, null, null);
        }
        reportSingle(info, 1);
    }

    public static void reportNetworkStatus() {
        boolean isOnline = NetworkUtil.isNetworkAvailable();
        // 1 when the network is available, 2 otherwise.
        int netStatus = isOnline ? 1 : 2;
        STNetworkStatus statInfo = new STNetworkStatus(netStatus);
        reportCommon(statInfo);
    }

}
