package com.tencent.basemodule.st.wsd.report;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.st.wsd.helper.StatUtils;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.protocol.jce.OemStatItem;

import java.util.ArrayList;

/**
 * 上报入口, 将数据交给 LogDispatcher
 */
public class ReportManager  {
    public static ReportManager instance = null;
    
    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls still
     * yield one object.
     */
    public static synchronized ReportManager getInstance() {
        if (instance == null){
            instance = new ReportManager();
        }
        return instance;
    }
    
    /**
     * Serializes only the item's record strings; the item's other fields are not sent.
     */
    public void sendRecords(int level, int type, OemStatItem item) throws Exception {
        byte[] payload = StatUtils.serialize(item.records);
        sendBytes((byte) level, (byte) type, payload);
    }
    
    /**
     * The struct's JCE bytes become one Base64 record of its item, queued as the same serialized
     * list of strings that sendRecords queues.
     */
    public void sendStruct(byte logType, byte level, JceStruct struct) {
        ArrayList<String> records = new ArrayList<String>();
        records.add(Base64Util.encodeToString(JceSerializer.encode(struct), 2));
        try {
            sendBytes(logType, level, StatUtils.serialize(records));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * All entry points end here, queueing the bytes on the dispatcher instead of sending them
     * inline.
     */
    public void sendBytes(byte logType, byte level, byte[] payload) {
        // 交给 LogDispatcher 处理
        LogDispatcher.getInstance().add(logType, level, payload);
    }
}
