/*
 * Startup task that first initializes the download databases. Only on the first run of this
 * version does it also post three sync steps to the default handler.
 */
package com.tencent.appstore.module.init;

import com.tencent.basemodule.app.task.AbstractTask;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.DownloadDbInitializer;
import com.tencent.basemodule.db.sync.SyncHelper;
import com.tencent.basemodule.util.HandlerUtil;

public class AppDBInitTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    DownloadDbInitializer.initDatabasesOnFirstRun();
    doBaseDBUpdateCheck();
    // Returns true without waiting for the sync, which is posted to run separately rather than
    // inline in doInit.
    return true;
  }
  
  public void doBaseDBUpdateCheck()
  {
    if (Global.isFirstRunThisVersion()) {
      HandlerUtil.getDefaultHandler().post(new Runnable()
      {
        public void run()
        {
          SyncHelper.syncCache();
          SyncHelper.syncApkInfo();
          SyncHelper.syncLocalApks();
        }
      });
    }
  }
}
