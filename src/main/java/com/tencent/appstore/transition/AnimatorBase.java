/*
 * Holds the activity and defaults that subclasses may override: the content view as target, 300
 * ms, no delay, and accelerate-decelerate easing.
 */
package com.tencent.appstore.transition;

import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Base of the show and hide animators of a page: the target is the activity's content view.
 * Subclasses call onShown or onHidden when their animation ends.
 */
public abstract class AnimatorBase {

    protected Activity activity;

    public AnimatorBase(Activity activity) {
        this.activity = activity;
    }

    public View getTarget() {
        return activity.findViewById(android.R.id.content);
    }

    public long getDuration() {
        return 300L;
    }

    public long getStartDelay() {
        return 0L;
    }

    public TimeInterpolator getInterpolator() {
        // Returns a new interpolator on each call.
        return new AccelerateDecelerateInterpolator();
    }

    /**
     * The hooks are empty, so nothing happens unless a subclass overrides them.
     */
    public void onShown() {
    }

    public void onHidden() {
    }

    public abstract void show();

    public abstract void hide();

    /** Listener whose subclasses override onAnimationEnd. */
    public class AnimatorEndListener extends AnimatorListenerAdapter {
    }
}
