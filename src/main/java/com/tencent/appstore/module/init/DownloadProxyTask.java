/*
 * Startup task that obtains DownloadMiddleResolver and then DownloadProxy, discarding both
 * instances. Any Exception is rethrown unchanged, so doInit fails instead of returning false.
 */
package com.tencent.appstore.module.init;

import com.tencent.basemodule.app.task.AbstractTask;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;

public class DownloadProxyTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    try
    {
      DownloadMiddleResolver.getInstance();
      DownloadProxy.getInstance();
      return true;
    }
    catch (Exception localException)
    {
      throw localException;
    }
  }
}
