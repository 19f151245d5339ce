/*
 * Checks HomePageBanner's paging and clicks, using three app banners built by threeAppBanners. The
 * first test marks the app as in front and sets the banners. It then advances the main looper's
 * clock five seconds at a time, reading the selected dot through selectedDot, and checks that a
 * tap on the last page starts GameDetailActivity for its package. The second test sets the list,
 * empties it and sets it again, and expects three pages and three dots again. Both tests end by
 * stopping the auto scroll.
 */
package com.tencent.appstore.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.HostBannerInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home banner shows a page and a dot per banner, pages on by itself every five seconds while
 * the app is in front, and a tap on an app banner opens that app's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageBannerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void bannersPageOnAndOpenTheirApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the banner is built, since the automatic paging checked below runs only while
        // the app is in front.
        Global.setAppFront(true, 0);
        HomePageBanner banner = new HomePageBanner(activity);
        activity.setContentView(banner);
        List<HostBannerInfo> infos = threeAppBanners();
        banner.setBanners(infos);
        // Pages and dots are counted only after the looper has run whatever setBanners queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, banner.scrollLayout.getChildCount());
        assertEquals(3, banner.dotContainer.getChildCount());
        assertEquals(0, selectedDot(banner));

        int[] expected = {1, 2, 0}; // after the third page the first comes round again
        for (int page : expected) {
            // Each round advances the looper's clock by the five-second period, so exactly one
            // page passes per round: 0 to 1, 1 to 2, then 2 back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(page, selectedDot(banner));
        }

        // The child at index 2 is the third banner, whose package is com.example.banner2; its hi
        // view takes the tap.
        banner.scrollLayout.getChildAt(2).findViewById(R.id.hi).performClick();
        // Holds the Intent the activity asked to start, or null if nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.banner2", started.getStringExtra("package_name"));
        banner.stopAutoScroll();
    }

    @Test
    public void bannersComeBackAfterAnEmptyList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePageBanner banner = new HomePageBanner(activity);
        activity.setContentView(banner);
        List<HostBannerInfo> infos = threeAppBanners();
        banner.setBanners(infos);
        // An empty list between two full ones checks that the banner can clear its pages and dots
        // and then rebuild them, with exactly three of each at the end.
        banner.setBanners(new ArrayList<HostBannerInfo>());
        banner.setBanners(infos);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, banner.scrollLayout.getChildCount());
        assertEquals(3, banner.dotContainer.getChildCount());
        banner.stopAutoScroll();
    }

    /**
     * Returns the index of the dot whose drawable was created from R.drawable.db. If several
     * match, the highest index wins; if none do, it returns -1.
     */
    private static int selectedDot(HomePageBanner banner) {
        int selected = -1;
        for (int i = 0; i < banner.dotContainer.getChildCount(); i++) {
            ImageView dot = (ImageView) banner.dotContainer.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.db) {
                selected = i;
            }
        }
        return selected;
    }

    /**
     * Three banners with jumpType 0 and packages com.example.banner0 to com.example.banner2, so
     * the page at index i opens package i.
     */
    private static List<HostBannerInfo> threeAppBanners() {
        List<HostBannerInfo> infos = new ArrayList<HostBannerInfo>();
        for (int i = 0; i < 3; i++) {
            HostBannerInfo info = new HostBannerInfo();
            info.bannerPic = "banner" + i;
            info.jumpType = 0;
            info.appInfo = new SimpleGameAppInfo();
            info.appInfo.pkgName = "com.example.banner" + i;
            infos.add(info);
        }
        return infos;
    }
}
