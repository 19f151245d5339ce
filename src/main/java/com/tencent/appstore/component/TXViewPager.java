/*
 * A ViewPager whose paging can be switched off with scrollable, and which swallows exceptions
 * thrown by the base class's touch handling.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TXViewPager extends ViewPager {

    public boolean scrollable = true;

    public TXViewPager(Context context) {
        super(context);
    }

    public TXViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, touches are reported as consumed without moving pages. An exception
        // from the base handler also yields true.
        boolean result = true;
        try {
            if (scrollable) {
                result = super.onTouchEvent(ev);
            }
        } catch (Exception e) {}

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false when paging is off, so child views keep receiving touches. An
        // IllegalArgumentException from the base class is ignored the same way.
        boolean result = false;
        if (scrollable) {
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {}
        }
        return result;
    }

}
