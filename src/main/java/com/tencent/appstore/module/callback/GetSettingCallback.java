/*
 * Listener whose two callbacks take no arguments, so a receiver learns only whether the request
 * failed or succeeded.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;

public abstract interface GetSettingCallback
  extends Listener
{
  public abstract void onRequestFail();
  
  public abstract void onRequestSuccessed();
}
