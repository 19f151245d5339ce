package com.tencent.appstore.module.init;

import com.tencent.basemodule.app.task.AbstractTask;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.download.proxy.DownloadInfoProxy;
import com.tencent.download.DownloadManager;

public class DownloadSDKInitTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    // Any Throwable here is swallowed and the task still reports success, so download SDK setup
    // failure never stops startup.
    try
    {
      DownloadManager.getInstance().registerServices(11, new Class[] { DownloadInfoProxy.class });
      // Downloads over mobile data are off by default after init.
      DownloadManager.getInstance().setMobileAllowed(false);
      // The QUA string is passed as the save directory value.
      DownloadManager.getInstance().setSaveDir(Global.getQUA());
      return true;
    }
    catch (Throwable localThrowable) {}
    return true;
  }
}
