/*
 * Listener for a category topic app list. Failure passes two ints. Success passes two ints, a byte
 * array and an ArrayList of SimpleGameAppInfo, in that order.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;

public abstract interface GetCategoryTopicAppListCallback
  extends Listener
{
  public abstract void onGetCategoryTopicAppListFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetCategoryTopicAppListSuccess(int paramInt1, int paramInt2, byte[] paramArrayOfByte, ArrayList<SimpleGameAppInfo> paramArrayList);
}
