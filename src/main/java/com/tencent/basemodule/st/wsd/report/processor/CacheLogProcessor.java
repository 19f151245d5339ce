/*
 * Caches records without sending them. Because caching is on and direct writing is off, the base
 * process only queues each payload as a single record for the debounced database save, and never
 * hands it to the sender. flush saves whatever single records are still waiting.
 */
package com.tencent.basemodule.st.wsd.report.processor;

import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;
import com.tencent.protocol.jce.ReportTriggerCfgItem;

import java.util.List;

/* 只存数据库，用于收集不立刻上报的数据
*/
public class CacheLogProcessor extends LogProcessor {
    public CacheLogProcessor(byte level, int writeDbCount, ReportTriggerCfgItem triggerConfig) {
        super(level, writeDbCount, triggerConfig);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
    
    @Override
    protected boolean isDirectWriteEnabled() {
        return false;
    }
    
    @Override
    public void flush() {
        // Writes the waiting single records to the database now instead of waiting for the 500 ms
        // debounced save.
        if (this.buffer.singleRecords.size() > 0) {
            List<SimpleLogRecord> records = this.buffer.takeSingleRecord();
            if (records != null && records.size() > 0) {
                this.saveRecords(records);
            }
        }
    }

    @Override
    public List<Long> getTimestamps() {
        return null;
    }
}
