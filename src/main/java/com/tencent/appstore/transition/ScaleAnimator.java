/*
 * Moves, scales and fades the target between its full layout and a smaller rectangle of size
 * targetWidth by targetHeight at startX, startY. show grows the target from that rectangle to full
 * size at x 0, y 0 while alpha goes from 0 to 1. hide runs the same path backwards. When the
 * animation ends, the listener calls onShown or onHidden.
 */
package com.tencent.appstore.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

public class ScaleAnimator extends AnimatorBase {

    private float startX;

    private float startY;

    /**
     * Width and height of the small rectangle. They are divided by the target's measured width and
     * height to get the scale.
     */
    private float targetWidth;

    private float targetHeight;

    public ScaleAnimator(Activity activity, float startX, float startY,
            float targetWidth, float targetHeight) {
        super(activity);
        this.startX = startX;
        this.startY = startY;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public void animate(boolean show) {
        View target = getTarget();

        float startAlpha, endAlpha;
        float startX, endX;
        float startY, endY;
        float startScaleX, endScaleX;
        float startScaleY, endScaleY;

        if (show) {
            startAlpha = 0f;
            endAlpha = 1f;

            startX = this.startX;
            endX = 0f;
            startY = this.startY;
            endY = 0f;

            // The start scale is the size ratio. For example, a target 400 pixels wide with
            // targetWidth 100 starts at scaleX 0.25 and grows to 1. The target must already be
            // laid out with a nonzero size for this ratio to be finite.
            startScaleX = targetWidth / getTarget().getWidth();
            endScaleX = 1f;
            startScaleY = targetHeight / getTarget().getHeight();
            endScaleY = 1f;
        } else {
            startAlpha = 1f;
            endAlpha = 0f;

            startX = 0f;
            endX = this.startX;
            startY = 0f;
            endY = this.startY;

            startScaleX = 1f;
            endScaleX = targetWidth / getTarget().getWidth();
            startScaleY = 1f;
            endScaleY = targetHeight / getTarget().getHeight();
        }

        // With a top-left pivot, the scaled view keeps its top-left corner at the animated x and
        // y, so at scale 0.25 it covers exactly the small rectangle.
        target.setPivotX(0f);
        target.setPivotY(0f);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha",
                startAlpha, endAlpha);
        ObjectAnimator x = ObjectAnimator.ofFloat(target, "x", startX, endX);
        ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", startY, endY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX",
                startScaleX, endScaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY",
                startScaleY, endScaleY);

        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (show) {
                    onShown();
                } else {
                    onHidden();
                }
            }
        });

        // All five properties run together, using one duration, start delay and interpolator from
        // AnimatorBase.
        animatorSet.play(alpha).with(x).with(y).with(scaleX).with(scaleY);
        animatorSet.setDuration(getDuration());
        animatorSet.setStartDelay(getStartDelay());
        animatorSet.setInterpolator(getInterpolator());
        animatorSet.start();
    }

    @Override
    public void show() {
        animate(true);
    }

    @Override
    public void hide() {
        animate(false);
    }
}
