/*
 * Reads stored stat records from SimpleLogTable for upload, and deletes them after a successful
 * send. loadLogs fills the caller's list with one OemStatItem per record, rebuilt from serialized
 * payloads. It returns the record timestamps that StatCenter later passes to deleteRecords. It
 * stops at a size cap and, unless forced, drops the whole batch when too few entries were
 * gathered.
 */
package com.tencent.basemodule.st.wsd;

import com.tencent.basemodule.db.download.table.SimpleLogTable;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.st.wsd.listener.Reporter2;
import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;
import com.tencent.basemodule.st.wsd.report.LogDispatcher;
import com.tencent.basemodule.st.wsd.helper.StatUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.OemStatItem;

import java.util.ArrayList;
import java.util.List;

public class StatLogLoader {
    public static final String TAG = StatLogLoader.class.getSimpleName();
    public Reporter2 callback = null;

    public void setCallback(Reporter2 cb) {
        this.callback = cb;
    }

    /**
     * Returns an empty id list, leaving the list untouched, when list is null or the configured
     * network type is not allowed.
     */
    public List<Long> loadLogs(ArrayList<OemStatItem> list, boolean forceSend) {
        List<Long> idList = new ArrayList<Long>();
        if (list != null && StatUtils.isNetworkAllowed(StatSettings.getNetType())) {
            int maxSize = StatSettings.getReportSize();
            long totalSize = 0L;
            int totalCount = 0;

            // Ids in LogDispatcher's instant list are passed to the query to be left out of this
            // load.
            List<Long> ignoreIds = LogDispatcher.getInstance().getInstantIdList();
            //首先从数据库读入数据
            List<SimpleLogRecord> logRecordList = SimpleLogTable.getInstance().loadLogRecords(maxSize, ignoreIds);

            //处理读取到的数据
            if (logRecordList != null && logRecordList.size() > 0) {
                LogUtils.logWithCaller("<STLog>STLogLoader", "logRecordList size = " + logRecordList.size());
                for (int i = 0; i < logRecordList.size(); ++i) {
                    SimpleLogRecord logRecord = logRecordList.get(i);
                    // Null records and records without payloads are skipped and add nothing to
                    // either count.
                    if (logRecord != null && logRecord.payloads.size() > 0) {
                        OemStatItem sItem = new OemStatItem(0, new ArrayList<String>(), true);
                        sItem.type = logRecord.logType;
                        //从二进制数据中读出数据
                        for (int j = 0; j < logRecord.payloads.size(); ++j) {
                            // A payload that fails to deserialize is printed and skipped; the item
                            // keeps strings from the other payloads.
                            try {
                                sItem.records.addAll((ArrayList<String>) StatUtils.deserialize(logRecord.payloads.get(j)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                        }
                        // Counts are updated before the cap test, so the record that crosses
                        // MAX_REPORT_SIZE is counted but added to neither the list nor the id
                        // list.
                        totalCount += logRecord.timestamps.size();
                        totalSize += logRecord.payloads.size();
                        if (totalSize > MAX_REPORT_SIZE) {
                            break;
                        }
                        list.add(sItem);
                        idList.addAll(logRecord.timestamps);
                    }
                }
            }

            // 如不满足当前所配置的最小上报数量，则丢弃所有上报数据
            if (!forceSend) {
                // Without forceSend, a batch under MAX_REPORT_SIZE with fewer entries than
                // getSTReportMinSize is cleared. For example, a minimum of 50 with 30 entries
                // returns empty lists. A batch that reached the cap is kept.
                if ((totalSize < MAX_REPORT_SIZE) &&
                        (totalCount < Settings.get().getSTReportMinSize())) {
                    list.clear();
                    idList.clear();
                }
            }
        }
        return idList;
    }

    /**
     * idList holds the timestamps gathered by loadLogs.
     */
    public void deleteRecords(List<Long> idList) {
        SimpleLogTable.getInstance().deleteByIds(idList);
    }

    /**
     * 2 × 1024 × 1024 = 2,097,152; compared against the summed payload counts.
     */
    static final int MAX_REPORT_SIZE = 1024 * 1024 * 2;
}
