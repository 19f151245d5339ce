/*
 * Opens the home sub-lists, first from the featured tab's quick entries and then from a direct
 * intent, and waits for their titles and app names to appear. The first test clicks each entry of
 * the TopTabWidget found in the home list, then builds the HomeCommonActivity from the intent that
 * click starts. The second rebuilds a sub-list from saved state and counts its page fragments.
 */
package com.tencent.appstore.activity;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.find;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.base.GoodNewTabsFragment;
import com.tencent.appstore.activity.base.HomeTabFragment;
import com.tencent.appstore.component.TopTabWidget;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.gclib.recyclerview.LRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The quick entries of the featured tab open the home sub-lists: first releases, must-have apps,
 * new games and the maker zone, each with its title and the stand-in catalog's apps. A recreated
 * sub-list shows its page once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCommonActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void quickEntriesOpenTheFourSubLists() throws Exception {
        MainActivity main = launchMain();
        // Item 0 of the main adapter is taken as the HomeTabFragment, and R.id.j_ is looked up in
        // its view to reach the list.
        final LRecyclerView list = ((HomeTabFragment) main.adapter.getItem(0)).getView().findViewById(R.id.j_);
        // The entries row only appears with the server's answer, so it is polled for, then found
        // again for use.
        waitFor(() -> find(list, TopTabWidget.class) != null);
        TopTabWidget entries = find(list, TopTabWidget.class);

        // quick entry index, then the title and texts the opened list shows
        String[][] expected = {
                {"0", "首发", "Chess Master"},                                // best rated first
                {"1", "装机必备", "File Box", "The apps every phone needs"},  // must-have apps
                {"3", "新游首发", "Farm Story"},                              // newest game first
                {"4", "专区", "Chess Master", "Games and apps from the maker"}}; // the maker's apps
        // Each row holds the entry's child index followed by the texts to wait for; index 2 is not
        // exercised.
        for (String[] entry : expected) {
            entries.getChildAt(Integer.parseInt(entry[0])).performClick();
            // started consumes the queue up to the matching intent, so each pass sees the one its
            // own click produced.
            Intent intent = started(HomeCommonActivity.class);
            HomeCommonActivity sub = Robolectric.buildActivity(HomeCommonActivity.class, intent).setup().get();
            // copyOfRange drops the index; for example, {"1", "装机必备", "File Box", ...} waits for
            // the title, File Box and the caption together.
            waitForTexts(sub.getWindow().getDecorView(), Arrays.copyOfRange(entry, 1, entry.length));
        }
    }

    @Test
    public void aRecreatedSubListShowsItsPageOnce() throws Exception {
        // key_type is a string extra, and "0" opens the same list as quick entry 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCommonActivity.class).putExtra("key_type", "0");
        ActivityController<HomeCommonActivity> controller = Robolectric.buildActivity(HomeCommonActivity.class, intent).setup();
        waitForTexts(controller.get().getWindow().getDecorView(), "首发", "Chess Master");

        // as after a rotation: the activity is built again from its saved state
        controller.recreate();
        // recreate replaced the instance, so the controller is asked for the new one.
        HomeCommonActivity sub = controller.get();
        waitForTexts(sub.getWindow().getDecorView(), "首发", "Chess Master");
        // Fragments restored from saved state are counted together with any added afresh, so a
        // count of two would mean both are present.
        int pages = 0;
        for (Fragment fragment : sub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodNewTabsFragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }
}
