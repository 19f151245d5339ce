/*
 * Fetches the booking list through a BookingEngine whose success callback queues each list, binds
 * the first game to a BookingCardView, and counts _GftBookingGameByChannel commands in the
 * server's log. A first click must book once and mark the game as booked; a second click must send
 * nothing more. Each requestBookingList is paired with a lists.next that takes the list it
 * produced.
 */
package com.tencent.appstore.booking;

import static com.tencent.appstore.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nbc.appstore.R;
import com.tencent.appstore.module.BookingEngine;
import com.tencent.appstore.module.CallbackQueue;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OneBookingGameInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The book button of a booking card books its game with the server once; the game then counts as
 * booked, in the server's list and on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingCardViewTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue lists = new CallbackQueue();
    private final BookingCallback callback = new BookingCallback() {
        // Only list successes are recorded; the other callbacks do nothing.
        public void onGetBookingGameListSuccess(int seq, boolean hasNext, List<OneBookingGameInfo> games) {
            lists.got(games);
        }

        public void onGetBookingGameListFailed(int errorCode) {
        }

        public void onBookingGameResult(GftBookingGameByChannelResponse response) {
        }

        public void onBookingGameFailed(GftBookingGameByChannelRequest request, int errorCode) {
        }
    };

    private int bookings() {
        // Counts how often the booking command appears in the server's command log, so repeated
        // bookings show as a higher number.
        return Collections.frequency(stub.server.commands(), JceCmd._GftBookingGameByChannel);
    }

    @Test
    public void theBookButtonBooksTheGameOnce() throws Exception {
        BookingEngine engine = new BookingEngine();
        engine.register(callback);
        engine.requestBookingList(true);
        final OneBookingGameInfo game = ((List<OneBookingGameInfo>) lists.next()[0]).get(0);
        BookingCardView card = new BookingCardView(Robolectric.buildActivity(Activity.class).setup().get());
        card.setGameInfo(game);

        card.findViewById(R.id.ri).performClick();
        // The game object bound to the card is polled for status 1 after the click.
        waitFor(() -> game.status == 1);
        assertEquals(1, bookings());
        engine.requestBookingList(true);
        // A fresh list must report hasBookInfo 1 for the first game, so the server now counts it
        // as booked.
        assertEquals(1, ((List<OneBookingGameInfo>) lists.next()[0]).get(0).hasBookInfo);

        card.findViewById(R.id.ri).performClick();
        // A full list round trip follows the second click before the count is read; the count must
        // still be 1.
        engine.requestBookingList(true);
        lists.next();
        assertEquals(1, bookings());
    }
}
