/*
 * Captures each source view's screen location and size at call time. They go into one flat int
 * array, four values per element, next to the matching target ids. Both arrays are stored in a
 * bundle together with the animation type.
 */
package com.tencent.appstore.ui.transition;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;

/**
 * Options of a scene transition: for each shared element, the id of the view that takes its place
 * in the started page and its bounds on screen. ActivityLauncher puts them into the intent, where
 * the started page's PageTransition reads them.
 */
public class TransitionOptions {

    /**
     * Stored under the animType key of the bundle.
     */
    public static final int ANIM_SCENE_TRANSITION = 5;

    private final Bundle bundle = new Bundle();

    @SafeVarargs
    public static TransitionOptions makeSceneTransition(Activity activity, Pair<View, Integer>... sharedElements) {
        TransitionOptions options = new TransitionOptions();
        options.bundle.putInt("kale:animType", ANIM_SCENE_TRANSITION);
        int[] ids = new int[sharedElements.length];
        // Element i occupies slots i*4 to i*4+3 as x, y, width and height. PageTransition reads
        // them back the same way.
        int[] bounds = new int[sharedElements.length * 4];
        // One array is reused, since getLocationOnScreen overwrites both entries on each call.
        int[] location = new int[2];
        for (int i = 0; i < sharedElements.length; i++) {
            View view = sharedElements[i].first;
            ids[i] = sharedElements[i].second;
            view.getLocationOnScreen(location);
            bounds[i * 4] = location[0];
            bounds[i * 4 + 1] = location[1];
            bounds[i * 4 + 2] = view.getWidth();
            bounds[i * 4 + 3] = view.getHeight();
        }
        options.bundle.putIntArray("kale:sharedElementIds", ids);
        options.bundle.putIntArray("kale:sharedElementBounds", bounds);
        return options;
    }

    public Bundle toBundle() {
        // Returns the internal bundle itself, so changes to it change these options.
        return bundle;
    }
}
