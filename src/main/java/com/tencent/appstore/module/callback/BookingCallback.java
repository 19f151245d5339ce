/*
 * Listener with two pairs of callbacks. The first pair covers a channel booking: on failure it
 * gets back the original request plus an int, and on success the full response. The second pair
 * delivers a list of OneBookingGameInfo.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.OneBookingGameInfo;

import java.util.List;

public abstract interface BookingCallback
  extends Listener
{
  public abstract void onBookingGameFailed(GftBookingGameByChannelRequest paramGftBookingGameByChannelRequest, int paramInt);
  
  public abstract void onBookingGameResult(GftBookingGameByChannelResponse paramGftBookingGameByChannelResponse);
  
  public abstract void onGetBookingGameListFailed(int paramInt);
  
  /**
   * The success callback delivers an int and a boolean ahead of the booking game list.
   */
  public abstract void onGetBookingGameListSuccess(int paramInt, boolean paramBoolean, List<OneBookingGameInfo> paramList);
}
