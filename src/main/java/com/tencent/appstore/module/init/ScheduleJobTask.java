/*
 * Startup task that logs, registers ScheduleJobReceiver and then schedules all jobs. Any Exception
 * is rethrown, so doInit fails rather than returning true.
 */
package com.tencent.appstore.module.init;

import com.tencent.appstore.manager.timerjob.ScheduleJobReceiver;
import com.tencent.basemodule.app.task.AbstractTask;
import com.tencent.basemodule.util.LogUtils;

public class ScheduleJobTask
  extends AbstractTask
{
  public boolean doInit()
    throws Exception
  {
    try
    {
      LogUtils.logInfo("timer_job", "ScheduleJobTask doInit.. startAllTimerJob..");
      ScheduleJobReceiver.register();
      ScheduleJobReceiver.scheduleAll();
      return true;
    }
    catch (Exception localException)
    {
      throw localException;
    }
  }
}
