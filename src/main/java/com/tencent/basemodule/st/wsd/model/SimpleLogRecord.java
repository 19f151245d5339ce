/*
 * Parcelable log record holding a log type, a level and lists of timestamps and payload bytes.
 * writeToParcel and the Parcel constructor use the same field order: type, level, timestamps,
 * payloads. A change to one side needs the same change on the other. CREATOR rebuilds records
 * through the Parcel constructor and sizes arrays for batches.
 */
package com.tencent.basemodule.st.wsd.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SimpleLogRecord implements Parcelable
{
    public static final Parcelable.Creator<SimpleLogRecord> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return createRecord(parcel);
        }

        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }

        public SimpleLogRecord createRecord(Parcel parcel)
        {
            return new SimpleLogRecord(parcel);
        }

        public SimpleLogRecord[] createArray(int size)
        {
            return new SimpleLogRecord[size];
        }
    };
    public byte level;
    /**
     * LogRecordBuffer appends to payloads and timestamps together, so index i in both lists
     * describes the same logged item.
     */
    public List<byte[]> payloads = new ArrayList();
    public List<Long> timestamps = new ArrayList();
    public byte logType;

    public SimpleLogRecord()
    {
    }

    public SimpleLogRecord(byte type, byte level)
    {
        this.logType = type;
        this.level = level;
    }

    public SimpleLogRecord(Parcel parcel)
    {
        this.logType = parcel.readByte();
        this.level = parcel.readByte();
        // readList appends into the lists already created by the field initializers, using the
        // system class loader to resolve the elements.
        parcel.readList(this.timestamps, ClassLoader.getSystemClassLoader());
        parcel.readList(this.payloads, ClassLoader.getSystemClassLoader());
    }

    /**
     * Joins two ints with an underscore, so buildKey(3, 12) gives 3_12.
     */
    public static String buildKey(int first, int second)
    {
        return String.valueOf(first) + "_" + String.valueOf(second);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeByte(this.logType);
        parcel.writeByte(this.level);
        parcel.writeList(this.timestamps);
        parcel.writeList(this.payloads);
    }
}
