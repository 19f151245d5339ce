/*
 * Sends booking requests through the BaseRequestEngine send path and turns each outcome into a
 * BookingCallback notification posted with notifyDataChangedInMainThread. requestBookingList pages
 * through a game list using pageContext, which onRequestSuccessed replaces with the context of
 * each list response. Callers therefore ask for the first page (reqFirstPage true) before asking
 * for further pages. bookingApp sends one booking request for one app id. Success handling picks
 * the callback by response class, and failure handling picks it by request class.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.protocol.jce.GetBookGamesListRequest;
import com.tencent.protocol.jce.GetBookGamesListResponse;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;

/**
 * 预约游戏
 */
public class BookingEngine extends BaseRequestEngine<BookingCallback> {
    private static final String TAG = "BookingEngine";
    /**
     * Paging cursor sent with the next list request. It starts as an empty array and afterwards
     * holds the contextData of the last successful list response, so two next-page calls sent
     * before a response arrives both carry the same cursor.
     */
    private byte[] pageContext = new byte[0];
    private static final int pageSize = 25;

    public int requestBookingList(boolean reqFirstPage){
        if(reqFirstPage){
            pageContext = new byte[0];
        }
        GetBookGamesListRequest request = new GetBookGamesListRequest();
        request.pageSize = pageSize;
        request.contextData = pageContext;
        return send(request, (byte) 1, "320");
    }


    /**
     * Every field except appId is fixed here, so all bookings from this engine go out with the
     * same flag, scene, source and type values.
     */
    public int bookingApp(final long appId) {
        GftBookingGameByChannelRequest request = new GftBookingGameByChannelRequest();
        request.appId = appId;
        request.flag = 0;
        request.scene = 40016;
        request.source = "8";
        request.type = 0;
        return send(request, (byte) 1, "320");
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        if(response instanceof  GetBookGamesListResponse){
            final GetBookGamesListResponse bookListRsp = (GetBookGamesListResponse) response;
            // The cursor moves only on success. A failed page leaves it as it was, so calling
            // requestBookingList(false) again asks for the same page.
            pageContext = bookListRsp.contextData;
            notifyDataChangedInMainThread(new CallbackHelper.Callback<BookingCallback>(){
                @Override
                public void call(BookingCallback cb) {
                    cb.onGetBookingGameListSuccess(
                            seq, bookListRsp.hasNext == 1,bookListRsp.bookList);
                }
            });
        }
        else if (response instanceof GftBookingGameByChannelResponse) {
            final GftBookingGameByChannelResponse rsp = (GftBookingGameByChannelResponse) response;
            notifyDataChangedInMainThread(new CallbackHelper.Callback<BookingCallback>() {
                @Override
                public void call(BookingCallback cb) {
                    cb.onBookingGameResult(rsp);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
                                   final JceStruct request, JceStruct responseStruct) {
        if(request instanceof GetBookGamesListRequest){
            notifyDataChangedInMainThread(new CallbackHelper.Callback<BookingCallback>() {
                @Override
                public void call(BookingCallback cb) {
                    cb.onGetBookingGameListFailed(errorCode);
                }
            });
        }
        // This is a separate if rather than an else-if. A failed booking hands back the original
        // request, so the caller can read which appId failed.
        if(request instanceof GftBookingGameByChannelRequest){
            notifyDataChangedInMainThread(new CallbackHelper.Callback<BookingCallback>() {
                @Override
                public void call(BookingCallback cb) {
                    cb.onBookingGameFailed((GftBookingGameByChannelRequest) request, errorCode);
                }
            });
        }

    }
}
