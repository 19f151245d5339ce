/*
 * Lets a vertical LinearLayout scroll its leading header out of view. onInterceptTouchEvent takes
 * over moves that are mostly vertical while the scroll position is still inside the header height,
 * and onTouchEvent then scrolls the layout by the drag distance. Both methods share lastX and
 * lastY as the reference point of the drag.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class HeaderScrollLayout extends LinearLayout {

    private float lastX;
    private float lastY;
    private int headerHeight;
    private View headerView;

    public HeaderScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    public void setHeaderView(View header) {
        // The header is placed first, full width and as tall as its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.addView(header, 0, params);
        headerView = header;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (headerView == null) {
            // Without setHeaderView, the first child is treated as the header.
            headerView = getChildAt(0);
        }
        if (headerHeight == 0 && headerView != null) {
            // Height is 0 until the header is laid out, so it is read again on each event until it
            // is non-zero; while it is 0 nothing is intercepted.
            headerHeight = headerView.getHeight();
        }
        float y = ev.getY();
        float x = ev.getX();
        float dy = y - lastY;
        float dx = x - lastX;
        // Example: last point (50, 100) and a move to (55, 130) give dy 30 above dx 5, so the
        // gesture is taken over while getScrollY() is below the header height.
        if (headerHeight != 0 && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(dy) > Math.abs(dx)
                && getScrollY() < headerHeight) {
            result = true;
        } else {
            lastX = x;
            lastY = y;
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View-local Y is used here, the same coordinate space that interception stores in
        // lastY.
        float y = event.getY();
        boolean result = false;
        Log.i("HeaderScrollLayout", ">>onTouchEvent y = " + y);
        if (headerHeight != 0 && event.getAction() == MotionEvent.ACTION_MOVE && getScrollY() < headerHeight) {
            // lastY is not updated during the move, so each event scrolls by the whole distance
            // from the stored point divided by 110 in integer division: 250 px gives 2 px, and
            // anything under 110 px gives 0.
            scrollBy(0, (int) (y - lastY) / 110);
            Log.i("HeaderScrollLayout", ">>onTouchEvent scrollBy = " + (y - lastY));
            result = true;
        } else {
            lastY = y;
            result = super.onTouchEvent(event);
        }

        return result;
    }
}
