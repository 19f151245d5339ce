/*
 * Builds a BookingEngine when the base constructor calls createEngine, then registers an inner
 * callback in its own constructor. That callback copies game-list pages, end-of-list flags, list
 * error codes and booking outcomes into the LiveData fields.
 */
package com.tencent.appstore.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.tencent.appstore.module.BookingEngine;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.OneBookingGameInfo;

import java.util.List;

/**
 * Exposes booking engine results to observers through MutableLiveData holders. Both success and failure
 * of a booking request arrive on responseLiveData.
 */
public class BookingViewModel extends BaseViewModel<BookingEngine> {
    /**
     * Initialized after the base constructor has already run createEngine but before this class's
     * constructor body, so it is non-null when registered.
     */
    private BookingCallbackImpl callback = new BookingCallbackImpl();
    private MutableLiveData<List<OneBookingGameInfo>> gameListLiveData = new MutableLiveData<List<OneBookingGameInfo>>(); // 游戏列表
    private MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> failCodeLiveData = new MutableLiveData<>();
    private MutableLiveData<GftBookingGameByChannelResponse> responseLiveData = new MutableLiveData<>();

    @Override
    protected void createEngine() {
        engine = new BookingEngine();
    }

    public BookingViewModel() {
        engine.register(callback);
    }

    class BookingCallbackImpl implements BookingCallback {

        @Override
        public void onGetBookingGameListSuccess(int total, boolean isFinished, List<OneBookingGameInfo> gameList) {
            gameListLiveData.setValue(gameList);
            // Carries the engine's isFinished flag, not a success marker; total is not kept.
            successLiveData.setValue(isFinished);
        }

        @Override
        public void onGetBookingGameListFailed(int errorCode) {
            failCodeLiveData.setValue(errorCode);
        }

        @Override
        public void onBookingGameResult(GftBookingGameByChannelResponse response) {
            // LiveData.setValue must run on the main thread, so every callback here has to be
            // delivered there.
            responseLiveData.setValue(response);
        }

        @Override
        public void onBookingGameFailed(GftBookingGameByChannelRequest request, int failCode) {
            // Builds a response so a failure reaches the same observers as a real result: appid
            // comes from the request, ret holds failCode, and the other fields keep their
            // defaults.
            GftBookingGameByChannelResponse response = new GftBookingGameByChannelResponse();
            response.appid = request.appId;
            response.ret = failCode;
            responseLiveData.setValue(response);
        }
    }

}
