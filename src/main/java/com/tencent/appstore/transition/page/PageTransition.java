/*
 * Drives both directions with one ValueAnimator, running 0 to 1 on enter and 1 to 0 on exit. Each
 * step sets the content root's alpha to the value. For each shared element it also interpolates
 * translation and scale, from the caller's bounds at value 0 to the view's own layout at value 1.
 * The shared-element extras are read from the intent on every play, so exit returns each view to
 * the same starting bounds. forward decides whether the end of the animation finishes the
 * activity.
 */
package com.tencent.appstore.transition.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Enter and exit animation of a page started through ui.transition.ActivityLauncher: the page
 * fades in while each shared element moves from its bounds in the calling page (the
 * TransitionOptions extras) to its own place; exit plays it backwards and then finishes the page.
 */
public class PageTransition {

    /** True while entering, false once exit has been called. */
    public boolean forward = true;

    /**
     * A do-nothing default, so the callbacks never need a null check.
     */
    private TransitionListener listener = new TransitionListener();

    /**
     * Milliseconds.
     */
    private int duration = 300;

    public void setTransitionListener(TransitionListener listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Plays the enter animation of the activity, whose content view is the layout layoutRes.
     */
    public void start(final Activity activity, int layoutRes) {
        forward = true;
        final View root = activity.findViewById(android.R.id.content);
        // Hidden before the first frame so the page does not show before it fades in.
        root.setAlpha(0f);
        // Posted so the content has been attached and laid out, and the shared views have a size
        // and a screen location, when play measures them.
        root.post(new Runnable() {
            @Override
            public void run() {
                play(activity, root, 0f, 1f);
            }
        });
    }

    /**
     * Plays the exit animation, then finishes the activity without a window animation.
     */
    public void exit(final Activity activity) {
        // forward must be set before play, because onAnimationEnd reads it to finish the activity.
        forward = false;
        play(activity, activity.findViewById(android.R.id.content), 1f, 0f);
    }

    private void play(final Activity activity, final View root, float from, float to) {
        final List<View> views = new ArrayList<>();
        final List<float[]> moves = new ArrayList<>();
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        int[] ids = extras == null ? null : extras.getIntArray("kale:sharedElementIds");
        int[] bounds = extras == null ? null : extras.getIntArray("kale:sharedElementBounds");
        // Both arrays must be present. bounds holds four ints per id: x, y, width and height.
        for (int i = 0; ids != null && bounds != null && i < ids.length; i++) {
            View view = root.findViewById(ids[i]);
            // A view that is missing or not yet sized is skipped and only fades with the page.
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Top-left pivots make the scaled view's corner sit exactly at the translated point,
            // which matches the bounds' x and y.
            view.setPivotX(0f);
            view.setPivotY(0f);
            views.add(view);
            // dx, dy, scaleX, scaleY that put the view on the shared element's bounds
            moves.add(new float[]{bounds[i * 4] - location[0], bounds[i * 4 + 1] - location[1],
                    (float) bounds[i * 4 + 2] / view.getWidth(), (float) bounds[i * 4 + 3] / view.getHeight()});
        }
        // Example: bounds x 100 with the view at x 300 gives dx -200, and width 100 over a 400 px
        // view gives scale 0.25. At value 0 the view is shifted by -200 at a quarter size; at
        // value 1 it sits in place at full size.
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                root.setAlpha(value);
                for (int i = 0; i < views.size(); i++) {
                    float[] move = moves.get(i);
                    views.get(i).setTranslationX(move[0] * (1 - value));
                    views.get(i).setTranslationY(move[1] * (1 - value));
                    views.get(i).setScaleX(move[2] + (1 - move[2]) * value);
                    views.get(i).setScaleY(move[3] + (1 - move[3]) * value);
                }
                // The fraction runs from 0 to 1 in both directions, while value runs from 1 to 0
                // on exit.
                listener.onTransitionProgress(root, animation, animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onTransitionStart(root, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onTransitionEnd(root, animation);
                if (!forward) {
                    activity.finish();
                    // Called right after finish to suppress the window's own closing animation.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }
}
