/*
 * Walks the category engines end to end on the stub server. It gets the game category tree, then
 * the apps of one subcategory two at a time through the paging context, then the topic list of the
 * same subcategory, which must name the same packages. All three callbacks share one
 * CallbackQueue, and each request waits for its reply before the next is sent, so every next()
 * returns the answer to the request just made.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;

import com.tencent.appstore.module.callback.GetCategoryAppListCallback;
import com.tencent.appstore.module.callback.GetCategoryTopicAppListCallback;
import com.tencent.appstore.module.callback.GetNewCategoryListCallback;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.CateBannerItem;
import com.tencent.protocol.jce.NewCategoryInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryEnginesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final CallbackQueue calls = new CallbackQueue();
    /**
     * Only top and children are queued and the banners are dropped, so call[1] is the top list and
     * call[2] the map from parent id to its children.
     */
    private final GetNewCategoryListCallback categories = new GetNewCategoryListCallback() {
        public void onGetNewCategoryListFailed(int seq, int errorCode) {
            calls.got("categoriesFailed", errorCode);
        }

        public void onGetNewCategoryListSuccess(int seq, ArrayList<NewCategoryInfo> top,
                                                Map<Integer, ArrayList<NewCategoryInfo>> children, ArrayList<CateBannerItem> banners) {
            calls.got("categories", top, children);
        }
    };
    /**
     * Queued as list, context and hasNext, so a page's context sits at call[2] and hasNext at
     * call[3].
     */
    private final GetCategoryAppListCallback apps = new GetCategoryAppListCallback() {
        public void onGetCategoryAppListFailed(int seq, int errorCode) {
            calls.got("appsFailed", errorCode);
        }

        public void onGetCategoryAppListSuccess(int seq, ArrayList<SimpleGameAppInfo> list, byte[] context, boolean hasNext) {
            calls.got("apps", list, context, hasNext);
        }
    };
    private final GetCategoryTopicAppListCallback topic = new GetCategoryTopicAppListCallback() {
        public void onGetCategoryTopicAppListFailed(int seq, int errorCode) {
            calls.got("topicFailed", errorCode);
        }

        public void onGetCategoryTopicAppListSuccess(int seq, int hasNext, byte[] context, ArrayList<SimpleGameAppInfo> list) {
            calls.got("topic", list);
        }
    };

    /**
     * Reduces an app list to its package names so pages can be merged and compared regardless of
     * order; a package that appears on two pages counts once.
     */
    private static HashSet<String> pkgs(Object list) {
        HashSet<String> out = new HashSet<String>();
        for (SimpleGameAppInfo app : (List<SimpleGameAppInfo>) list) {
            out.add(app.pkgName);
        }
        return out;
    }

    @Test
    public void gameCategoriesThenTheAppsOfOnePageByPageAndOfATopic() throws Exception {
        GetNewCategoryListEngine categoryEngine = new GetNewCategoryListEngine();
        categoryEngine.register(categories);
        categoryEngine.requestCategoryInfo(GetNewCategoryListEngine.GAME);
        Object[] call = calls.next();
        assertEquals("categories", call[0]);
        List<NewCategoryInfo> top = (List<NewCategoryInfo>) call[1];
        assertEquals("Puzzle", top.get(0).categoryName);
        // Children are keyed by their parent's categoryId; index 1 takes the second child of the
        // first top category.
        NewCategoryInfo words = ((Map<Integer, ArrayList<NewCategoryInfo>>) call[2]).get(top.get(0).categoryId).get(1);
        assertEquals("Logic and words", words.categoryName);

        GetCategoryAppListEngine appEngine = new GetCategoryAppListEngine();
        appEngine.register(apps);
        // A page size of 2 with an empty context asks for the first page; hasNext true shows that
        // more remain.
        appEngine.sendRequest(words.categoryId, new byte[0], 2, 0, words.parentId);
        call = calls.next();
        assertEquals(true, call[3]);
        HashSet<String> found = pkgs(call[1]);
        // Sends the context from the first reply back to get the next page. hasNext false marks
        // the last page, and the union of both pages must be exactly the three packages listed.
        appEngine.sendRequest(words.categoryId, (byte[]) call[2], 2, 0, words.parentId);
        call = calls.next();
        assertEquals(false, call[3]);
        found.addAll(pkgs(call[1]));
        assertEquals(new HashSet<String>(Arrays.asList("com.nbc.demo.sudoku", "com.nbc.demo.wordhunt",
                "com.nbc.demo.farmstory")), found);

        GetCategoryTopicAppListEngine topicEngine = new GetCategoryTopicAppListEngine();
        topicEngine.register(topic);
        // An empty context and an empty string ask for the topic's list, whose package set must
        // equal the union of the paged lists.
        topicEngine.sendRequest(words.categoryId, new byte[0], "");
        call = calls.next();
        assertEquals("topic", call[0]);
        assertEquals(found, pkgs(call[1]));
    }
}
