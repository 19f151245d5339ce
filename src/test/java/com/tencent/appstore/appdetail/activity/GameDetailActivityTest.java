/*
 * Opens app detail pages through AppLinkUtils links or direct intents, builds each activity from
 * the intent that was started, and checks texts, the screenshot adapter and the intents that
 * clicks start. The second test lets a page for a package the server lacks run its tag request,
 * then idles for a while; it passes if nothing throws. The third pages through
 * GameDetailAllCommentActivity's LRecyclerView by scrolling to its end.
 */
package com.tencent.appstore.appdetail.activity;

import static com.tencent.appstore.activity.Screens.clickText;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.texts;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.TagDetailAppListActivity;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.component.HorizontalListView;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.protocol.jce.JceCmd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;

/**
 * An app's detail page against the stand-in server: its card, screenshots, tags, two comments and
 * recommendations; from it all comments, a tag's apps and a recommended app's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void detailShowsTheAskedAppAndLeadsToCommentsTagsAndRecommendations() throws Exception {
        // The link is resolved by AppLinkUtils, and started then picks up the GameDetailActivity
        // intent it produced, so the link parsing is covered too.
        AppLinkUtils.openLink(RuntimeEnvironment.getApplication(), "toasp://game_detail?package_name=com.nbc.demo.chessmaster", null);
        Intent intent = started(GameDetailActivity.class);
        final View page = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get()
                .getWindow().getDecorView();

        // Polls until the name, two comments, two tags and a recommended app are all present at
        // once.
        waitForTexts(page, "Chess Master", "Best board game here", "Hard at level 10", "Classic", "Offline", "Kart Rush");
        // The description is checked as a substring of all texts joined, so it may sit inside a
        // longer text.
        assertTrue(texts(page).toString().contains("Twelve levels of computer opponents"));
        final HorizontalListView shots = (HorizontalListView) page.findViewById(R.id.kb);
        // The adapter is set later, so the null check and the count of 3 screenshots are polled
        // together.
        waitFor(() -> shots.getAdapter() != null && shots.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fr).getVisibility());

        clickText(page, "更多");
        Intent comments = started(GameDetailAllCommentActivity.class);
        // The comments page gets the whole SimpleAppModel as a Serializable extra; only its
        // package name is compared.
        assertEquals("com.nbc.demo.chessmaster", ((SimpleAppModel) comments.getSerializableExtra("appModel")).packageName);

        clickText(page, "Offline");
        Intent tag = started(TagDetailAppListActivity.class);
        // The tag id 2 travels as a long extra. 0 is the default when the extra is missing, so a 0
        // would mean it was never sent.
        assertEquals(2L, tag.getLongExtra("tag_id", 0));
        assertEquals("Offline", tag.getStringExtra("title"));

        clickText(page, "Kart Rush");
        // A recommended app opens another GameDetailActivity, keyed by its package_name.
        assertEquals("com.nbc.demo.kartrush", started(GameDetailActivity.class).getStringExtra("package_name"));
    }

    @Test
    public void detailOfAnAppWithoutTagsDoesNotCrash() throws Exception {
        // the store has no entry, so no tags, for this package
        AppLinkUtils.openLink(RuntimeEnvironment.getApplication(), "toasp://game_detail?package_name=com.nbc.demo.gone", null);
        Intent intent = started(GameDetailActivity.class);
        Robolectric.buildActivity(GameDetailActivity.class, intent).setup();

        // Waits until the tag batch command has reached the server, so its answer is handled
        // during the loop below.
        waitFor(() -> stub.server.commands().contains(JceCmd._GetApplicationTagBatch));
        // Fifty rounds of 100 ms of looper time plus a 20 ms real sleep give the empty tag answer
        // time to be applied. The test fails only if an exception escapes.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void allCommentsPageTenAtATime() throws Exception {
        SimpleAppModel app = new SimpleAppModel();
        app.packageName = "com.nbc.demo.chessmaster";
        // The cast to Serializable selects that putExtra overload, matching the
        // getSerializableExtra read seen in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailAllCommentActivity.class).putExtra("appModel", (Serializable) app);
        final View page = Robolectric.buildActivity(GameDetailAllCommentActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        final LRecyclerView list = (LRecyclerView) page.findViewById(R.id.k7);

        // refresh header + the first 10 of 12 comments + footer
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 10 + 1);
        // The first two of the 12 comments must come in the server's order.
        assertEquals(Arrays.asList("Best board game here", "Hard at level 10"), textsOf(page, R.id.km).subList(0, 2));
        waitFor(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // With all 12 loaded, the count is 1 + 12 + 1 = 14, and the footer shows the end text.
            return list.getAdapter().getItemCount() == 1 + 12 + 1 && texts(list).contains("已经全部为你呈现");
        });
        // A comment from the second page must now be shown.
        assertTrue(textsOf(page, R.id.km).contains("Solid"));
    }
}
