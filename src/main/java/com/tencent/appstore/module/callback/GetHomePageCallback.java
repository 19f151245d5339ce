/*
 * Listener with two independent pairs of callbacks. The home page pair fails with one int, or
 * succeeds with a boolean, a byte array and OemHomePageColumnInfo columns.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.HostBannerInfo;
import com.tencent.protocol.jce.OemHomePageColumnInfo;

import java.util.ArrayList;
import java.util.List;

public abstract interface GetHomePageCallback
  extends Listener
{
  public abstract void onGetHomePageV2Failed(int paramInt);
  
  public abstract void onGetHomePageV2Success(boolean paramBoolean, byte[] paramArrayOfByte, ArrayList<OemHomePageColumnInfo> paramArrayList);
  
  /**
   * Unlike the home page failure, the banner failure carries two ints, and its success pairs an
   * int with HostBannerInfo items.
   */
  public abstract void onGetHostBannerFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetHostBannerSuccess(int paramInt, List<HostBannerInfo> paramList);
}
