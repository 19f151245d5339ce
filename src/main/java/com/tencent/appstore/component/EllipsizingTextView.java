/*
 * TextView that keeps the full text and, before drawing, cuts it to the line limit read from XML
 * attributes. Candidate texts are measured with StaticLayout at the view's inner width and line
 * spacing. A text change from outside marks the view for re-ellipsizing. The trimmed text is
 * written back with change tracking suppressed, so fullText is not overwritten. Listeners are told
 * only when the ellipsized state flips.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nbc.appstore.R;

import java.util.ArrayList;
import java.util.List;

/*
* 采用StaticLayout计算，按最大行数省略...
* */

public class EllipsizingTextView extends TextView {

    public final String tag = "EllipsizingTextView";
    /**
     * Untrimmed text, refreshed on each outside text change; ellipsize always starts from it.
     */
    public String fullText;
    public final int defaultMaxLines = -1;
    public final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    public boolean ellipsized = false;
    public boolean needsEllipsize = true;
    /**
     * True only while ellipsize writes its own trimmed text, so onTextChanged skips that change.
     */
    public boolean ignoreTextChange = false;
    /**
     * -1 means no limit, in which case ellipsize leaves the text whole.
     */
    public int maxLinesLimit = -1;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    public boolean showEllipsisSuffix = true;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public static interface EllipsizeListener {
        void onEllipsized(boolean isEllipsized);
    }


    public void readAttributes(Context context, AttributeSet attrs) {
        ellipsized = false;
        ignoreTextChange = false;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EllipsizingTextView);
        if (a != null) {
            // Attribute 0 is the line limit, defaulting to -1, and attribute 1 is whether to
            // append "...".
            maxLinesLimit = a.getInt(0, defaultMaxLines);
            showEllipsisSuffix = a.getBoolean(1, true);
            if (maxLinesLimit > -1) {
                needsEllipsize = true;
                setMaxLines(maxLinesLimit);
            }
            a.recycle();
        }
    }

    @Override
    public int getMaxLines() {
        return maxLinesLimit;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Spacing is copied so that createLayout measures lines the same way the TextView lays
        // them out.
        super.setLineSpacing(add, mult);
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (ignoreTextChange)
            return;
        if (text != null)
            fullText = text.toString();
        needsEllipsize = true;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        //ignore the arg
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            // Base ellipsizing is cleared before trimming. Trimming runs again only after a text
            // change or an attribute read has set needsEllipsize.
            super.setEllipsize(null);
            ellipsize();
        }
        try {
            super.onDraw(canvas);
        }catch (StackOverflowError e){
            //ignore
        }

    }

    public void ellipsize() {
        if (fullText == null) {
            return;
        }
        String workText = fullText;
        boolean ellipsized = false;
        int maxLines = getMaxLines();
        if (maxLines >= 0) {
            Layout layout = createLayout(workText);
            if (layout.getLineCount() > maxLines) {
                workText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                if (showEllipsisSuffix) {
                    while (createLayout(workText + "...").getLineCount() > maxLines
                            && workText.length() > 0) {
                        workText = workText.substring(0, workText.length() - 1);
                    }
                    workText += "...";
                } else {
                    while (createLayout(workText).getLineCount() > maxLines
                            && workText.length() > 0) {
                        workText = workText.substring(0, workText.length() - 1);
                    }
                }

                ellipsized = true;
            }
        }
        // Written back only when it differs from the shown text; the finally block resets
        // ignoreTextChange so an exception cannot leave change tracking off.
        if (!workText.equals(getText())) {
            ignoreTextChange = true;
            try {
                setText(workText);
            } finally {
                ignoreTextChange = false;
            }
        }
        needsEllipsize = false;
        // Listeners are called only when the state changes, not on every draw.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsized(ellipsized);
            }
        }
    }

    /**
     * The width is the view width minus horizontal padding, so the results depend on the view
     * already having been laid out.
     */
    public Layout createLayout(String workText) {
        return new StaticLayout(workText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }

}
