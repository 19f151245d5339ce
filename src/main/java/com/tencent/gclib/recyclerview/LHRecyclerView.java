/*
 * Switches the pull-to-refresh list to its horizontal form by overriding the single orientation
 * hook that the parent consults.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal {@link LRecyclerView}: the refresh header is pulled out at the left edge and grows in
 * width.
 */
public class LHRecyclerView extends LRecyclerView {
    public LHRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LHRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isVertical() {
        // Read by the parent's constructor before this class has been initialised, so it must not
        // depend on any field of this class.
        return false;
    }
}
