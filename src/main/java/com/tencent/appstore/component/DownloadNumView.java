/*
 * TextView that shows a byte amount in megabytes between a prefix and a suffix, moving between
 * values through a SmoothValueAnimator bound to the number property. setNumber builds the shown
 * text, and setTextWithNumber shows fixed text while stopping the animation.
 */
package com.tencent.appstore.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.util.StringUtils;

@SuppressLint("NewApi")
public class DownloadNumView extends TextView {
    public String prefix = "";
    public String suffix = "";
    public SmoothValueAnimator numberAnimator;

    public DownloadNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (numberAnimator == null) {
            numberAnimator = new SmoothValueAnimator(this, "number");
        }
    }

    public DownloadNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNumbers(float value1, float value2, String prefix, String suffix) {
        // 采用MB为单位
        float v1 = value1 / 1024 / 1024;
        float v2 = value2 / 1024 / 1024;
        this.prefix = prefix;
        this.suffix = suffix;
        if (numberAnimator != null) {
            numberAnimator.animateTo(v1, v2);
        } else if (numberAnimator == null) {
            numberAnimator = new SmoothValueAnimator(this, "number");
        }
    }

    public void setNumber(float value) {
        // An Exception leaves the old text in place; any other Throwable, such as
        // OutOfMemoryError, only requests a GC through MemoryTrimmer.
        try {
            String text = prefix + StringUtils.formatDecimal(value, 1) + suffix;
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        } catch (Exception e) {
        } catch (Throwable t) {
            MemoryTrimmer.getInstance().requestGc();
        }
    }

    /**
     * 设置动画所用参数
     */
    public void setTextWithNumber(float trueValue, String showValue) {
        if (numberAnimator != null)
            numberAnimator.stop();
        if (numberAnimator != null)
            numberAnimator.targetValue = trueValue / 1024 / 1024;
        super.setText(showValue);
    }
}
