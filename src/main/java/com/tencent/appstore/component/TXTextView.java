/*
 * Draws text from a prebuilt Layout straight onto the canvas instead of using TextView. setText
 * builds a StaticLayout whose width is fixedWidth or the text's measured width, truncating with
 * "..." when a maxWidth is exceeded, and keeps layouts in a static cache keyed by the text. Paint
 * changes through setTextColor, setTextSize and setBold clear that cache. onMeasure sizes the view
 * to the layout or to fixed dp sizes, and onDraw paints the layout at the top-left corner.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.basemodule.util.DisplayUtils;

import java.util.HashMap;

public class TXTextView extends View {

    /**
     * The shown layout; setText compares its text to skip rebuilding, and getText returns it.
     */
    public Layout layout =null;

    /**
     * Static, so shared by every instance; the key is the text alone, so an instance setting the
     * same string reuses whatever layout another built until a paint change clears the map.
     */
    private static HashMap<String, StaticLayout> layoutCache = new HashMap<String, StaticLayout>();

    /**
     * Used in dp by onMeasure; 0 means unset.
     */
    public int fixedHeight = 0;
    public int fixedWidth = 0;

    public int finalHeight = 0;
    public int finalWidth = 0;

    public int layoutWidth;
    public int layoutHeight;

    /**
     * Width in pixels beyond which setText truncates; 0 turns truncation off. setMaxEms sets it.
     */
    public int maxWidth = 0;

    /**
     * Used only by the truncated path; plain setText layouts always use ALIGN_NORMAL.
     */
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    TextPaint textPaint;

    public TXTextView(Context context) {
        super(context);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    }

    public TXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor gives the paint its defaults; the other one starts with a bare
        // paint.
        textPaint=new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = this.getContext().getResources().getDisplayMetrics().density;
        textPaint.setTextSize(DisplayUtils.dpToPixelByDpi(16));
        textPaint.setColor(this.getContext().getResources().getColor(R.color.z));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }


    public void setLayout(Layout l) {
        layout =l;
        // Records the new layout's size in layoutWidth and layoutHeight.
        if(layout.getWidth()!=layoutWidth||layout.getHeight()!=layoutHeight)
        {
            layoutWidth = layout.getWidth();
            layoutHeight = layout.getHeight();
        }
        // Triggers onMeasure so the view takes the new layout's size, and redraws the new text
        // even when the size is unchanged.
        requestLayout();
        invalidate();
    }

    public void setText(CharSequence string) {

        // Null is ignored and keeps the current text; passing an empty string replaces it.
        if (string == null){
            return;
        }
        if (layout == null || !TextUtils.equals(layout.getText(), string)) {

            // A cached layout for the same string is reused without measuring.
            if (layoutCache != null && layoutCache.get(string.toString()) != null) {
                setLayout(layoutCache.get(string.toString()));
            }
            else {
                if (textPaint == null) {
                    textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                }
                int width = 0;
                // Without fixedWidth the wrap width is the text's own measured width, so a text
                // without line breaks stays on one line.
                if (fixedWidth > 0) {
                    width = fixedWidth;
                }
                else {
                    width = (int)textPaint.measureText(string.toString());
                }

                // Ellipsis applies only when a maxWidth is set and both the layout width and the
                // text are wider than it.
                if (maxWidth > 0 && maxWidth < width && maxWidth < textPaint.measureText(string.toString())) {
                    setTextWithEllipsis(string, maxWidth);
                }
                else {
                    if (textPaint != null) {
                        StaticLayout layout = new StaticLayout(string, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        setLayout(layout);

                        if (layoutCache != null) {
                            // Cached under the untruncated text.
                            layoutCache.put(string.toString(), layout);
                        }
                    }
                }
            }
        }
    }

    public void setTextWithEllipsis(CharSequence string, int width) {
        if (string == null) {
            return;
        }
        if (textPaint == null) {
            textPaint=new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        // The width is capped at maxWidth, so a caller passing a wider value still gets maxWidth.
        if (maxWidth < width) {
            width = maxWidth;
        }
        int targetWidth = (int)textPaint.measureText(string.toString());
        if (targetWidth > 0 && targetWidth > width) {   //文本宽度超过支持宽度，需要进行省略
            // The kept character count scales with the width ratio, minus one. For example, width
            // 100, text 250 px wide with 20 chars: 100/250*20 = 8, minus 1 keeps 7, then "..." is
            // appended. A text too short to keep a character shows "..." alone.
            int overflowLen = Math.max(0, (int)((float)width/(float)targetWidth * (float)string.toString().length()) - 1);
            // Keeps the leading characters only; the cut ignores per-character widths.
            String targetText = string.toString().substring(0, overflowLen);
            targetText = targetText+"...";

            if (layout == null || !TextUtils.equals(layout.getText(), targetText)) {
                // Truncated layouts are cached under the truncated string, "..." included.
                if (layoutCache != null && layoutCache.get(targetText) != null) {
                    setLayout(layoutCache.get(targetText));
                }
                else {
                    StaticLayout layout = new StaticLayout(targetText, textPaint, width, alignment, 1.0f, 0.0f, true);
                    setLayout(layout);
                    if (layoutCache != null) {
                        layoutCache.put(targetText, layout);
                    }
                }
            }

        }
        else {
            // Text that fits goes through setText; there it is no wider than maxWidth, so setText
            // does not come back here.
            setText(string);
        }

    }

    public final void setText(int resId)
    {
        // Resolves the resource to a CharSequence, so styled resource text keeps its spans.
        setText(getContext().getResources().getText(resId));
    }

    public void setTextColor(int color)
    {
        // Color 0 is rejected by throwing NullPointerException.
        if(color==0)
        {
            throw new NullPointerException();
        }
        else
        {
            // Only a real change clears the cache; the current layout is kept until the next
            // setText with different text.
            if(color != textPaint.getColor())
            {
                textPaint.setColor(color);
                if (layoutCache != null) {
                    layoutCache.clear();
                }
            }
        }

    }

    public void setTextSize(float size)
    {
        if(Float.compare(textPaint.getTextSize(), size)!=0)
        {
            // The argument is in dp and stored in pixels after dpToPixelByDpi.
            textPaint.setTextSize(DisplayUtils.dpToPixelByDpi(size));
            if (layoutCache != null) {
                layoutCache.clear();
            }
        }
    }

    public void setMaxEms(int maxEm) {
        // getFontMetricsInt(null) returns the line spacing in pixels, so, for example, 19 px times
        // 8 ems gives a maxWidth of 152; it depends on the current text size, so call it after
        // setTextSize.
        int maxPx = textPaint.getFontMetricsInt(null) * maxEm;
        this.maxWidth = maxPx;
    }

    public void setCompoundDrawablePadding(int padding)
    {

    }

    /**
     * Affects only truncated layouts built after this call.
     */
    public void setTextAlignment(Layout.Alignment align)
    {
        this.alignment = align;
    }

    public void setBold(Boolean b)
    {
        // The Boolean is unboxed here, so null throws.
        textPaint.setFakeBoldText(b);
        if (layoutCache != null) {
            layoutCache.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (layout != null) {
            // Drawn at the origin with no offset for padding.
            layout.draw(canvas, null, null, 0);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without fixed sizes the view is exactly the layout's size. With either fixed size set,
        // the missing one falls back to the layout's size in pixels, and the fixed one, in dp,
        // passes through dpToPxSafe.
        if(null!=layout && fixedHeight == 0 && fixedWidth == 0){
            // Without fixed sizes the view takes the layout's pixel size, ignoring the parent's
            // measure specs.
            setMeasuredDimension(layout.getWidth(), layout.getHeight());
        } else if (layout != null && (fixedHeight > 0 || fixedWidth > 0)) {
            if (fixedWidth == 0) {
                finalWidth = (int)layout.getWidth();
            } else {
                finalWidth = DisplayUtils.dpToPxSafe(getContext(), fixedWidth);
            }

            if (fixedHeight == 0) {
                finalHeight = (int)layout.getHeight();
            } else {
                finalHeight = DisplayUtils.dpToPxSafe(getContext(), fixedHeight);
            }
            setMeasuredDimension(finalWidth, finalHeight);
        }
        else {
            // With no layout yet the default View measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public CharSequence getText() {
        // Never returns null; before any text is set it gives "".
        if (layout != null && layout.getText() != null) {
            return layout.getText();
        }
        else
        return "";
    }
}
