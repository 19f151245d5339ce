package com.tencent.basemodule.st.wsd.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogProcessorReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (context != null && intent != null)
    {
      try
      {
        // Defaults are level 2 and interval 100 when the extras are absent. All errors are
        // swallowed so that a broadcast never crashes.
        byte level = intent.getByteExtra("level", (byte) 2);
        int interval = intent.getIntExtra("currentInternal", 100);
        LogDispatcher.getInstance().flushLevel(level, interval);
      }
      catch (Throwable e)
      {
      }
    }
  }
}
