package com.tencent.basemodule.st.wsd.report;

import android.util.SparseArray;

import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;

import java.util.ArrayList;
import java.util.List;

public class LogRecordBuffer
{
  public int count = 0;
  public SparseArray<SimpleLogRecord> records = new SparseArray();
  public List<Long> realtime = new ArrayList();
  public List<SimpleLogRecord> singleRecords = new ArrayList();

  public void add(byte type, byte level, long timestamp, byte[] payload)
  {
    // count restarts when the map is empty, and after the add it equals the number of timestamps
    // held.
    if (this.records.size() == 0)
      this.count = 0;
    // Records are grouped by level, so the type of the first record created for a level is the one
    // kept.
    SimpleLogRecord record = (SimpleLogRecord)this.records.get(level);
    if (record == null)
    {
      record = new SimpleLogRecord(type, level);
      this.records.put(level, record);
    }
    record.payloads.add(payload);
    record.timestamps.add(Long.valueOf(timestamp));
    this.realtime.add(Long.valueOf(timestamp));
    this.count = this.realtime.size();
  }

  public void addSingleRecord(byte type, byte level, long timestamp, byte[] payload)
  {
    SimpleLogRecord record = new SimpleLogRecord(type, level);
    record.timestamps.add(Long.valueOf(timestamp));
    record.payloads.add(payload);
    this.singleRecords.add(record);
  }

  /**
   * singleRecords are not cleared here; they are drained only by takeSingleRecord.
   */
  public void clear()
  {
    this.records.clear();
    this.realtime.clear();
    this.count = 0;
  }

  public List<Long> getTimestamps()
  {
    // Returns the live list, not a copy.
    return this.realtime;
  }

  public synchronized List<SimpleLogRecord> takeSingleRecord()
  {
    // The copy is returned and the original cleared under the lock, so each record is handed out
    // once.
    ArrayList list = new ArrayList(this.singleRecords);
    this.singleRecords.clear();
    return list;
  }

  public SparseArray<SimpleLogRecord> takeRecords()
  {
    SparseArray<SimpleLogRecord> copy = new SparseArray();
    for (int i = 0; i < this.records.size(); i++)
    {
      SimpleLogRecord record = (SimpleLogRecord)this.records.valueAt(i);
      if (record != null)
        copy.append(this.records.keyAt(i), record);
    }
    // Only the map entries are copied; the records themselves are shared with the caller after
    // clear.
    clear();
    return copy;
  }
}
