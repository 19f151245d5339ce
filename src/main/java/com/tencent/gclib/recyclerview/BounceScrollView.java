/*
 * A horizontal scroll view that lets its first child be pulled past either scroll edge, then
 * animates it back when the finger lifts. After inflation the child is cached, and each layout
 * pass records its rest bounds. On touch, DOWN records which edges are reached and the start X. A
 * MOVE at an edge re-lays the child, shifted by 30% of the drag. UP, CANCEL, or leaving the view's
 * width restores the rest bounds with a slide animation.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class BounceScrollView extends HorizontalScrollView {
    /**
     * The child's resting bounds, refreshed on every layout; drag offsets and the bounce-back are
     * measured from these.
     */
    private Rect contentRect = new Rect();
    private float downX;
    private boolean atLeftEdge = false;
    private boolean atRightEdge = false;
    /**
     * True while the child is displaced from contentRect and needs to bounce back.
     */
    private boolean isMoved = false;
    private ViewGroup contentView;
    private static final String logTag = BounceScrollView.class.getName();

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The cast requires the first child to be a ViewGroup.
            contentView = (ViewGroup) getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                    contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Uses view-local X, so a touch exactly at 0 or at the width also counts as outside.
        boolean isOutSide = ev.getX() >= getWidth() || ev.getX() <= 0;
        if (isOutSide) {
            if (isMoved) {
                boundBack();
            }
            // Events outside the view are consumed without being dispatched, except the gesture end
            if (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL) {
                return true;
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                atLeftEdge = isAtLeftEdge();
                atRightEdge = isAtRightEdge();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boundBack();
                break;
            case MotionEvent.ACTION_MOVE:
                if (atLeftEdge || atRightEdge) {
                    int moveX = (int) (ev.getX() - downX);
                    // Pulling right only at the left edge, or left only at the right edge. When
                    // the content is narrower than the view, both flags hold and either direction
                    // moves.
                    boolean shouldMove = (atLeftEdge && moveX > 0) || (atRightEdge && moveX < 0) || atRightEdge && atLeftEdge;

                    if (shouldMove) {
                        // For example, a drag of 50 px gives an offset of 15, truncated toward
                        // zero. The offset is applied to contentRect, so it never accumulates
                        // between moves.
                        int offset = (int) (moveX * 0.3f);
                        Log.e(logTag, "contentView.layout: " + contentRect.left + offset);
                        contentView.layout(contentRect.left + offset, contentRect.top, contentRect.right + offset,
                                contentRect.bottom);
                        isMoved = true;
                        Log.e(logTag, "contentView.layoutBack");
                    }
                    Log.e(logTag, "shouldMove:" + shouldMove);
                    Log.e(logTag, "isMoved:" + isMoved);
                } else {
                    // Not yet at an edge, so the start point is rebased each move. The pull then
                    // counts from where an edge is first reached, not from the original DOWN.
                    downX = ev.getX();
                    atLeftEdge = isAtLeftEdge();
                    atRightEdge = isAtRightEdge();
                }
        }
        // Except for swallowed outside events, the scroll view still gets every event, so normal
        // scrolling keeps working.
        return super.dispatchTouchEvent(ev);
    }

    private void boundBack() {
        if (isMoved) {
            Log.e(logTag, "boundBack");
            Log.e(logTag, "boundBackX: " + contentView.getLeft());
            // The child is put back at its rest layout first. The animation then translates it
            // from its displaced left to contentRect.left over 300 ms. With a rest left of 0 and a
            // displaced left of 30, it slides from 30 back to 0.
            TranslateAnimation anim = new TranslateAnimation(contentView.getLeft(), contentRect.left, 0, 0);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            contentView.layout(contentRect.left, contentRect.top, contentRect.right,
                    contentRect.bottom);
            contentView.startAnimation(anim);
            // Clearing the edge flags makes the next MOVE re-check the edges through the else
            // branch.
            atLeftEdge = false;
            atRightEdge = false;
            isMoved = false;
        }
    }

    private boolean isAtLeftEdge() {
        // Also true when the content is narrower than the visible area. For example, a view 400
        // wide with content 300 gives 300 < 400 + 0.
        return getScrollX() == 0 || (contentView.getWidth() < getWidth() + getScrollX());
    }

    private boolean isAtRightEdge() {
        return (getWidth() + getScrollX()) >= contentView.getWidth();
    }
}
