/*
 * Abstract header or footer view of a pull-to-refresh list. Subclasses implement the state
 * callbacks and the size methods, and inherit mScrollMode.
 */
package com.tencent.basemodule.viewcomponent.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.basemodule.viewcomponent.txscrollview.TXScrollViewBase.ScrollMode;

/**
 * Header or footer of a pull-to-refresh list. The list drives it through the states pull,
 * release and refreshing, and back with reset, and sizes it through setWidth / setHeight.
 */
public abstract class TXLoadingLayoutBase extends FrameLayout {
    /**
     * Holds which end of the list this view serves; it is the header end unless changed.
     */
    protected ScrollMode mScrollMode = ScrollMode.PULL_FROM_START;

    public TXLoadingLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void reset();

    public abstract void pullToRefresh2();

    public abstract void releaseToRefresh();

    public abstract void refreshing2();

    public abstract void setWidth(int width);

    public abstract void setHeight(int height);

    public abstract int getContentSize();

    public abstract int getTriggerSize();
}
