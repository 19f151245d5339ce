/*
 * Listener for a union subject detail. Failure passes two ints, and success passes an int with an
 * ArrayList of SimpleGameAppInfo.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;

public abstract interface GetUnionSubjectDetailCallBack
  extends Listener
{
  public abstract void onGetUnionSubjectDetailFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetUnionSubjectDetailSucc(int paramInt, ArrayList<SimpleGameAppInfo> paramArrayList);
}
