/*
 * Launches the main screen and drives the first tab's LRecyclerView against StubServerRule,
 * checking the adapter's item count as pages arrive. One test walks the feed to its end and then
 * pulls to refresh. The other makes the home-page command fail first, retries from the error page,
 * and checks that the first page is added once and that paging then goes on from page two. Scrolls
 * and touches are simulated by idling the main Looper between steps.
 */
package com.tencent.appstore.activity.base;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.find;
import static com.tencent.appstore.activity.Screens.texts;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.component.HomePageBanner;
import com.tencent.appstore.component.TopTabWidget;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.gclib.recyclerview.LRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The featured tab of the main screen against the stand-in server: quick entries, banners and the
 * first page of columns; load more pages to the end of the feed; pull to refresh starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    // the feed has 22 columns: 17 apps, 3 subjects, new games, activities
    private static final int FEED = 22;

    @Test
    public void featuredTabShowsTheFeedLoadsMoreToItsEndAndRefreshes() throws Exception {
        MainActivity main = launchMain();
        // Item 0 of the main adapter is cast to HomeTabFragment, and its view must already exist
        // after launchMain; Fragment.getView returns null otherwise.
        final LRecyclerView list = ((HomeTabFragment) main.adapter.getItem(0)).getView().findViewById(R.id.j_);

        // refresh header + 5 quick entries + banner + spacer + a page of 10 columns + footer
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 3 + 10 + 1 && list.getChildCount() > 3);
        TopTabWidget entries = find(list, TopTabWidget.class);
        // Exactly five entries are required, checked by count and by label; containsAll ignores
        // their order.
        assertEquals(5, entries.getChildCount());
        assertTrue(texts(entries).containsAll(Arrays.asList("首发", "必备", "专题", "新游", "专区")));
        final HomePageBanner banner = find(list, HomePageBanner.class);
        // Banner pages arrive asynchronously, so the child count is polled rather than asserted
        // once.
        waitFor(() -> banner.scrollLayout.getChildCount() == 3);
        // the new-games row: each cell shows its online date
        waitFor(() -> {
            // Scrolls 200 pixels at a time and drains the main looper so rows further down get
            // bound, until some text under R.id.pq appears.
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            return !textsOf(list, R.id.pq).isEmpty();
        });
        for (String date : textsOf(list, R.id.pq)) {
            // Each text must be a month and day followed by the release suffix, with an optional
            // four-digit year in front; the message argument shows any text that fails.
            assertTrue(date, date.matches("(\\d{4}年)?\\d{1,2}月\\d{1,2}日上线"));
        }

        // load more until the server has no more: the feed's last column shows above the footer
        waitFor(() -> {
            // Scrolling to the last position reaches the footer, which triggers the next page. One
            // second of looper time lets the smooth scroll and the load finish before the count is
            // checked.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // With FEED at 22, the full count is 1 + 3 + 22 + 1 = 27. The texts must also include
            // the feed's last column and the end-of-feed footer text.
            return list.getAdapter().getItemCount() == 1 + 3 + FEED + 1
                    && texts(list).containsAll(Arrays.asList("Farm Story", "已经全部为你呈现"));
        });

        // pull to refresh at the top: the feed starts over at its first page
        list.scrollToPosition(0);
        // Idling lets the jump to the top settle, so the pull gesture starts from position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A down at y 100, moves in 50-pixel steps from 150 to 600, and an up at 600 make a
        // 500-pixel downward drag on the list.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 600; y += 50) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 600);
        // After the refresh the count falls back from 27 to 15: the header, three fixed rows, one
        // page of 10 and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 3 + 10 + 1);
    }

    @Test
    public void retryAfterAFailedFirstLoadShowsTheFirstPageOnce() throws Exception {
        // _GetOemHomePage answers with -5, so the first load fails and the error page shows; the
        // call with 0 below comes before the retry.
        stub.server.failCommand(JceCmd._GetOemHomePage, -5);
        MainActivity main = launchMain();
        View tab = ((HomeTabFragment) main.adapter.getItem(0)).getView();
        final LRecyclerView list = tab.findViewById(R.id.j_);
        final NormalErrorPage errorPage = tab.findViewById(R.id.fh);
        waitFor(() -> errorPage.getVisibility() == View.VISIBLE);

        stub.server.failCommand(JceCmd._GetOemHomePage, 0);
        errorPage.actionButton.performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1 + 3 + 10 + 1);
        // Extra looper time plus a real sleep give any duplicate load time to arrive. The count
        // must still be 15 afterwards, so the first page was added only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 3 + 10 + 1, list.getAdapter().getItemCount());

        // load more goes on with page two
        waitFor(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Page two takes the count from 15 to 25, showing that paging resumes after the
            // retried first page rather than starting over.
            return list.getAdapter().getItemCount() == 1 + 3 + 20 + 1;
        });
    }

    /**
     * Builds a single-pointer event at x 100 and the given y, with both times set to now, and
     * dispatches it straight to the list. It then recycles the event, since obtain draws events
     * from a shared pool.
     */
    private static void touch(LRecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
