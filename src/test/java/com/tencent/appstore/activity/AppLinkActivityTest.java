/*
 * Feeds each link to AppLinkActivity as a VIEW intent and checks which activity it starts and
 * which extras it carries. open builds the link activity and asserts it is finishing. It then
 * waits through started for the expected screen's intent, skipping any other intent started
 * meanwhile.
 */
package com.tencent.appstore.activity;

import static com.tencent.appstore.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.tencent.appstore.subject.GameSubjectDetailActivity;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Deep links: an appstore route, toasp links (with their extras converted to the types the screens
 * read) and market links each open their screen, and the link activity closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void linksOpenTheirScreens() throws Exception {
        Intent rank = open("appstore://appstore/main/rank?scene_id=1", RankMoreActivity.class);
        // A route's query value stays a string extra.
        assertEquals("1", rank.getStringExtra("scene_id"));

        Intent subject = open("toasp://appstore/main/subjectdetail?subject_id=3", GameSubjectDetailActivity.class);
        // The same kind of query value arrives as a long for this screen, so the extra's type is
        // checked as well as its value.
        assertEquals(3L, subject.getLongExtra("subject_id", 0));

        Intent category = open("toasp://sub_category?categoryId=20&categoryType=-1&clickPosition=1", CategoryMoreActivity.class);
        assertEquals(20, category.getIntExtra("categoryId", 0));
        // Negative values survive the conversion to int.
        assertEquals(-1, category.getIntExtra("categoryType", 0));

        assertEquals("2", open("toasp://home_sub?key_type=2", HomeCommonActivity.class).getStringExtra("key_type"));
        // For a market link, only the screen it starts is checked.
        open("market://details?id=com.nbc.demo.sudoku", MainActivity.class);

        // the rank link opens the main screen on its rank tab
        Intent home = open("toasp://rank", MainActivity.class);
        // tab_type 2 opens page 1 of the view pager, so tab types and page indices differ.
        assertEquals(2, home.getIntExtra("tab_type", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    private static Intent open(String link, Class<?> screen) throws Exception {
        AppLinkActivity activity = Robolectric.buildActivity(AppLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(activity.isFinishing());
        return started(screen);
    }
}
