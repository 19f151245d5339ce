package com.tencent.appstore.search.activity;

import static com.tencent.appstore.activity.Screens.clickText;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.appstore.search.history.SearchHistoryManager;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The search page opened by its route shows the server's hot words; a hot word searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RecommendFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void hotWordsShowAndAHotWordSearches() throws Exception {
        SearchHistoryManager.getInstance().clearHistory();
        ARouter.getInstance().build("/main/search").navigation(RuntimeEnvironment.getApplication());
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        View page = search.getWindow().getDecorView();

        waitForTexts(page, "chess", "racing", "sudoku");
        clickText(page, "sudoku");
        waitFor(() -> textsOf(SearchActivityTest.results(search), R.id.l0).equals(Arrays.asList("Sudoku Daily")));
    }
}
