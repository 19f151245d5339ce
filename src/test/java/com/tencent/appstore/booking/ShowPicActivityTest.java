/*
 * Drives a booked game from the server's booking list into the full-screen picture viewer.
 * BookingEngine's callback stores the list in games, and the test waits until it is set. The first
 * game is bound to a BookingCardView, and a click on its rl view must start ShowPicActivity with
 * the picture URLs and a start position. That same Intent then builds the viewer, whose pager,
 * dots and close-on-tap behaviour are checked in turn.
 */
package com.tencent.appstore.booking;

import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.nbc.appstore.R;
import com.tencent.appstore.module.BookingEngine;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.OneBookingGameInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A booked game's card opens its pictures in the full-screen viewer, at the picture tapped; the
 * viewer pages through them with its dots following, and a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPicActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Stays null until the list success callback runs, and the test waits on exactly that. A
     * failed list request leaves it null, so the wait runs out.
     */
    private List<OneBookingGameInfo> games;
    /**
     * Only the list success matters to this test; the other callbacks are empty, so a booking
     * result or any failure changes nothing here.
     */
    private final BookingCallback callback = new BookingCallback() {
        public void onGetBookingGameListSuccess(int seq, boolean hasNext, List<OneBookingGameInfo> list) {
            games = list;
        }

        public void onGetBookingGameListFailed(int errorCode) {
        }

        public void onBookingGameResult(GftBookingGameByChannelResponse response) {
        }

        public void onBookingGameFailed(GftBookingGameByChannelRequest request, int errorCode) {
        }
    };

    @Test
    public void theBigPictureOpensTheViewerThatPagesThroughThePictures() throws Exception {
        BookingEngine engine = new BookingEngine();
        engine.register(callback);
        engine.requestBookingList(true);
        waitFor(() -> games != null);
        // games.get(0) needs the list to hold at least one game, and the URL assertion below needs
        // that game to have at least two pictures.
        OneBookingGameInfo game = games.get(0);

        BookingCardView card = new BookingCardView(Robolectric.buildActivity(Activity.class).setup().get());
        card.setGameInfo(game);
        card.findViewById(R.id.rl).performClick();
        Intent intent = started(ShowPicActivity.class);
        // Only each picture's bigPic URL travels, in vtPics order. The position extra must be 1,
        // so the viewer opens on the second of the two pictures rather than the first.
        assertEquals(Arrays.asList(game.vtPics.get(0).bigPic, game.vtPics.get(1).bigPic), intent.getStringArrayListExtra("key_pic_urls"));
        assertEquals(1, intent.getIntExtra("key_select_pos", -1));

        // Building the activity from the captured Intent lets it read the same key_pic_urls and
        // key_select_pos extras that the card put in.
        ShowPicActivity viewer = Robolectric.buildActivity(ShowPicActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.gu);
        ViewPagerIndicator dots = (ViewPagerIndicator) viewer.findViewById(R.id.gv);
        // Two URLs give two pages and two dots, and the pager starts at the key_select_pos value,
        // 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, dots.getChildCount());

        pager.setCurrentItem(0);
        // Runs whatever the page change queued on the main looper, so the dots have been
        // recoloured before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int selected = viewer.getResources().getColor(R.color.pz);
        assertEquals(selected, ((TXImageView) dots.getChildAt(0)).getColor());
        // Dot 0 must have the selected colour and dot 1 any other colour, so the check does not
        // depend on the unselected colour's value.
        assertTrue(selected != ((TXImageView) dots.getChildAt(1)).getColor());

        // The m1 view inside the first page is the one tapped; the viewer must then be finishing.
        pager.getChildAt(0).findViewById(R.id.m1).performClick();
        assertTrue(viewer.isFinishing());
    }
}
