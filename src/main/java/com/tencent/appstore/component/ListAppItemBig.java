/*
 * Vertical LinearLayout that can show one title strip above its other children. setTitle may be
 * called from any thread: it posts the work to the main handler, which discards the current title
 * view and inserts a freshly built one at index 0.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.HandlerUtil;

public class ListAppItemBig extends LinearLayout {

    /**
     * Kept so the posted Runnable in setTitle can build the TextView later.
     */
    private Context context;

    /**
     * Null until the first posted setTitle runs; after that it always points at the child
     * currently shown at index 0.
     */
    private TextView titleView;

    public ListAppItemBig(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    public ListAppItemBig(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet,defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * The title view is built on the main handler, so this may be called from any thread; it
     * replaces an earlier title at the top of this layout.
     */
    public void setTitle(final String title){
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Removing before re-creating keeps at most one title child, even when setTitle is
                // called several times in a row.
                removeView(titleView);
                titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(DisplayUtils.dpToPxSafe(context, 4));
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setPadding(DisplayUtils.dpToPxSafe(context, 12), 0, 0, 0);
                titleView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                // Full width, fixed 32dp height, so the strip keeps its size whatever the text
                // length.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(context, 32));
                titleView.setLayoutParams(layoutParams);
                // Index 0 places the title above any children added earlier.
                addView(titleView, 0);
            }
        });
    }
}
