/*
 * Listener for a ranking request. Failure passes two ints. Success passes two ints, a
 * SimpleGameAppInfo list, a byte array and a list of NewCategoryInfo.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.NewCategoryInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

public abstract interface GetAppRankListCallback
  extends Listener
{
  public abstract void onGetAppRankListFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetAppRankListSuccess(int paramInt1, int paramInt2, List<SimpleGameAppInfo> paramList, byte[] paramArrayOfByte, List<NewCategoryInfo> paramList1);
}
