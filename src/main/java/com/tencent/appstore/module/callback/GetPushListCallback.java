/*
 * Listener for push info. Failure passes only an int, and success passes only the list of
 * PushInfo.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.PushInfo;

import java.util.List;

public abstract interface GetPushListCallback
  extends Listener
{
  public abstract void onGetPushInfoFailed(int paramInt);
  
  public abstract void onGetPushInfoSuccess(List<PushInfo> paramList);
}
