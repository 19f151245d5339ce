/*
 * Turns horizontal drags into movement of the inherited refreshHeader while the list is scrolled
 * to its start, and releases the header when the gesture ends. Every event is still passed on to
 * the parent's onTouchEvent.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BounceHRecyclerView extends LHRecyclerView {
    public BounceHRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceHRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Last raw screen X; -1 means no position is held.
     */
    private float lastRawX = -1;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If an event arrives after a reset, this seeds the position so the first delta is zero.
        if(lastRawX == -1)
        {
            lastRawX = event.getRawX();
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                lastRawX = event.getRawX();
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                // Half of the finger movement is applied to the header
                float l = event.getRawX() - lastRawX;
                // For example, a finger going from raw X 100 to 140 gives l = 40, then 20, and
                // onMove receives -20.
                l = l / 2;
                lastRawX = event.getRawX();
                if(isScrolledToStart())
                {
                    refreshHeader.onMove(-l);
                    if(refreshHeader.getVisibleWidth() > 0)
                    {
                    }
                }

            }
            break;
            default:
            {
                // Any action other than DOWN or MOVE lands here, because getAction() is not
                // masked.
                lastRawX = -1;
                if(isScrolledToStart())
                    refreshHeader.release();
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}
