/*
 * Drives the real MainActivity. It finds the NPCView inside the first home tab's layout and waits
 * until the view is both visible and clickable. It then clicks the view and reads the package name
 * from the GameDetailActivity intent that the click started.
 */
package com.tencent.appstore.npc;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.activity.base.HomeTabFragment;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's floating NPC view shows the server's activity of the highest priority (the
 * racing week, of Kart Rush) and a tap opens its link, the game's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class NPCViewTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theHomePageShowsTheActivityAndATapOpensItsLink() throws Exception {
        MainActivity main = launchMain();
        // The view is looked up under the first tab fragment's view, so launchMain must already
        // have created that fragment.
        final NPCView npc = (NPCView) ((HomeTabFragment) main.adapter.getItem(0)).getView().findViewById(R.id.jb);

        // Visibility and the click listener only hold once the activity data has arrived. A click
        // before both hold would not open the game's page.
        waitFor(() -> npc.getVisibility() == View.VISIBLE && npc.hasOnClickListeners());
        npc.performClick();
        assertEquals("com.nbc.demo.kartrush", started(GameDetailActivity.class).getStringExtra("package_name"));
    }
}
