/*
 * Listener for one subject's detail. Failure passes an int and a String, and success passes a
 * single OemSubjectInfo.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.OemSubjectInfo;

public abstract interface GetSubjectDetailCallback
  extends Listener
{
  public abstract void onGetSubjectDetailFailed(int paramInt, String paramString);
  
  public abstract void onGetSubjectDetailSuccess(OemSubjectInfo paramOemSubjectInfo);
}
