/*
 * Startup task that calls InstallManager.getInstance(), discards the result and reports success.
 */
package com.tencent.appstore.module.init;

import com.tencent.basemodule.app.task.AbstractTask;
import com.tencent.basemodule.install.InstallManager;

public class CommonInitTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    InstallManager.getInstance();
    return true;
  }
}
