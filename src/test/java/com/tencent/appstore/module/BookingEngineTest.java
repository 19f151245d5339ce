/*
 * Checks BookingEngine against the stub server. It fetches the booking list, books the list's
 * first game, then fetches the list again, with each result arriving through the callback into a
 * CallbackQueue. The second list shows hasBookInfo as 1, so the booking changed what the server
 * answers between the two requests.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.OneBookingGameInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookingEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Each callback queues its name followed by its arguments, so call[0] is the name and the
     * later slots follow the recorded argument order.
     */
    private final CallbackQueue calls = new CallbackQueue();
    private final BookingCallback callback = new BookingCallback() {
        public void onBookingGameFailed(GftBookingGameByChannelRequest request, int errorCode) {
            calls.got("bookFailed", request.appId, errorCode);
        }

        public void onBookingGameResult(GftBookingGameByChannelResponse response) {
            calls.got("booked", response);
        }

        public void onGetBookingGameListFailed(int errorCode) {
            calls.got("listFailed", errorCode);
        }

        public void onGetBookingGameListSuccess(int seq, boolean hasNext, List<OneBookingGameInfo> games) {
            calls.got("list", hasNext, games);
        }
    };

    @Test
    public void bookingAGameOfTheListShowsInTheList() throws Exception {
        BookingEngine engine = new BookingEngine();
        engine.register(callback);

        engine.requestBookingList(true);
        Object[] call = calls.next();
        assertEquals("list", call[0]);
        // call[2] holds the games, because "list" records hasNext at index 1.
        OneBookingGameInfo game = ((List<OneBookingGameInfo>) call[2]).get(0);
        assertEquals(0, game.hasBookInfo);

        engine.bookingApp(game.appId);
        call = calls.next();
        assertEquals("booked", call[0]);
        assertEquals(game.appId, ((GftBookingGameByChannelResponse) call[1]).appid);

        // The same request as the first; this time the first game must carry hasBookInfo 1.
        engine.requestBookingList(true);
        assertEquals(1, ((List<OneBookingGameInfo>) calls.next()[2]).get(0).hasBookInfo);
    }
}
