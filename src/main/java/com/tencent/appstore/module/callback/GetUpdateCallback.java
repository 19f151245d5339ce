/*
 * Listener for update info. Failure passes only an int, and success passes a list of
 * SimpleAppModel.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.basemodule.download.model.SimpleAppModel;

import java.util.List;

public abstract interface GetUpdateCallback
  extends Listener
{
  public abstract void onGetUpdateInfoFailed(int paramInt);
  
  public abstract void onGetUpdateInfoSuccess(List<SimpleAppModel> paramList);
}
