package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.BaseCallback;

/**
 * Settings result with no payload either way.
 */
public abstract interface GetSettingCallback
  extends BaseCallback
{
  public abstract void onRequestFail();
  
  public abstract void onRequestSuccessed();
}
