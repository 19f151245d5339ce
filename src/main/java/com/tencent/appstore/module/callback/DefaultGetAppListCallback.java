/*
 * Gives every GetAppListCallback method an empty body, so a subclass can override only the
 * callbacks it needs and the rest ignore their notifications.
 */
package com.tencent.appstore.module.callback;

import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;
import com.tencent.protocol.jce.TagItem;

import java.util.List;

/**
 * All fourteen methods here, seven ...Failed and seven success methods, discard their arguments.
 * An instance that overrides nothing reacts to no result at all, failures included.
 */
public class DefaultGetAppListCallback
  implements GetAppListCallback
{
  public void onGetGamesOfTagFailed(int paramInt) {}
  
  public void onGetGamesOfTagSucceeded(int paramInt, boolean paramBoolean, byte[] paramArrayOfByte, List<SimpleGameAppInfo> paramList) {}
  
  public void onGetGoodNewAppFailed(int paramInt) {}
  
  public void onGetGoodNewAppSucceed(int paramInt, boolean paramBoolean, List<GoodNewAppCard> paramList) {}
  
  public void onGetManufacturerAppFailed(int paramInt) {}
  
  /**
   * Overriding a success method leaves its paired failure method a no-op unless that is overridden
   * too, so failures can go unnoticed.
   */
  public void onGetManufacturerAppSuccess(int paramInt, boolean paramBoolean, String paramString1, String paramString2, String paramString3, List<OemSimpleAppInfo> paramList) {}
  
  public void onGetNecessaryAppFailed(int paramInt) {}
  
  public void onGetNecessaryAppSucceed(int paramInt, boolean paramBoolean, String paramString1, String paramString2, List<SimpleGameAppInfo> paramList) {}
  
  public void onGetNewGameAppFailed(int paramInt) {}
  
  public void onGetNewGameAppSucceeded(int paramInt, boolean paramBoolean, List<SimpleGameAppInfo> paramList) {}
  
  public void onGetStandAloneAppFailed(int paramInt) {}
  
  public void onGetStandAloneAppSucceeded(int paramInt, boolean paramBoolean, List<TagItem> paramList, List<SimpleGameAppInfo> paramList1) {}
  
  public void onGetTencentAppFailed(int paramInt) {}
  
  public void onGetTencentAppSucceeded(int paramInt, boolean paramBoolean, List<TagItem> paramList, List<SimpleGameAppInfo> paramList1) {}
}
