/*
 * Goes from the main screen's category tab to a CategoryMoreActivity and checks its sub-category
 * tabs and app list. The category tab's texts, the started intent and the list's R.id.l0 names are
 * each waited for, since all depend on server answers. The tall screen lets every list row be laid
 * out.
 */
package com.tencent.appstore.activity.base;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.clickText;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.CategoryMoreActivity;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The category tab lists the software categories; a category opens its page with a tab per
 * sub-category, and its "all" tab shows the apps of that category and of no other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CategoryContentFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aCategoryOpensWithItsSubCategoriesAndOnlyItsApps() throws Exception {
        MainActivity main = launchMain();
        // Child 2 of the tab widget is the category tab, whose page lists the categories.
        main.tabWidget.getChildAt(2).performClick();
        View tab = main.getWindow().getDecorView();
        waitForTexts(tab, "Utilities", "Reading", "File managers", "Keyboards");

        // clickText climbs from the text to its clickable row, which starts the category's screen.
        clickText(tab, "Utilities");
        Intent intent = started(CategoryMoreActivity.class);
        // Utilities arrives as categoryId 10, an int extra.
        assertEquals(10, intent.getIntExtra("categoryId", 0));

        CategoryMoreActivity more = Robolectric.buildActivity(CategoryMoreActivity.class, intent).setup().get();
        final View page = more.getWindow().getDecorView();
        // The all tab and both sub-category names must be showing before the list is checked.
        waitForTexts(page, "全部", "File managers", "Keyboards");
        final HashSet<String> utilities = new HashSet<String>(Arrays.asList("File Box", "Storage Cleaner", "Swift Keys", "Emoji Board"));
        // This is exact set equality, so an app from Reading, or a missing utility, keeps the wait
        // going until its 60-second limit.
        waitFor(() -> utilities.equals(new HashSet<String>(textsOf(page, R.id.l0))));
    }
}
