/*
 * Listener for a recommendation list. Failure passes two ints. Success passes two ints, a byte
 * array and an ArrayList of SimpleGameAppInfo.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;

public abstract interface GetRecommendListCallBack
  extends Listener
{
  public abstract void onGetRecommendListFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetRecommendListSucc(int paramInt1, int paramInt2, byte[] paramArrayOfByte, ArrayList<SimpleGameAppInfo> paramArrayList);
}
