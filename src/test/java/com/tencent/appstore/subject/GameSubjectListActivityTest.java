/*
 * Opens the subject list from the home feed's tab widget, then opens one subject's detail page
 * from the intent the list started. Each activity is built by hand from its recorded intent. The
 * test waits for texts, because the server data arrives after the screens are set up. The last
 * checks count how often a category label followed by two spaces appears in the page's joined
 * texts.
 */
package com.tencent.appstore.subject;

import static com.tencent.appstore.activity.Screens.launchMain;
import static com.tencent.appstore.activity.Screens.clickText;
import static com.tencent.appstore.activity.Screens.find;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.texts;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.activity.base.HomeTabFragment;
import com.tencent.appstore.component.TopTabWidget;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.gclib.recyclerview.LRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The subjects quick entry opens the subject list; a subject opens its detail page with its
 * description and apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GameSubjectListActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void subjectListOpensASubjectWithItsApps() throws Exception {
        MainActivity main = launchMain();
        final LRecyclerView feed = ((HomeTabFragment) main.adapter.getItem(0)).getView().findViewById(R.id.j_);
        // The feed fills in asynchronously, so the tab widget exists only after its row has been
        // bound.
        waitFor(() -> find(feed, TopTabWidget.class) != null);
        // The third child of the tab widget is the subject entry.
        find(feed, TopTabWidget.class).getChildAt(2).performClick(); // 专题

        GameSubjectListActivity list = Robolectric.buildActivity(GameSubjectListActivity.class,
                started(GameSubjectListActivity.class)).setup().get();
        View page = list.getWindow().getDecorView();
        // a style 1 subject shows its name and apps on its card
        waitForTexts(page, "专题", "Speed thrills", "Kart Rush", "Sky Racer");

        clickText(page, "Speed thrills");
        Intent intent = started(GameSubjectDetailActivity.class);
        // The clicked subject's id travels as the subject_id extra. A result of 0 would mean the
        // extra was missing.
        assertEquals(2L, intent.getLongExtra("subject_id", 0));
        GameSubjectDetailActivity detail = Robolectric.buildActivity(GameSubjectDetailActivity.class, intent).setup().get();
        waitForTexts(detail.getWindow().getDecorView(), "Speed thrills", "Fast racing and arcade action",
                "Kart Rush", "Sky Racer", "Block Fall", "Space Defender");
        // each app shows its category before its size
        String shown = texts(detail.getWindow().getDecorView()).toString();
        // Splitting on the label yields one more piece than it has matches, so length minus one
        // counts the apps shown with that category. For example, two Racing apps give three
        // pieces, and 3 - 1 = 2. The joined text is the failure message, so a failure shows the
        // page.
        assertEquals(shown, 2, shown.split("Racing  ").length - 1);
        assertEquals(shown, 2, shown.split("Arcade  ").length - 1);
    }
}
