/*
 * Process-wide dispatcher that routes encoded log data to one LogProcessor per report level,
 * creating processors lazily from ReportConfigManager settings. Adding, flushing and alarm
 * scheduling are posted to the log handler, or to TaskExecutor when there is no handler, so
 * processors work off the caller's thread. Network messages reschedule processors that have a
 * positive trigger interval, and LogProcessorReceiver alarms flush one level. stop flushes every
 * processor and then forgets them, so the next add builds new processors with the current
 * configuration.
 */
package com.tencent.basemodule.st.wsd.report;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.report.processor.LogProcessor;
import com.tencent.basemodule.st.wsd.report.processor.CacheLogProcessor;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.ReportTriggerCfgItem;

import java.util.ArrayList;
import java.util.List;

public class LogDispatcher
{
  public static LogDispatcher mInstance = null;
  /**
   * Processors keyed by level. The synchronized methods guard it, and getBucket is called here
   * only from the synchronized add.
   */
  SparseArray<LogProcessor> bucket = new SparseArray();
  public Handler mHandler = null;
  /**
   * Last network state seen. It starts true and is set before processors are rescheduled.
   */
  public boolean mNetStateOk = true;
  public MessageHandler mNetworkListener = new MessageHandler()
  {
    @Override
    public void handleMessage(Message message)
    {
      // Message 1039 marks the network usable and 1040 marks it unusable. Case 1040 leaves the
      // switch and reaches the false call below, while any other message returns early.
      switch (message.what)
      {
      default:
        return;
      case 1039:
        LogDispatcher.this.onNetworkChange(true);
        return;
      case 1040:
      }
      LogDispatcher.this.onNetworkChange(false);
    }
  };

  public LogDispatcher()
  {
    // Each instance registers its own listener for both network messages, and getInstance keeps a
    // single shared instance.
    MessageCenter.getInstance().registerShort(1039, this.mNetworkListener);
    MessageCenter.getInstance().registerShort(1040, this.mNetworkListener);
    this.mHandler = HandlerUtil.getHandler(HandlerUtil.HandlerType.LogHandler);
  }

  public static synchronized LogDispatcher getInstance()
  {
    if (mInstance == null)
      mInstance = new LogDispatcher();
    return mInstance;
  }

  /**
   * Only processors whose trigger configuration has a positive triggerInternal are rescheduled.
   * The new state is passed as flushFirst, so a usable network flushes pending logs first, while a
   * lost network only re-arms the alarm, with interval -1 and netChanged true.
   */
  public synchronized void onNetworkChange(boolean netStateOk)
  {
    this.mNetStateOk = netStateOk;
    for (int i = 0; i < this.bucket.size(); i++)
    {
      LogProcessor processor = this.bucket.valueAt(i);
      if ((processor == null) || (processor.triggerConfig == null) || (processor.triggerConfig.triggerInternal <= 0))
        continue;
      scheduleFlush(processor, -1, this.mNetStateOk, true);
    }
  }

  /**
   * Null or empty data is dropped. The processor is looked up, or created, synchronously from the
   * log type's level, while processing is posted with a 1 ms delay. A level of 101 yields no
   * processor, so the data is discarded.
   */
  public synchronized void add(final byte type, final byte logType, final byte[] data)
  {
    if ((data != null) && (data.length != 0))
    {
      final LogProcessor processor = getBucket(logType);
      if (processor != null)
      {
        Runnable addTask = new Runnable()
        {
          @Override
          public void run()
          {
            processor.process(type, logType, data);
          }
        };
        if (this.mHandler != null)
          this.mHandler.postDelayed(addTask, 1L);
        else
          TaskExecutor.getInstance().postDelayed(addTask, 1L);
      }
    }
  }

  /**
   * Concatenates the timestamp ids of every processor in bucket order, and returns an empty list
   * when no processor has any.
   */
  public synchronized List<Long> getInstantIdList()
  {
    List idList = new ArrayList();
    for (int i = 0; i < this.bucket.size(); i++)
    {
      LogProcessor processor = this.bucket.valueAt(i);
      if (processor != null)
      {
        List<Long> ids = processor.getTimestamps();
        if ((ids != null) && (ids.size() > 0))
          idList.addAll(ids);
      }
    }
    return idList;
  }

  /**
   * Reached from the alarm receiver. It flushes the processor for that level and re-arms its alarm
   * with the given interval, and does nothing for a level that has no processor yet.
   */
  public synchronized void flushLevel(byte level, int interval)
  {
    scheduleFlush(this.bucket.get(level), interval, true, false);
  }

  /**
   * The posted task flushes only when asked, but always calls scheduleAlarm, so the alarm is
   * re-armed even without a flush. Unlike the other entry points it is not synchronized, since it
   * reads no shared fields besides mHandler.
   */
  public void scheduleFlush(final LogProcessor processor, final int interval, final boolean flushFirst, final boolean netChanged)
  {
    if (processor == null)
      return;
    Runnable processTask = new Runnable()
    {
      @Override
      public void run()
      {
        if (flushFirst)
          processor.flush();
        processor.scheduleAlarm(interval, netChanged);
      }
    };
    if (this.mHandler != null)
    {
      this.mHandler.postDelayed(processTask, 1L);
      return;
    }
    TaskExecutor.getInstance().postDelayed(processTask, 1L);
  }

  /**
   * The flush tasks are only posted, so they run after bucket.clear(). Each task holds its own
   * processor reference and still flushes it. ReportConfigManager calls this on server config
   * updates so that processors are rebuilt with the new settings.
   */
  public synchronized void stop()
  {
    for (int i = 0; i < this.bucket.size(); i++)
    {
      final LogProcessor processor = this.bucket.valueAt(i);
      if (processor == null)
        continue;
      Runnable flushTask = new Runnable()
      {
        @Override
        public void run()
        {
          processor.flush();
        }
      };
      if (this.mHandler != null)
      {
        this.mHandler.postDelayed(flushTask, 1L);
        continue;
      }
      TaskExecutor.getInstance().postDelayed(flushTask, 1L);
    }
    this.bucket.clear();
  }

  public LogProcessor getBucket(byte logType)
  {
    // Level 101 gives null. Level 102 gives a CacheLogProcessor with no initial flush. Any other
    // level gives a LogProcessor that is flushed and scheduled at once. The processor is cached
    // per level, so later log types mapped to the same level share it even when their own store
    // count or trigger would differ.
    byte level = ReportConfigManager.getInstance().getLevel(logType);
    LogProcessor processor;
    // level 101 is not reported at all
    if (level == 101)
    {
      processor = null;
    }
    else
    {
      processor = this.bucket.get(level);
      if (processor == null)
      {
        int storeCount = ReportConfigManager.getInstance().getStoreCount(level, logType);
        // The trigger is looked up for the network state at the moment the processor is created.
        ReportTriggerCfgItem triggerItem = ReportConfigManager.getInstance().getConfigItem(level, logType, NetworkUtil.getState());
        if (level == 102)
        {
          processor = new CacheLogProcessor(level, storeCount, triggerItem);
        }
        else
        {
          processor = new LogProcessor(level, storeCount, triggerItem);
          scheduleFlush(processor, -1, true, false);
        }
        try
        {
          this.bucket.put(level, processor);
        }
        catch (Exception e)
        {
        }
      }
    }
    return processor;
  }
}
