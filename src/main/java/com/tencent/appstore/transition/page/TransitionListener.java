/*
 * Empty default hooks. PageTransition calls start once, progress on every frame with a fraction
 * rising from 0 to 1 in either direction, and end once.
 */
package com.tencent.appstore.transition.page;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Callbacks of a PageTransition; override the ones needed. The view is the page's content root.
 */
public class TransitionListener {

    public void onTransitionStart(View view, Animator animation) {
    }

    public void onTransitionProgress(View view, ValueAnimator animation, float fraction) {
    }

    public void onTransitionEnd(View view, Animator animation) {
    }
}
