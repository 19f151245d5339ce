/*
 * Listener contract with seven pairs of callbacks, one pair per kind of app list. Each failure
 * method receives a single int. Each success method starts with an int and a boolean before its
 * payload.
 */
package com.tencent.appstore.module.callback;

import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;
import com.tencent.protocol.jce.TagItem;

import java.util.List;

public abstract interface GetAppListCallback
  extends Listener
{
  public abstract void onGetGamesOfTagFailed(int paramInt);
  
  /**
   * Only this success callback also receives a byte array, passed alongside the SimpleGameAppInfo
   * list.
   */
  public abstract void onGetGamesOfTagSucceeded(int paramInt, boolean paramBoolean, byte[] paramArrayOfByte, List<SimpleGameAppInfo> paramList);
  
  public abstract void onGetGoodNewAppFailed(int paramInt);
  
  public abstract void onGetGoodNewAppSucceed(int paramInt, boolean paramBoolean, List<GoodNewAppCard> paramList);
  
  public abstract void onGetManufacturerAppFailed(int paramInt);
  
  /**
   * Carries three strings ahead of its list and uses OemSimpleAppInfo rather than
   * SimpleGameAppInfo; the necessary-app variant below carries two strings.
   */
  public abstract void onGetManufacturerAppSuccess(int paramInt, boolean paramBoolean, String paramString1, String paramString2, String paramString3, List<OemSimpleAppInfo> paramList);
  
  public abstract void onGetNecessaryAppFailed(int paramInt);
  
  public abstract void onGetNecessaryAppSucceed(int paramInt, boolean paramBoolean, String paramString1, String paramString2, List<SimpleGameAppInfo> paramList);
  
  public abstract void onGetNewGameAppFailed(int paramInt);
  
  public abstract void onGetNewGameAppSucceeded(int paramInt, boolean paramBoolean, List<SimpleGameAppInfo> paramList);
  
  public abstract void onGetStandAloneAppFailed(int paramInt);
  
  /**
   * This callback and the Tencent variant share one shape: a TagItem list followed by a
   * SimpleGameAppInfo list.
   */
  public abstract void onGetStandAloneAppSucceeded(int paramInt, boolean paramBoolean, List<TagItem> paramList, List<SimpleGameAppInfo> paramList1);
  
  public abstract void onGetTencentAppFailed(int paramInt);
  
  public abstract void onGetTencentAppSucceeded(int paramInt, boolean paramBoolean, List<TagItem> paramList, List<SimpleGameAppInfo> paramList1);
}
