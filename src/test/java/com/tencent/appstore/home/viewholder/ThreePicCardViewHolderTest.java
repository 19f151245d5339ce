/*
 * Binds a ThreePicCardViewHolder, on the inflated dr layout, to a column whose material carries
 * one picture and nothing else, and checks that a tap on the card starts no activity.
 */
package com.tencent.appstore.home.viewholder;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.OemHomePageColumnInfo;
import com.tencent.protocol.jce.OemMaterialInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A picture card of the home feed: a card that carries only a picture, with no app, stays put
 * when tapped.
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
        // Only the material is set on the column; every other field keeps its default, which is
        // the no-app case under test.
        column.mateInfo = new OemMaterialInfo(1, "Autumn games", new ArrayList<String>(Arrays.asList("pic0")));
        holder.bindData(column);
        card.performClick();
        // getNextStartedActivity returns null when nothing was started, so null here means the tap
        // opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
