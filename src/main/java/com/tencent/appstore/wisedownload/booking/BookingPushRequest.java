/*
 * Singleton request engine that asks the server for pushed booked games and passes the answer to
 * the booking push manager. requestBookGamePush builds the request from the ids the manager has
 * already shown, then sends it. On success the base engine calls onRequestSuccessed, which runs
 * cacheBookingGames before the default handling. That method ignores empty answers, acts only
 * inside a fixed daily time window, cuts the list to a configurable daily maximum and hands it on.
 * Failed requests get only the base engine's handling.
 */
package com.tencent.appstore.wisedownload.booking;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.manager.booking.BookingGamePushManager;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.protocol.jce.GetBookGamePushRequest;
import com.tencent.protocol.jce.GetBookGamePushResponse;

import java.util.ArrayList;
import java.util.Calendar;

public class BookingPushRequest extends BaseRequestEngine {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile BookingPushRequest instance;

    public static BookingPushRequest getInstance() {
        if (instance == null) {
            synchronized (BookingPushRequest.class) {
                if (instance == null) {
                    instance = new BookingPushRequest();
                }
            }
        }
        return instance;
    }

    private BookingPushRequest() {
    }

    public int requestBookGamePush() {
        GetBookGamePushRequest request = new GetBookGamePushRequest();
        request.appIdList = BookingGamePushManager.getInstance().getShowedIds();
        return send(request, (byte) 1, "320");
    }

    @Override
    protected void onRequestSuccessed(int requestId, JceStruct request, JceStruct response) {
        if (response instanceof GetBookGamePushResponse) {
            cacheBookingGames((GetBookGamePushResponse) response);
        }
        super.onRequestSuccessed(requestId, request, response);
    }

    @Override
    protected void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
        if (request instanceof GetBookGamePushRequest) {
        }
        super.onRequestFailed(requestId, errorCode, request, response);
    }

    private void cacheBookingGames(GetBookGamePushResponse response) {
        if (response != null && response.appList != null && response.appList.size() != 0) {
            // Pushed games are only handled between 09:00 and 23:01
            Calendar beginTime = Calendar.getInstance();
            // Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so both
            // bounds fall on today's date.
            beginTime.set(11, 9);
            beginTime.set(12, 0);
            beginTime.set(13, 0);
            beginTime.set(14, 0);
            Calendar endTime = Calendar.getInstance();
            endTime.set(11, 23);
            endTime.set(12, 1);
            endTime.set(13, 0);
            endTime.set(14, 0);
            long currentTime = System.currentTimeMillis();
            if (currentTime >= beginTime.getTimeInMillis() && currentTime <= endTime.getTimeInMillis()) {
                int limitSize = Settings.get().getInt("key_booking_download_daily_max_time", 5);
                // With the default limit of 5, a list of 8 games keeps its first 5. Copying the
                // subList detaches the kept games from the original list.
                if (response.appList.size() > limitSize) {
                    response.appList = new ArrayList<>(response.appList.subList(0, limitSize));
                }
                BookingGamePushManager.getInstance().handlePushAppList(response.appList);
            }
        }
    }
}
