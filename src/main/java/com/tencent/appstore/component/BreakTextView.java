/*
 * Adds a callback to a TextView that fires on every draw with whether the text would overflow. It
 * measures the whole text as one line with the view's paint and compares that with the width
 * inside the horizontal padding. Wrapping onto more lines is not considered.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BreakTextView extends TextView {

    public interface OnBreakListener {
        void onBreakChanged(boolean isBreak);
    }

    public OnBreakListener breakListener;

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakTextView(Context context) {
        super(context);
    }

    public void setOnBreakListener(OnBreakListener breakListener) {
        this.breakListener = breakListener;
    }

    /**
     * Before layout the width is 0, so this can be zero or negative and any non-empty text counts
     * as truncated.
     */
    public int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 当前要显示的文字是否被省略
     */
    public boolean isTextTruncated() {
        boolean isTruncated = false;
        // Example: width 300 with padding 10 and 10 gives 280 available, so text measuring 320 is
        // reported as truncated.
        float textLength = getPaint().measureText(getText().toString());
        if (textLength > getAvailableWidth()) {
            isTruncated = true;
        }
        return isTruncated;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (breakListener != null) {
            // Called on every draw, even when the result has not changed, so listeners should
            // tolerate repeated values.
            breakListener.onBreakChanged(isTextTruncated());
        }
    }

}
