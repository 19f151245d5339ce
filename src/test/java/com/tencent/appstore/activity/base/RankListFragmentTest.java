/*
 * Opens the second tab of the main screen, clicks the link on the new-apps card and checks the
 * intent it starts. It then builds RankMoreActivity from that same intent and compares the names
 * on its visible page with the full ordered list. shownPage picks the RankListFragment whose
 * user-visible hint is set, since the activity can hold several pages.
 */
package com.tencent.appstore.activity.base;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.activity.RankMoreActivity;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The rank tab shows the popular, new and best-seller cards; "more" on the new-apps card opens the
 * full rank list, which shows every app in the server's order (newest first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RankListFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void rankTabShowsTheRanksAndMoreOpensTheFullListInTheServersOrder() throws Exception {
        MainActivity main = launchMain();
        // Clicking the second tab button selects the page whose fragment is adapter item 1, cast
        // to InstallTabFragment below.
        main.tabWidget.getChildAt(1).performClick();
        InstallTabFragment tab = (InstallTabFragment) main.adapter.getItem(1);
        // Waits until the three card titles and one app name from their contents are all on
        // screen.
        waitForTexts(main.getWindow().getDecorView(), "流行榜", "新品榜", "热销榜", "Daily News");

        tab.getView().findViewById(R.id.rank_new).findViewById(R.id.pg).performClick(); // "more" of the new apps
        Intent intent = started(RankMoreActivity.class);
        // The new-apps card must pass scene id "1" as a string extra.
        assertEquals("1", intent.getStringExtra("scene_id"));

        // The started intent is reused to build the activity, so it gets exactly the extras the
        // card sent.
        final RankMoreActivity more = Robolectric.buildActivity(RankMoreActivity.class, intent).setup().get();
        final List<String> expected = Arrays.asList("Farm Story", "Space Defender", "Word Hunt", "Emoji Board",
                "Daily News", "Kart Rush", "Comic Reader", "Chess Puzzles", "Swift Keys", "Sky Racer", "Weather Wire",
                "Storage Cleaner", "Chess Master", "Bookshelf", "File Box", "Sudoku Daily", "Block Fall");
        // equals compares order, so the 17 names under R.id.l0 must appear in exactly this
        // sequence.
        waitFor(() -> expected.equals(textsOf(shownPage(more).getView(), R.id.l0)));
    }

    private static Fragment shownPage(RankMoreActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankListFragment && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        // Throws rather than returning null when no RankListFragment is both present and marked
        // visible.
        throw new AssertionError("no rank page shown");
    }
}
