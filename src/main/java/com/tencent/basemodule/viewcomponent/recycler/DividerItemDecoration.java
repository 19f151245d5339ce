/*
 * Draws a solid colored divider after each attached child of a RecyclerView laid out by a
 * LinearLayoutManager: below each item for vertical lists, to the right for horizontal ones.
 * getItemOffsets reserves dividerSize pixels after every item, and onDraw paints into that gap.
 * Vertical dividers are inset by leftOffset and rightOffset, while horizontal ones span the padded
 * height. The first and last flags only change which children get a divider when drawing; the
 * space is still reserved for every item.
 */
package com.tencent.basemodule.viewcomponent.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.basemodule.R;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.LogUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    private int dividerSize;
    private int leftOffset;
    private int rightOffset;

    private boolean drawLastDivider = true;
    private boolean drawFirstDivider = true;

    /**
     * color is a color resource id; dividerSize and the offsets are in pixels. setOrientation runs
     * last and throws IllegalArgumentException for anything other than HORIZONTAL or VERTICAL.
     */
    public DividerItemDecoration(Context context, int orientation, int color, int dividerSize , int leftOffset , int rightOffset) {
        divider = new ColorDrawable(context.getResources().getColor(color));
        this.dividerSize = dividerSize;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int orientation) {
        // Defaults to a 0.3dp line in R.color.default_divider_split, with the 16dp side insets
        // added by the next constructor.
        this(context, orientation, R.color.default_divider_split, DisplayUtils.dpToPxSafe(context, 0.3f));
    }

    public DividerItemDecoration(Context context, int orientation, int color, int dividerSize) {
        this(context, orientation, color, dividerSize, DisplayUtils.dpToPxSafe(context, 16f), DisplayUtils.dpToPxSafe(context, 16f));
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    public void setDrawLastDivider(boolean drawLastDivider){
        this.drawLastDivider = drawLastDivider;
    }

    public void setDrawFirstDivider(boolean draw){
        this.drawFirstDivider = draw;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Any orientation other than VERTICAL is drawn as horizontal; setOrientation limits the
        // field to those two values.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Iterates over the currently attached children, not adapter positions, so dividers follow
     * views as they scroll.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the padded width minus the insets; for example, width 1080, no padding
        // and 48 px insets give x from 48 to 1032.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightOffset;

        final int childCount = parent.getChildCount();
        LogUtils.logWithCaller("<drawVertical>" , "childCount:" + childCount);

        final int drawCount = drawLastDivider ? childCount : childCount - 2 ;
        // With drawFirstDivider false the loop starts at child 1, so the first attached child,
        // which after scrolling can be any item, gets no divider.
        final int startIndex = drawFirstDivider ? 0 : 1;
        LogUtils.logWithCaller("<drawVertical>" , "startIndex:"+startIndex+",drawCount="+drawCount);
        for (int i = startIndex; i < drawCount ; i++) {
            final View child = parent.getChildAt(i);

            // instance is created and discarded
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is dividerSize pixels tall,
            // filling the gap reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal dividers span the full padded height, with no inset.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        final int drawCount = drawLastDivider ? childCount : childCount - 2 ;
        final int startIndex = drawFirstDivider ? 0 : 1;
        for (int i = startIndex; i < drawCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed right after the child's right margin and dividerSize pixels wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item, including the last, gets dividerSize after it, whatever the draw flags say.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
