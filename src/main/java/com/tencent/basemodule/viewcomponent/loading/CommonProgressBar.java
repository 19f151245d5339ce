/*
 * Progress bar that is always indeterminate. The one-argument constructor goes through the
 * two-argument one, so both constructors set indeterminate mode.
 */
package com.tencent.basemodule.viewcomponent.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of the loading page (layout loading_layout): an indeterminate progress bar.
 */
public class CommonProgressBar extends ProgressBar {
    public CommonProgressBar(Context context) {
        this(context, null);
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
