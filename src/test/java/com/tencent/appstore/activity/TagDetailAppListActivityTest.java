/*
 * Opens a tag link through AppLinkUtils and checks the TagDetailAppListActivity intent it starts.
 * It then waits for the tag's title and for the exact set of app names the list shows. The tall
 * screen qualifier gives the list room to lay out every row at once.
 */
package com.tencent.appstore.activity;

import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A tag's link opens the list of the apps with that tag, under the tag's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TagDetailAppListActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aTagShowsItsApps() throws Exception {
        // The link's query carries tag_id and title; the third argument is passed as null.
        AppLinkUtils.openLink(RuntimeEnvironment.getApplication(), "toasp://normal_list?tag_id=2&title=Offline", null);
        Intent intent = started(TagDetailAppListActivity.class);
        // tag_id arrives as a long extra rather than as the link's text.
        assertEquals(2L, intent.getLongExtra("tag_id", 0));

        final View page = Robolectric.buildActivity(TagDetailAppListActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        waitForTexts(page, "Offline");
        final HashSet<String> offline = new HashSet<String>(Arrays.asList("Chess Master", "Sudoku Daily", "Sky Racer",
                "Block Fall", "Space Defender", "Bookshelf", "Comic Reader"));
        // Set equality ignores order and duplicates but not extra or missing names, so an untagged
        // app in the list, or an absent tagged one, keeps the wait going until it times out.
        waitFor(() -> offline.equals(new HashSet<String>(textsOf(page, R.id.l0))));
    }
}
