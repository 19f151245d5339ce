/*
 * Checks the SearchEngine singleton against the StubServerRule's server. Searching "chess" must
 * return exactly the two chess packages, with no further page and a total of two. A hot-word
 * request must both report the words and keep them for getCachedHotWords. The callback extends
 * SearchCallbackAdapter, overrides only these two results and queues each call in the
 * CallbackQueue.
 */
package com.tencent.appstore.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.appstore.module.CallbackQueue;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.AppHotWord;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    private final SearchCallback callback = new SearchCallbackAdapter() {
        @Override
        public void onSearchGameSuccess(boolean hasMore, List<SimpleGameAppInfo> appList, int totalCount, boolean hasRelatedApp) {
            // The recorded call holds the tag, hasMore, the app list and the total count, in that
            // order; hasRelatedApp is not kept.
            calls.got("search", hasMore, appList, totalCount);
        }

        @Override
        public void onHotWordsSuccess(List<AppHotWord> hotWords) {
            calls.got("hotWords", hotWords);
        }
    };

    @Test
    public void searchAnswersTheAppsWithTheWordAndHotWordsStayCached() throws Exception {
        SearchEngine engine = SearchEngine.getInstance();
        engine.register(callback);

        engine.searchGames("chess", true);
        Object[] call = calls.next();
        assertEquals("search", call[0]);
        HashSet<String> found = new HashSet<String>();
        for (SimpleGameAppInfo app : (List<SimpleGameAppInfo>) call[2]) {
            found.add(app.pkgName);
        }
        // The package names are compared as a set, so the order of results does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("com.nbc.demo.chessmaster", "com.nbc.demo.chesspuzzles")), found);
        assertEquals(false, call[1]);
        assertEquals(2, call[3]);

        engine.requestHotWords();
        List<AppHotWord> words = (List<AppHotWord>) calls.next()[1];
        assertFalse(words.isEmpty());
        // The cached list must begin with the same word that the callback received.
        assertEquals(words.get(0).word, engine.getCachedHotWords().get(0).word);
    }
}
