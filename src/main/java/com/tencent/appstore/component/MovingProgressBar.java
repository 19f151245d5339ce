/*
 * FrameLayout that records settings for a moving cursor. These are a cursor width, an area width,
 * a 1500 duration and the background drawable present at construction. In the code shown here they
 * are only stored.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class MovingProgressBar extends FrameLayout {
    public WeakReference<Context> contextRef;
    Drawable backgroundDrawable;
    int duration = 1500;

    int cursorWidth = 0;
    /**
     * -1 until setAreaWidth is called.
     */
    int areaWidth = -1;

    public MovingProgressBar(Context context) {
        this(context, null);
    }

    public MovingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
        // The background is captured once; a background set later is not reflected in this field.
        backgroundDrawable = getBackground();
    }

    public void setCurcorWidth(int cursorWidth) {
        this.cursorWidth = cursorWidth;
    }

    @Deprecated
    public void setAreaWidth(int areaWidth) {
        this.areaWidth = areaWidth;
    }
}
