/*
 * Exercises the main screen's header buttons, tab switching, pressing Back twice to leave, and tab
 * choice by intent, each through the view and intent calls Robolectric records.
 */
package com.tencent.appstore.activity;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.nbc.appstore.R;
import com.tencent.appstore.search.activity.SearchActivity;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's header opens search and the download centre; the tabs switch pages; Back
 * once warns, twice in a row leaves. An intent that names a tab opens it, once.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void headerOpensSearchAndDownloadsTabsSwitchAndBackTwiceLeaves() throws Exception {
        MainActivity main = launchMain();

        // Each click must start its activity; started waits for it and drops any other intents
        // started in between.
        main.findViewById(R.id.qi).performClick();
        started(SearchActivity.class);
        main.headerView.findViewById(R.id.q3).performClick();
        started(ManagerActivity.class);

        // Tab 2 maps straight to page 2 here, unlike the tab_type extra.
        main.tabWidget.getChildAt(2).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        // Selection moves with the page: the chosen tab becomes selected and the first no longer
        // is.
        assertTrue(main.tabWidget.getChildAt(2).isSelected());
        assertFalse(main.tabWidget.getChildAt(0).isSelected());

        // onKeyDown is called directly, so the warning toast and the finish come from the
        // activity's own key handling.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second Back comes right after the first, with no time passing on the looper in
        // between.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLaterIntentWithoutATabKeepsTheTabTheUserChose() throws Exception {
        MainActivity main = launchMain();
        // onNewIntent reuses the running instance rather than building a new one.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("tab_type", 2)); // the rank link
        // tab_type 2 selects page 1.
        assertEquals(1, main.viewPager.getCurrentItem());
        main.tabWidget.getChildAt(0).performClick();
        main.onNewIntent(new Intent(main, MainActivity.class)); // a link that names no tab
        // An intent without tab_type must not reset the page the user picked.
        assertEquals(0, main.viewPager.getCurrentItem());
    }
}
