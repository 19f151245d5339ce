/*
 * Startup task that configures the download manager in three calls: registering SegFileTable,
 * calling setMobileAllowed(false) and setting the save directory to the local resource dir.
 */
package com.tencent.appstore.module.init;

import com.tencent.basemodule.app.task.AbstractTask;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.download.DownloadManager;
import com.tencent.table.SegFileTable;

public class DownloadSDKInitTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    try
    {
      DownloadManager.getInstance().registerServices(11, new Class[] { SegFileTable.class });
      DownloadManager.getInstance().setMobileAllowed(false);
      DownloadManager.getInstance().setSaveDir(FileUtil.getLocalResDir());
      return true;
    }
    catch (Throwable localThrowable) {}
    // Any Throwable from those calls is swallowed, so the task reports success even when setup
    // stopped partway.
    return true;
  }
}
