/*
 * Collects the static helpers the Robolectric screen tests call. waitFor polls a condition while
 * running the main looper; texts, find, findText and textsOf walk a view tree depth first; started
 * picks a recorded activity intent. waitForTexts and started are built on waitFor, so they share
 * its 60-second wall-clock limit.
 */
package com.tencent.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the screen tests share: waiting for the stand-in server's answers, the texts a screen
 * shows, and the screen an action opened.
 */
public class Screens {

    /**
     * The main screen as the launcher opens it. ARouter is set up once per JVM, so the context it
     * starts screens from is pointed at this test's application first.
     */
    public static MainActivity launchMain() throws Exception {
        // The field is static, so set is given no instance; setAccessible lifts the access check
        // on the declared field.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // The context is set before MainActivity is built, so anything the screen starts during
        // setup already uses it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tested before each round, so one that already holds returns without
        // running the looper.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only the tasks already due on the paused main looper and does not move its
            // clock, while the sleep lets background threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited;
        // no clipping or on-screen check is made, so scrolled-off views still count.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of the type under view (depth first), or null. */
    public static <T> T find(View view, Class<T> type) {
        // The view itself is tested before its children, so a root of the type is returned at
        // once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the TextView holding it, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        assertTrue("no " + text, view != null);
        // Climbs until it reaches a clickable ancestor or a parent that is not a View; in the
        // latter case the last view is clicked even though it is not clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView holding the text under view (depth first), or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match the whole string exactly, so partial matches are not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views with the id under view, in layout order (e.g. the app names of a list). */
    public static List<String> textsOf(View view, int id) {
        List<String> out = new ArrayList<String>();
        // No visibility or emptiness filter applies here, so hidden rows and empty labels with the
        // id are included.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Waits until view shows all the texts. */
    public static void waitForTexts(final View view, final String... expected) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // containsAll ignores order and counts, so one shown text satisfies a text
                    // that is expected twice.
                    return texts(view).containsAll(java.util.Arrays.asList(expected));
                }
            });
        } catch (AssertionError e) {
            // The timeout is rethrown carrying the texts actually shown, which replaces the plain
            // "timed out" message.
            throw new AssertionError("shown: " + texts(view));
        }
    }

    /** The next activity started for the class (others started meanwhile are skipped). */
    public static Intent started(final Class<?> activity) throws Exception {
        // The array lets the anonymous Callable hand back the matched intent, since captured
        // locals must be effectively final.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent intent;
                // Every intent taken from the queue is gone for good, so intents for other
                // classes, or with no component, are dropped while searching.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
