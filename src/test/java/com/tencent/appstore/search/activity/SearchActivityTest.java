/*
 * Walks the whole search flow in one test, and each step waits on the texts shown on screen. The
 * steps must run in this order, because each history check reads the entries that the earlier
 * searches left behind. The SearchHistoryManager singleton outlives the activity, so the test
 * clears it first.
 */
package com.tencent.appstore.search.activity;

import static com.tencent.appstore.activity.Screens.clickText;
import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.search.history.SearchHistoryManager;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Search from the main screen's header against the stand-in server: typing suggests, submitting
 * lists the matching apps, the server's hot words show and a hot word searches, the history keeps
 * the searched words newest first, a history word searches again, the history clears, and an
 * empty word is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void typingSuggestsSubmittingFindsAndTheHistoryKeepsTheWords() throws Exception {
        SearchHistoryManager.getInstance().clearHistory();
        MainActivity main = launchMain();
        main.findViewById(R.id.qi).performClick();
        Intent intent = started(SearchActivity.class);
        // Robolectric records a started intent but does not launch it, so the SearchActivity is
        // built by hand from that intent.
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final View page = search.getWindow().getDecorView();
        TextView input = (TextView) page.findViewById(R.id.ql);

        input.setText("chess");
        // Typing alone must fill in the suggestions, and both chess apps must appear before the
        // search is submitted.
        waitForTexts(page, "Chess Master", "Chess Puzzles");
        page.findViewById(R.id.qh).performClick();
        final HashSet<String> chess = new HashSet<String>(Arrays.asList("Chess Master", "Chess Puzzles"));
        // The names are compared as sets, so the order of results is not checked. results() limits
        // the lookup to the result page, because other pages reuse the R.id.l0 name id.
        waitFor(() -> chess.equals(new HashSet<String>(textsOf(results(search), R.id.l0))));

        // back on the first page the server's hot words show; a hot word searches
        search.onBackPressed();
        // Going back shows the server's hot words. Clicking "sudoku" must list exactly one app.
        waitForTexts(page, "chess", "racing", "sudoku");
        clickText(page, "sudoku");
        waitFor(() -> textsOf(results(search), R.id.l0).equals(Arrays.asList("Sudoku Daily")));

        // back to the first page: the history, newest first; a history word searches again
        search.onBackPressed();
        // The history has four slots, with the newest word first and empty text in unused slots.
        // For example, searching chess then sudoku gives sudoku, chess, blank, blank.
        assertEquals(Arrays.asList("sudoku", "chess", "", ""), Arrays.asList(text(page, R.id.jj), text(page, R.id.jk),
                text(page, R.id.jl), text(page, R.id.jm)));
        // Clicking the second slot searches chess again and moves it to the front, so the first
        // two slots swap.
        page.findViewById(R.id.jk).performClick();
        waitFor(() -> chess.equals(new HashSet<String>(textsOf(results(search), R.id.l0))));
        search.onBackPressed();
        assertEquals("chess", text(page, R.id.jj));
        assertEquals("sudoku", text(page, R.id.jk));

        // The clear button must hide the history block and leave the manager's list empty.
        page.findViewById(R.id.jh).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.m).getVisibility());
        assertEquals(0, SearchHistoryManager.getInstance().getSearchHistory().size());

        // an empty word with the default hint is refused
        input.setText("");
        page.findViewById(R.id.qh).performClick();
        // An empty query is refused with this toast, and no search runs.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    /** The result page: the app rows of the other pages use the same name id. */
    static View results(SearchActivity search) {
        // Returns the view of the first attached SearchResultFragment. It returns null while no
        // such fragment is attached yet, which is why callers poll it inside waitFor.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
