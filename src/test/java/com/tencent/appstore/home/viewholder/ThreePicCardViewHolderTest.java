/*
 * Builds a ThreePicCardViewHolder over the inflated R.layout.dr view inside a Robolectric
 * activity, binds an OemHomePageColumnInfo built by hand, and checks the outcome either through a
 * click or through the text of view R.id.p8. Each test builds its own activity, view and holder,
 * so the tests share no state.
 */
package com.tencent.appstore.home.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.OemHomePageColumnInfo;
import com.tencent.protocol.jce.OemMaterialInfo;
import com.tencent.protocol.jce.OemSimpleAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A picture card of the home feed: a card that carries only a picture, with no app, stays put
 * when tapped; a card with an app shows its size.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreePicCardViewHolderTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aTapOnAPictureCardWithoutAnAppOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(R.layout.dr, null);
        ThreePicCardViewHolder holder = new ThreePicCardViewHolder(activity, card, 1);
        OemHomePageColumnInfo column = new OemHomePageColumnInfo();
        // Only mateInfo is set and appInfo stays unset, which is the picture-only case whose click
        // must start nothing.
        column.mateInfo = new OemMaterialInfo(1, "Autumn games", new ArrayList<String>(Arrays.asList("pic0")));
        holder.bindData(column);
        card.performClick();
        // The Robolectric shadow records every activity started from this activity, so null means
        // the click launched none.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAppCardShowsItsSizeRoundedToTwoDecimals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(R.layout.dr, null);
        ThreePicCardViewHolder holder = new ThreePicCardViewHolder(activity, card, 1);
        OemHomePageColumnInfo column = new OemHomePageColumnInfo();
        column.appInfo = new OemSimpleAppInfo();
        column.appInfo.pkgName = "com.nbc.demo.chess";
        column.appInfo.fileSize = 1505; // 1.4697 KB
        holder.bindData(column);
        // 1505 / 1024 = 1.4697..., which rounds at the second decimal to 1.47, so the expected
        // label is "1.47KB" with no space before the unit.
        assertEquals("1.47KB", ((TextView) card.findViewById(R.id.p8)).getText().toString());
    }
}
