/*
 * Listener for a category app list. Failure passes two ints. Success passes an int, an ArrayList
 * of SimpleGameAppInfo, a byte array and a boolean.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;

public abstract interface GetCategoryAppListCallback
  extends Listener
{
  public abstract void onGetCategoryAppListFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetCategoryAppListSuccess(int paramInt, ArrayList<SimpleGameAppInfo> paramArrayList, byte[] paramArrayOfByte, boolean paramBoolean);
}
