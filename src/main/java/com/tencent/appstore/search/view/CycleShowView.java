/*
 * Abstract TextView base for views that cycle items in one place; subclasses supply the count,
 * current index and current item, and the current and next views are both this view.
 */
package com.tencent.appstore.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

abstract public class CycleShowView extends TextView {

    public CycleShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract public int getCount();

    abstract public int getCurIndex();

    abstract public Object getCurItem();

    public void onCycleComplete() {

    }

    public View getCurrentView() {
        return this;
    }

    public View getNextView() {
        return this;
    }

}
