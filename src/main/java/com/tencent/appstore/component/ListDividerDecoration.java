/*
 * Draws separator lines between the attached children of a linear RecyclerView. The theme's
 * listDivider drawable is used when the theme has one, and the five-argument constructor adds a
 * solid Paint in a given color. getItemOffsets reserves dividerSize pixels under every item.
 * onDraw then picks a loop by orientation that paints a strip next to each child.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线装饰器
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[]{
      android.R.attr.listDivider
  };

  private int orientation;
  private Drawable divider;
  /**
   * When false, the loops stop one child early, so the last attached child gets no line; with no
   * children the bound is -1 and nothing is drawn.
   */
  public boolean drawLastDivider = true;

  private Paint dividerPaint;

  /**
   * Thickness in pixels of each line and of the gap reserved under each item.
   */
  private int dividerSize = 2;
  /**
   * A value of 0 means horizontal lines start at the parent's left padding instead.
   */
  private int startOffset = 0;

  public ListDividerDecoration(Context context, int orientation) {
    if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
      throw new IllegalArgumentException("请输入正确的参数！");
    }
    this.orientation = orientation;
    // The theme may define no listDivider, so divider can be null; both drawing loops check for
    // that.
    final TypedArray a = context.obtainStyledAttributes(ATTRS);
    divider = a.getDrawable(0);
    a.recycle();
  }

  /**
   * 初始化列表分割线
   *
   * @param context
   * @param orientation   Recyclerview 的layoutManager 的方向
   * @param dividerSize   分割线的宽度或者高度
   * @param dividerColor  分割线的颜色值
   * @param startOffset   左边的偏移量
   */
  public ListDividerDecoration(Context context, int orientation, int dividerSize, int dividerColor, int startOffset) {
    // The orientation check runs first. Afterwards both the theme drawable and this paint are
    // drawn at the same bounds, with the paint on top.
    this(context, orientation);
    this.dividerSize = dividerSize;
    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dividerPaint.setColor(dividerColor);
    dividerPaint.setStyle(Paint.Style.FILL);
    this.startOffset = startOffset;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Both orientations get the gap only at the bottom, because the call below replaces whatever
    // the base class set.
    super.getItemOffsets(outRect, view, parent, state);
    // 绘制条目的装饰时尺寸，作用类似于margin值,
    outRect.set(0, 0, 0, dividerSize);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    if (orientation == LinearLayoutManager.VERTICAL) {
      drawVerticalDivider(c, parent);
    } else {
      drawHorizontalDivider(c, parent);
    }
  }

  //水平填充
  private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
    final int left = (startOffset == 0) ? parent.getPaddingLeft() : startOffset;
    final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
    final int childSize = parent.getChildCount();
    int paddingBottom = drawLastDivider ? childSize : childSize - 1;
    for (int i = 0; i < paddingBottom; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams layoutParams =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      // Child bottom 300, margin 4 and size 2 give a strip from y=304 to y=306.
      final int top = child.getBottom() + layoutParams.bottomMargin;
      final int bottom = top + dividerSize;
      if (divider != null) {
        divider.setBounds(left, top, right, bottom);
        if (divider != null) {
          divider.draw(canvas);
        }
      }
      if (dividerPaint != null) {
        canvas.drawRect(left, top, right, bottom, dividerPaint);
      }
    }
  }

  //垂直填充
  private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
    final int childSize = parent.getChildCount();
    int paddingBottom = drawLastDivider ? childSize : childSize - 1;
    for (int i = 0; i < paddingBottom; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams layoutParams =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      // Child right 200, margin 0 and size 2 give a vertical strip from x=200 to x=202, spanning
      // the padded height.
      final int left = child.getRight() + layoutParams.rightMargin;
      final int right = left + dividerSize;
      if (divider != null) {
        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
      }
      if (dividerPaint != null) {
        canvas.drawRect(left, top, right, bottom, dividerPaint);
      }
    }
  }
}
