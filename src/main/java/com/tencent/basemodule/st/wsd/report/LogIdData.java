package com.tencent.basemodule.st.wsd.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of log ids across a parcel; the constructor reads the list in the same order that
 * writeToParcel writes it.
 */
public class LogIdData
  implements Parcelable
{
  public static final Parcelable.Creator<LogIdData> CREATOR = new Parcelable.Creator()
  {
    @Override
    public Object createFromParcel(Parcel parcel)
    {
      return createData(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
      return createArray(size);
    }

    public LogIdData createData(Parcel parcel)
    {
      return new LogIdData(parcel);
    }

    public LogIdData[] createArray(int size)
    {
      return new LogIdData[size];
    }
  };
  List<Long> logIds = new ArrayList();

  public LogIdData(Parcel parcel)
  {
    // Appends the ids to the empty list created by the initializer.
    parcel.readList(this.logIds, ClassLoader.getSystemClassLoader());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeList(this.logIds);
  }
}
