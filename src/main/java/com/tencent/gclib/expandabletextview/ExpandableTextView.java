/*
 * Wraps a single TextView and switches it between a line limit with an ending ellipsis and no
 * limit. The click handler on the whole layout flips the flag, reapplies it and reports the new
 * state.
 */
package com.tencent.gclib.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text shown folded to a few lines; a tap unfolds it in full and the next tap folds it again,
 * telling the listener the new state.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 4;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private final TextView textView;
    private boolean expanded;
    private OnExpandStateChangeListener expandStateChangeListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts folded before any text is set.
        applyState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole layout is the click target, so a tap anywhere on it, not just on the
                // text, toggles.
                expanded = !expanded;
                applyState();
                if (expandStateChangeListener != null) {
                    expandStateChangeListener.onExpandStateChanged(textView, expanded);
                }
            }
        });
    }

    private void applyState() {
        // Integer.MAX_VALUE means no line limit.
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        // The ellipsis is cleared when expanded, so no "…" can appear on full text.
        textView.setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        expandStateChangeListener = listener;
    }
}
