package com.tencent.appstore.activity;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.find;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;

import android.content.Intent;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.base.HomeTabFragment;
import com.tencent.appstore.component.TopTabWidget;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.gclib.recyclerview.LRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The quick entries of the featured tab open the home sub-lists: first releases, must-have apps,
 * new games and the maker zone, each with its title and the stand-in catalog's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCommonActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void quickEntriesOpenTheFourSubLists() throws Exception {
        MainActivity main = launchMain();
        final LRecyclerView list = ((HomeTabFragment) main.adapter.getItem(0)).getView().findViewById(R.id.j_);
        waitFor(() -> find(list, TopTabWidget.class) != null);
        TopTabWidget entries = find(list, TopTabWidget.class);

        // quick entry index, then the title and texts the opened list shows
        String[][] expected = {
                {"0", "首发", "Chess Master"},                                // best rated first
                {"1", "装机必备", "File Box", "The apps every phone needs"},  // must-have apps
                {"3", "新游首发", "Farm Story"},                              // newest game first
                {"4", "专区", "Chess Master", "Games and apps from the maker"}}; // the maker's apps
        for (String[] entry : expected) {
            entries.getChildAt(Integer.parseInt(entry[0])).performClick();
            Intent intent = started(HomeCommonActivity.class);
            HomeCommonActivity sub = Robolectric.buildActivity(HomeCommonActivity.class, intent).setup().get();
            waitForTexts(sub.getWindow().getDecorView(), Arrays.copyOfRange(entry, 1, entry.length));
        }
    }
}
