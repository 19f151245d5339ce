/*
 * Collects report payloads for one level, sends them through an OemStatSender and moves them to
 * SimpleLogTable when caching is on or a send fails. With caching on, process queues each payload
 * as a single record, which a debounced message saves. With direct writing on, process also
 * buffers the payload by log type and calls dispatchCollected, which merges each type's payloads
 * into one OemStatItem and sends the batch. The token returned by the sender ties the send to its
 * timestamps and parked records until onProgress deletes or saves database rows. scheduleAlarm
 * sets a repeating broadcast for each level.
 */
package com.tencent.basemodule.st.wsd.report.processor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.download.table.SimpleLogTable;
import com.tencent.basemodule.st.wsd.OemStatSender;
import com.tencent.basemodule.st.wsd.listener.ProgressListener;
import com.tencent.basemodule.st.wsd.helper.StatUtils;
import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;
import com.tencent.basemodule.st.wsd.report.IdGenerator;
import com.tencent.basemodule.st.wsd.report.LogDispatcher;
import com.tencent.basemodule.st.wsd.report.LogRecordBuffer;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.OemStatItem;
import com.tencent.protocol.jce.ReportTriggerCfgItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按级别缓存日志并上报, 上报失败时写入数据库
 */

public class LogProcessor implements ProgressListener{
    public byte level;
    /**
     * Only its sign is used here: a positive value turns caching on through isCacheEnabled.
     */
    public int writeDbCount;
    public ReportTriggerCfgItem triggerConfig;
    public AlarmManager alarmManager;
    public OemStatSender sender = new OemStatSender();
    public LogRecordBuffer buffer;
    /**
     * Holds the record timestamps of each in-flight send, keyed by the token that sendReport
     * returns. onProgress removes the entry to learn which rows the result covers.
     */
    public ConcurrentHashMap<Integer, List<Long>> timestampsById;
    /**
     * Holds the single records taken from the buffer when a send started, so a failed send can
     * still save them to the database.
     */
    public ConcurrentHashMap<Integer, List<SimpleLogRecord>> recordsById;
    public Handler workHandler = null;

    public int totalCount = 0;
    public int successCount = 0;
    public int failCount = 0;
    // 当上报失败时用于存OemStatItem
    ArrayList<OemStatItem> cachedItems = new ArrayList<OemStatItem>();
    private final int saveCacheWhat = 74565;
    private Handler dbHandler = null;
    
    public LogProcessor(byte level, int writeDbCount, ReportTriggerCfgItem triggerConfig) {
        this.level = level;
        this.triggerConfig = triggerConfig;
        this.writeDbCount = writeDbCount;
        this.buffer = new LogRecordBuffer();
        this.timestampsById = new ConcurrentHashMap<Integer,List<Long>>();
        this.recordsById = new ConcurrentHashMap<Integer,List<SimpleLogRecord>>();
        this.workHandler = HandlerUtil.getHandler(HandlerUtil.HandlerType.LogWriteDBHandler);

        this.sender.register(this);

        // Runs on workHandler's looper, so the debounced save and the database runnables posted by
        // saveRecords, saveRecord and deleteRecords all run on one thread in posting order.
        dbHandler = new Handler(workHandler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case saveCacheWhat :
                        LogUtils.logInfo("<STLog>LogProcessor", "save cache log to db");
                        flushPending();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }
    
    public List<Long> getTimestamps() {
        if (this.buffer != null) {
            return this.buffer.getTimestamps();
        }
        return null;
    }
    public void flush() {
        this.dispatchCollected();
    }
    
    public void process(byte level, byte logType, byte[] payload) {
        if (payload == null || payload.length == 0) {
            return;
        }
        // The same id keys the record in the buffer and in SimpleLogTable, so a later successful
        // send deletes the cached row by this value.
        long timestamp = IdGenerator.nextId();

        if (isCacheEnabled()) {
            this.buffer.addSingleRecord(level, logType, timestamp, payload);
            // Removing the pending message before posting it again debounces the save: a burst of
            // payloads 100 ms apart is written once, 500 ms after the last one.
            dbHandler.removeMessages(saveCacheWhat);
            dbHandler.sendEmptyMessageDelayed(saveCacheWhat, 500L);
        }

        if (isDirectWriteEnabled()) {
            processRecord(level, logType, timestamp, payload);
        }
    }
    
    private void flushPending () {
        List<SimpleLogRecord> pending = new ArrayList<SimpleLogRecord>();
        List<SimpleLogRecord> records = buffer.takeSingleRecord();
        if (records != null && records.size() > 0) {
            pending.addAll(records);
            this.saveRecords(pending);
        }
    }
    
    // process收到单个record的时候
    public void processRecord(byte logType, byte level, long timestamp, byte[] payload) {
        // These parameter names are in the opposite order to those of process and bufferRecord, so
        // the values still reach buffer.add in the order process received them.
        if (payload != null && payload.length > 0) {
            this.bufferRecord(logType, level, timestamp, payload);
            int count = this.buffer.count;
            this.dispatchCollected();
        }
    }
    
    // 收到单个记录时存入内存队列
    public void bufferRecord(byte level, byte logType, long timestamp, byte[] payload) {
        this.buffer.add(level, logType, timestamp, payload);
    }
    // 取出内存队列中内容并上报
    public void dispatchCollected() {
        ArrayList<OemStatItem> items = new ArrayList<OemStatItem>();
        ArrayList<Long> timestamps = new ArrayList<Long>();
        if (this.buffer != null && this.buffer.count > 0) {
            SparseArray<SimpleLogRecord> recordsByType = this.buffer.takeRecords();
            if (recordsByType != null) {
                for (int i = 0; i < recordsByType.size(); i++) {
                    SimpleLogRecord record = recordsByType.valueAt(i);
                    if (record != null) {
                        // Builds one item per log type. Each payload is deserialized back into the
                        // list of strings that ReportManager serialized and then appended, so two
                        // payloads of two strings each give one item with four records. A payload
                        // that fails to deserialize is skipped; the rest of the item is kept.
                        OemStatItem item = new OemStatItem(0, new ArrayList<String>(), false);
                        item.type = record.logType;
                        for (int j = 0; j < record.payloads.size(); j++) {
                            byte[] payload = record.payloads.get(j);
                            try {
                                ArrayList<String> realPayload = (ArrayList<String>) StatUtils.deserialize(payload);
                                item.records.addAll(realPayload);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        items.add(item);
                        // The item also stays in cachedItems until the next success or failure
                        // callback clears it. With caching off, a failure writes these items to
                        // the database.
                        cachedItems.add(item);
                        timestamps.addAll(record.timestamps);
                    }
                    
                }
            }
        }
        
        if (items.size() > 0) {
            ArrayList<SimpleLogRecord> pendingRecords = new ArrayList<SimpleLogRecord>();
            // Single records still waiting for the debounced save are parked under this send's
            // token, so a failure can save them.
            if (this.buffer.singleRecords.size() > 0) {
                pendingRecords.addAll(buffer.takeSingleRecord());
            }
            int token = this.sender.sendReport(items);
            this.timestampsById.put(token, timestamps);
            if(pendingRecords.size() > 0) {
                this.recordsById.put(token, pendingRecords);
            }
        }
    }

    /**
     * Posts the write 10 ms later on the work thread, or on TaskExecutor when there is no handler.
     * The list is written as given, so callers must not change it afterwards.
     */
    protected void saveRecords(final List<SimpleLogRecord> records) {
        if(records != null && records.size() > 0) {
            Runnable dbRunnable = new Runnable() {
                public void run() {
                    SimpleLogTable.getInstance().saveRecords(records);
                }
            };

            if (workHandler != null) {
                workHandler.postDelayed(dbRunnable, 10);
            } else {
                TaskExecutor.getInstance().postDelayed(dbRunnable, 10);
            }
        }
    }
    protected void saveRecord(final byte level, final byte logType, final long timestamp, final byte[] payload) {
        if (payload != null && payload.length > 0) {
            Runnable dbRunnable = new Runnable() {
                public void run() {
                    SimpleLogTable.getInstance().insertRecord(level, logType, timestamp, payload);
                }
            };

            if (workHandler != null) {
                workHandler.postDelayed(dbRunnable, 10);
            } else {
                TaskExecutor.getInstance().postDelayed(dbRunnable, 10);
            }
        }
    }
    
    public void deleteRecords(final List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            Runnable sendRunnable = new Runnable() {
                public void run() {
                    SimpleLogTable.getInstance().deleteByIds(ids);
                }
            };
  
            if (workHandler != null) {
                workHandler.postDelayed(sendRunnable, 10);
            } else {
                TaskExecutor.getInstance().postDelayed(sendRunnable, 10);
            }
        }
    }
    
    protected boolean isCacheEnabled() {
        return this.writeDbCount > 0 ? true : false;
    }
    
    protected boolean isDirectWriteEnabled() {
        return true;
    }
    
    /**
     * The send was delivered, so the database rows with these timestamps are deleted and the
     * records parked under the token are dropped. cachedItems is cleared in either mode.
     */
    protected void handleSuccess(final int token, final List<Long> timestamps) {
        cachedItems.clear();
        if (isCacheEnabled()) {
            recordsById.remove(token);
            if (timestamps != null && timestamps.size() > 0) {
                deleteRecords(timestamps);
            }
        }
    }
    
    protected void handleFailure(final int token, final List<Long> timestamps) {
        // if writing to db when failed
        if (!isCacheEnabled()) {
            if(cachedItems == null || cachedItems.size() == 0) {
                return;
            }

            // Without caching, each failed item is marked isCache, serialized again and saved with
            // the timestamp at the same index; for example, the second item takes
            // timestamps.get(1). When the list is shorter than the item count, a fresh id is used
            // instead.
            for (int i = 0; i < cachedItems.size(); i++) {
                OemStatItem statItem = cachedItems.get(i);
                if(statItem != null && statItem.records != null && statItem.records.size() > 0) {
                    statItem.isCache = true;
                    byte[] payload = new byte[0];
                    try {
                        payload = StatUtils.serialize(statItem.records);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    long timestamp = (timestamps != null && i < timestamps.size()) ? timestamps.get(i) : IdGenerator.nextId();
                    this.saveRecord((byte) statItem.type, (byte) statItem.type, timestamp, payload);
                }
            }
            cachedItems.clear();
        } else {
            // With caching on, only the single records parked under this token are saved. A null
            // result, meaning nothing was parked, is ignored by saveRecords.
            this.saveRecords(recordsById.remove(token));
        }
    }

    /**
     * Reschedules only when the computed interval is positive and differs from currentInterval.
     * With 60000 computed, a current value of 30000 or 0 reschedules, while 60000 leaves the alarm
     * alone. The request code is the level, so each level keeps its own alarm.
     */
    public void scheduleAlarm(int currentInterval, boolean isDispatcher) {
        int interval = this.getFlushInterval(isDispatcher);
        // 取消旧的定时器后按新间隔重新设置
        if (interval > 0 && (currentInterval <= 0 || currentInterval != interval)) {
            Intent intent = new Intent(
                    "com.tencent.assistant.st.report.LogProcessorReceiver.TIME");
            // Aimed at this package, so the manifest receiver gets it on Android 8 and later.
            intent.setPackage(Global.getApp().getPackageName());
            intent.putExtra("level", this.level);
            intent.putExtra("currentInternal", Integer.valueOf(interval));
            if (alarmManager == null) {
                alarmManager = (AlarmManager) Global.getApp().getSystemService(Context.ALARM_SERVICE);
            }
            try {
                // FLAG_NO_CREATE returns only an existing intent and never creates one, so cancel
                // affects only an alarm already set for this level. Any error here is swallowed.
                PendingIntent pintent = PendingIntent.getBroadcast(Global.getApp(),
                        this.level, intent, PendingIntent.FLAG_NO_CREATE);
                alarmManager.cancel(pintent);
            } catch (Throwable e) {
            }
            try {
                PendingIntent pintent = PendingIntent.getBroadcast(Global.getApp(),
                        this.level, intent, PendingIntent.FLAG_NO_CREATE);
                alarmManager.cancel(pintent);
            } catch (Throwable e) {
            }
            try {
                PendingIntent pIntent = PendingIntent.getBroadcast(Global.getApp(),
                        this.level, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                long elapsedInterval = (long) interval + SystemClock.elapsedRealtime();
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, elapsedInterval,
                        (long) interval, pIntent);
            } catch (Throwable e) {
            }
        }
    }
    
    /**
     * Returns 100 when there is no trigger config. For the dispatcher, triggerInternal is chosen
     * while LogDispatcher reports the network as not OK. Otherwise, triggerInternal is chosen
     * while the app is in front and timerInternal while it is in the background.
     */
    public int getFlushInterval(boolean isDispatcher) {
        int interval = 100;
        boolean isForeground;
        if (isDispatcher) {
            isForeground = !LogDispatcher.getInstance().mNetStateOk;
        } else {
            isForeground = Global.isAppFront();
        }

        if (triggerConfig != null) {
            interval = isForeground ? triggerConfig.triggerInternal : triggerConfig.timerInternal;
        }
        
        return interval;
    }

    @Override
    public void onProgress(int token, int errorCode) {
        // remove ensures each token is counted once. An unknown token gives a null list, which
        // still runs the handlers but adds nothing to the counters. An errorCode of 0 means
        // success.
        List<Long> list = this.timestampsById.remove(token);
        
        this.totalCount += (list == null ? 0 : list.size());
        if (errorCode == 0) {
            handleSuccess(token, list);
            this.successCount += list == null ? 0 : list.size();
        } else {
            handleFailure(token, list);
            this.failCount += list == null ? 0 : list.size();
        }
    }
}
