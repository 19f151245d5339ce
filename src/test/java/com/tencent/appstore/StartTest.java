/*
 * Drives the app from its launcher screen to the main screen under Robolectric with native
 * graphics and records each screen reached. The test clicks through LogoActivity and turns the
 * intent that click starts into a MainActivity. It optionally taps a tab, then lets settle run the
 * looper and real time until the visible texts stop changing. shoot writes its .txt through shown,
 * so the files use the same filter and order as the assertion.
 */
package com.tencent.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.application.AstApp;
import com.tencent.appstore.splash.LogoActivity;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start (README): the manifest's AstApp and launcher LogoActivity against the stand-in server;
 * "enter" on the consent screen opens MainActivity, whose featured tab shows the catalog. Writes
 * target/start/&lt;screen&gt;.png and .txt (the texts shown, in screen order) for each screen reached.
 * -Dstart.tab=1 (rank) or 2 (category) taps that tab of the main screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    // in place before the consent tap: the deferred start-up work asks the store 3 s after it
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void consentOpensTheFeaturedTabShowingTheCatalog() throws Exception {
        // Robolectric builds the application the manifest names, so this fails early if the
        // manifest points elsewhere.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AstApp);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the first screenshot.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shoot(logo, "LogoActivity");
        logo.findViewById(R.id.gk).performClick();
        // Work triggered by the click may be posted to the main looper; idling runs it so that the
        // started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records startActivity calls instead of launching them, so the next one is
        // taken from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building with the recorded intent gives MainActivity the extras LogoActivity put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Integer.getInteger reads the system property and falls back to 0, the featured tab, when
        // it is unset or not a number.
        int tab = Integer.getInteger("start.tab", 0);
        main.tabWidget.getChildAt(tab).performClick();
        List<String> shown = settle(main);
        // Only the featured tab is checked for a catalog app; the other tabs are just recorded.
        if (tab == 0) {
            assertTrue(shown.toString(), shown.contains("Chess Master"));
        }
        shoot(main, "MainActivity");
    }

    /** Runs the app's clock until the texts shown stay the same for 2 s, with no "loading" (60 s at most). */
    private static List<String> settle(Activity activity) throws Exception {
        // The loading text comes from the app's resources, so a change to that string keeps this
        // check in step.
        String loading = activity.getString(R.string.refresh_list_loading_refreshing_from_end_v6);
        List<String> last = new ArrayList<String>();
        long stableSince = System.currentTimeMillis();
        // The limit is wall-clock time, because the looper's clock is advanced by the loop itself
        // and says nothing about real elapsed time.
        long end = stableSince + 60000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper's clock by 100 ms and runs whatever falls
            // due, while the sleep gives background threads real time to deliver server answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            List<String> now = shown(activity.getWindow().getDecorView());
            // Any change restarts the stability window; for example, texts that last changed at
            // 5.0 s and still read the same at 7.1 s, with no loading text, end the loop.
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2000 && !now.contains(loading)) {
                break;
            }
        }
        // On timeout the last texts are returned without failing, and the caller's assertion
        // decides.
        return last;
    }

    /** The texts of the TextViews on screen, top to bottom. */
    private static List<String> shown(View root) {
        List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        // List.sort is stable, so views with the same top keep their tree order.
        views.sort(Comparator.comparingInt(StartTest::top));
        List<String> texts = new ArrayList<String>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static void collect(View view, List<TextView> views) {
        // isShown requires every ancestor to be visible, and getGlobalVisibleRect is false for a
        // view wholly clipped off screen, so rows scrolled out of view are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        // getLocationOnScreen fills x then y; only y orders the list.
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static void shoot(Activity activity, String screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws on a width or
        // height of 0, so the activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into the canvas relies on the class's native graphics mode to produce real
        // pixels.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs leaves an existing directory
        // alone, so reruns overwrite the files.
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, screen + ".txt"), "UTF-8")) {
            for (String text : shown(root)) {
                out.println(text);
            }
        }
    }
}
