/*
 * Startup task that calls WiseDownloadMonitor.getInstance() and reports success. It also declares
 * a fixed getDelay of 1000.
 */
package com.tencent.appstore.module.init;

import com.tencent.appstore.wisedownload.WiseDownloadMonitor;
import com.tencent.basemodule.app.task.AbstractTask;

public class WiseDownloadInitTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    WiseDownloadMonitor.getInstance();
    return true;
  }
  
  public int getDelay()
  {
    return 1000;
  }
}
