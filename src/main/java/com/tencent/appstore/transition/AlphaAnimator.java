/*
 * Fades the target taken from AnimatorBase in or out, then calls onShown or onHidden when the fade
 * ends. Duration, start delay and interpolator all come from AnimatorBase.
 */
package com.tencent.appstore.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

public class AlphaAnimator extends AnimatorBase {

    private boolean started = false;

    float startAlpha;

    float endAlpha;

    public AlphaAnimator(Activity activity) {
        super(activity);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animate(boolean show) {
        // While started is false, show fades alpha from 0 to 1 and hide fades it from 1 to 0.
        // Otherwise the previous range is reused.
        if (!started) {
            if (show) {
                this.startAlpha = 0f;
                this.endAlpha = 1f;
            } else {
                this.startAlpha = 1f;
                this.endAlpha = 0f;
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(getTarget(), "alpha",
                startAlpha, endAlpha);

        // The listener reads show from the animate call that built it, so a fade started by hide
        // ends with onHidden.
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

        animatorSet.play(alpha);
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
