/*
 * Listener for a category list. Failure passes two ints. Success passes an int, a flat
 * NewCategoryInfo list, a map from Integer keys to further NewCategoryInfo lists, and a
 * CateBannerItem list.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.CateBannerItem;
import com.tencent.protocol.jce.NewCategoryInfo;

import java.util.ArrayList;
import java.util.Map;

public abstract interface GetNewCategoryListCallback
  extends Listener
{
  public abstract void onGetNewCategoryListFailed(int paramInt1, int paramInt2);
  
  public abstract void onGetNewCategoryListSuccess(int paramInt, ArrayList<NewCategoryInfo> paramArrayList, Map<Integer, ArrayList<NewCategoryInfo>> paramMap, ArrayList<CateBannerItem> paramArrayList1);
}
