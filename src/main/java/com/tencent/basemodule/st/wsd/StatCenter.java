/*
 * Keeps a registry of BaseStManager reporters by integer key and runs the non-real-time upload.
 * reportNonRealTime loads stored records through StatLogLoader after a 3 second delay, sends them
 * with OemStatSender, and remembers the record ids under the request id. onProgress, called back
 * by the sender, deletes those records on result 0 and clears the running flag so another upload
 * may start. Message 1039 from MessageCenter makes every registered reporter run onFinished on a
 * TaskExecutor thread.
 */
package com.tencent.basemodule.st.wsd;

import android.os.Handler;
import android.os.Message;

import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.listener.ProgressListener;
import com.tencent.basemodule.st.wsd.listener.Reporter2;
import com.tencent.basemodule.st.wsd.download.BaseStManager;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.OemStatItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计中心，按类型管理统计上报器，并负责非实时发送任务
 */
public class StatCenter implements Reporter2, ProgressListener {

    public static StatCenter instance = null;
    public static Handler handler = null;

    /**
     * Field initializers run before this body, so reportSender, logLoader and messageHandler
     * already exist when they are registered. Each new instance registers itself again.
     */
    public StatCenter() {
        //初始化handler
        handler = HandlerUtil.getLogHandler();
        reportSender.register(this);
        logLoader.setCallback(this);
        MessageCenter.getInstance().registerShort(1039, messageHandler);
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized StatCenter getInstance() {
        if (instance == null) {
            instance = new StatCenter();
        }
        return instance;
    }

    /**
     * Map synchronized for single calls; StatHelper stores its download and install managers here
     * under keys 14 and 5.
     */
    public Map<Integer, BaseStManager> reporters = Collections.synchronizedMap(new HashMap<Integer, BaseStManager>(10));
    /**
     * 发送统计事件id
     *
     * @param forceSend 当false为标准上报时,若数据不够则放弃本次上报;当true为强制上报时,若数据不够也会上报
     */
    public void reportNonRealTime(final boolean forceSend) {
        // Check-and-set under the instance lock lets only one upload be in flight. A call made
        // while one is running returns at once, and its forceSend value is dropped.
        synchronized (StatCenter.this) {
            if (nonRealTimeRunning) {
                LogUtils.logWithCaller("<STLog>LoggerCenter", "nonRealTimeReportIsRunning = true,returning");
                return;
            }
            nonRealTimeRunning = true;
        }

        // The load runs after a 3 second delay. The flag is cleared here when nothing was
        // loaded or the send failed; otherwise onProgress clears it when the request finishes.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                //发送上报请求
                ArrayList<OemStatItem> itemArrayList = new ArrayList<>();
                List idList = logLoader.loadLogs(itemArrayList, forceSend);
                LogUtils.logAssistant("<STLog>LoggerCenter idList size = " + idList.size());
                // An empty batch skips sending and uses -1, which takes the same branch as a
                // failed send.
                int requestId = itemArrayList.size() > 0 ? reportSender.sendReport(itemArrayList) : -1;
                if (requestId != -1) {
                    // Stored so that onProgress can find this batch's ids by request id and delete
                    // them.
                    idsByRequest.put(requestId, idList);
                } else {
                    //没有可上报的数据或发送失败(不会有回调),直接重置运行标志
                    synchronized (StatCenter.this) {
                        nonRealTimeRunning = false;
                    }
                }
            }
        };
        // The task runs 3000 ms later, on the log handler when there is one and on TaskExecutor
        // otherwise.
        if (handler != null) {
            handler.postDelayed(task, 3000L);
        } else {
            TaskExecutor.getInstance().executeDelayed(task, 3000L);
        }
    }

    public void flushReporters() {
        // Iterates a snapshot of the entries. The length check guards against the map growing
        // between toArray and size().
        Object[] values = reporters.entrySet().toArray();
        for (int idx = 0; idx < reporters.size(); ++idx) {
            if (values != null && idx < values.length) {
                Object value = ((Map.Entry) values[idx]).getValue();
                if (value != null && value instanceof BaseStManager) {
                    ((BaseStManager) value).onFinished();
                }
            }
        }
    }

    public MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Same id as the one registered with MessageCenter in the constructor. Flushing
                // runs off the message thread.
                case 1039:
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            flushReporters();
                        }
                    });
                    break;
            }
        }
    };

    public StatLogLoader logLoader = new StatLogLoader();
    public OemStatSender reportSender = new OemStatSender();//用于发送统计上报的网络请求类
    /**
     * Pending record ids per request: filled by the upload task, removed in onProgress.
     */
    public Map<Integer, List<Long>> idsByRequest = new HashMap<>();
    public Map<Integer, Object> tags = Collections.synchronizedMap(new HashMap<Integer, Object>());

    private boolean nonRealTimeRunning = false;//非实时发送进行标志位,避免重复发送

    public BaseStManager getReporter(int key) {
        return reporters.get(key);
    }

    /**
     * A null reporter is ignored. A non-null one gets this instance as its listener before it is
     * stored, and it replaces any reporter already under the same key.
     */
    public void setReporter(int key, BaseStManager reporter) {
        if (reporter != null) {
            reporter.setListener(this);
            reporters.put(key, reporter);
        }
    }

    @Override
    public void onProgress(int requestId, int resultCode) {
        // Only code 0 deletes. On failure the ids stay in idsByRequest, and the records stay in
        // the table for a later load.
        if (resultCode == 0) {
            List idList = idsByRequest.remove(requestId);
            // 本次发送的所有数据删除,避免重复上报
            if (idList != null && idList.size() > 0) {
                logLoader.deleteRecords(idList);
            }
        }
        //重置标志,允许再次发送
        synchronized (StatCenter.this) {
            nonRealTimeRunning = false;
        }
    }
}
