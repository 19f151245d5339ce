/*
 * Cubic ease-out: progress v maps to (v−1)³+1, so 0.5 gives 0.875.
 */
package com.tencent.appstore.component.animation;

import android.view.animation.Interpolator;

public class EaseOutCubicInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float v) {
        v -= 1.0f;
        return v * v * v + 1;
    }
}
