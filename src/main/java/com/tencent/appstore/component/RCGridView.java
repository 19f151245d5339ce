package com.tencent.appstore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that asks for all the height its rows need instead of the height its parent offers.
 */
public class RCGridView extends GridView {
    public RCGridView(Context context) {
        super(context);
    }

    public RCGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //重写measure的两个属性只有由AT_MOST才可以在OnMeasure中计算出来，
    //否则测量出来的大小将只有 match_parent 的时候的大小，一般我们用到的是WrapContent，所以采用这一属性进行测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored. The size is Integer.MAX_VALUE >> 2 (536870911)
        // because a MeasureSpec keeps its mode in the top two bits, so the size must fit in 30
        // bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }
}
