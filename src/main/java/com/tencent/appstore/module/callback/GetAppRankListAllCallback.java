/*
 * Listener for a ranking request. Failure passes two ints. Success passes one int and three
 * separate SimpleGameAppInfo lists, all delivered in a single call.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

public abstract interface GetAppRankListAllCallback
  extends Listener
{
  public abstract void onGetAppRankListAllFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetAppRankListAllSuccess(int paramInt, List<SimpleGameAppInfo> paramList1, List<SimpleGameAppInfo> paramList2, List<SimpleGameAppInfo> paramList3);
}
