/*
 * Checks that GetHomePageDataEngine's first load gives two callbacks, banners and the first page
 * of columns, in either order. It also checks that paging with requestColumnInfos goes on until
 * hasNext is false. Column names go into one set, so a column repeated within a page or across
 * pages fails the test at once. The second test fails the home page command on the stub server and
 * expects the banners to arrive anyway, next to the page failure.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.appstore.module.callback.GetHomePageCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.HostBannerInfo;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemHomePageColumnInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetHomePageDataEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    private final GetHomePageCallback callback = new GetHomePageCallback() {
        public void onGetHomePageV2Failed(int errorCode) {
            calls.got("pageFailed", errorCode);
        }

        // pageContext is not recorded, and requestColumnInfos below takes no context, so the
        // engine keeps the paging position itself.
        public void onGetHomePageV2Success(boolean hasNext, byte[] pageContext, ArrayList<OemHomePageColumnInfo> columns) {
            calls.got("page", hasNext, columns);
        }

        public void onGetHostBannerFailed(int seq, int errorCode) {
            calls.got("bannerFailed", errorCode);
        }

        public void onGetHostBannerSuccess(int seq, List<HostBannerInfo> banners) {
            calls.got("banners", banners);
        }
    };

    @Test
    public void firstLoadGivesBannersAndPagingGoesOnToTheEnd() throws Exception {
        GetHomePageDataEngine engine = new GetHomePageDataEngine();
        engine.register(callback);

        engine.requestFirst();
        HashSet<String> names = new HashSet<String>();
        int pages = 0;
        boolean hasNext = false;
        // Exactly two callbacks are read because requestFirst answers with banners and one page;
        // their order is not fixed, so each is told apart by name.
        for (int i = 0; i < 2; i++) {
            Object[] call = calls.next();
            if (call[0].equals("banners")) {
                assertFalse(((List<?>) call[1]).isEmpty());
            } else {
                assertEquals("page", call[0]);
                hasNext = (Boolean) call[1];
                for (OemHomePageColumnInfo column : (List<OemHomePageColumnInfo>) call[2]) {
                    assertTrue("column repeated: " + column.name, names.add(column.name));
                }
                pages++;
            }
        }
        // The first page alone gives 10 distinct columns and must report that more follow.
        assertEquals(1, pages);
        assertEquals(10, names.size());
        assertTrue(hasNext);

        // Each round asks for the next page and takes hasNext from the reply, so the loop stops
        // after the last page; pages >= 3 then means at least two pages came after the first.
        while (hasNext) {
            engine.requestColumnInfos(false);
            Object[] call = calls.next();
            assertEquals("page", call[0]);
            hasNext = (Boolean) call[1];
            for (OemHomePageColumnInfo column : (List<OemHomePageColumnInfo>) call[2]) {
                assertTrue("column repeated: " + column.name, names.add(column.name));
            }
            pages++;
        }
        assertTrue(pages >= 3);
    }

    @Test
    public void aFailedCommandOfTheFirstLoadReachesItsFailureCallback() throws Exception {
        stub.server.failCommand(JceCmd._GetOemHomePage, -5);
        GetHomePageDataEngine engine = new GetHomePageDataEngine();
        engine.register(callback);

        engine.requestFirst();
        HashSet<String> got = new HashSet<String>();
        // Two replies are still read, because a failed page command does not stop the banner
        // request; only the failure's code is checked.
        for (int i = 0; i < 2; i++) {
            Object[] call = calls.next();
            got.add(call[0].toString());
            if (call[0].equals("pageFailed")) {
                assertEquals(-5, call[1]);
            }
        }
        assertTrue(got.contains("banners"));
        assertTrue(got.contains("pageFailed"));
    }
}
