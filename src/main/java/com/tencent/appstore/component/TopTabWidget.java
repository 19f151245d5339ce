/*
 * A horizontal row of equal-width tabs that tracks one selected child. addView gives each child
 * weight 1 and a click listener built from its tags: a TabTag for the type and an Integer under
 * R.id.am for the position. A click reports the tab type to the TabSelectionListener with true.
 * When a child gains focus, it becomes the current tab, and its index is reported with false.
 * Focus given to the widget itself is passed on to the current tab.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nbc.appstore.R;
import com.tencent.basemodule.util.LogUtils;

public class TopTabWidget extends LinearLayout implements View.OnFocusChangeListener {

    public TabSelectionListener tabSelectionListener;

    public int currentTab = 0;

    public TopTabWidget(Context context, AttributeSet attrs) {
        // tabWidgetStyle is passed along, but the three-argument constructor calls super without
        // defStyle, so it has no effect.
        this(context, attrs, android.R.attr.tabWidgetStyle);
    }

    public TopTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setFocusable(true);
        setOnFocusChangeListener(this);

    }

    @Override
    public void childDrawableStateChanged(View child) {
        // Redraws only when the current tab's drawable state changes; other children go straight
        // to the base class.
        if (child == getChildAt(currentTab)) {
            invalidate();
        }
        super.childDrawableStateChanged(child);
    }

    /**
     * Sets the current tab.
     *
     * @param index
     *            the index of the tab to be selected.
     */
    public void setCurrentTab(int index) {
        // Out-of-range indexes are ignored. The old tab is deselected before currentTab changes,
        // so exactly one child is marked selected.
        if (index >= 0 && index < getChildCount()) {
            getChildAt(currentTab).setSelected(false);
            currentTab = index;
            getChildAt(currentTab).setSelected(true);
        }
    }

    public static class TabTag {
        public int type; // 标识一个tab的类型
        public int position;

        public TabTag() {

        }

        public static TabTag create(int type, int position) {
            TabTag tabTag = new TabTag();
            tabTag.type = type;
            tabTag.position = position;

            return tabTag;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void addView(View child) {
        // Every child gets weight 1, so tabs share the row width equally. Only this one-argument
        // overload does the wiring below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.weight = 1;

        super.addView(child,params);

        // Position defaults to 0 when the R.id.am tag is missing or not an Integer, and the type
        // defaults to 1 when the view tag is not a TabTag.
        int position = 0;
        Object positionObj = child.getTag(R.id.am);
        if (positionObj != null && positionObj instanceof Integer) {
            position = (Integer) positionObj;
        }

        int tabType = 1;
        if (child.getTag() instanceof TabTag) {
            TabTag tabTag = (TabTag) child.getTag();
            if (tabTag != null) {
                tabType = tabTag.type;
            }
        }

        // setOnClickListener replaces any click listener set on the child before it was added.
        child.setOnClickListener(new TabClickListener(tabType, position));
        child.setOnFocusChangeListener(this);
    }

    public View getTabView(int index) {
        View v = null;
        try {
            v = getChildAt(index);
        } catch (Exception e) {
        }
        return v;
    }

    public class TabClickListener implements OnClickListener {

        public final int tabType;
        public final int tabIndex;

        public TabClickListener(int tabType, int tabIndex) {
            this.tabType = tabType;
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            if (tabSelectionListener != null) {
                // Clicks report the tab type, not the index, with true marking a click.
                tabSelectionListener.onTabSelected(tabType, true);
            }
        }

    }

    public void setTabSelectionListener(TabSelectionListener onTabSelectionChanged) {
        this.tabSelectionListener = onTabSelectionChanged;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Returns early when currentTab no longer points at a child, such as when there are no
        // tabs yet.
        if (getChildAt(currentTab) == null) {
            return;
        }

        if (v == this && hasFocus) {
            getChildAt(currentTab).requestFocus();
        } else if (hasFocus) {
            for (int i = 0; i < getChildCount(); ++i) {
                if (getChildAt(i) == v) {
                    setCurrentTab(i);
                    // On this focus path the first argument is the child index, while clicks pass
                    // the tab type.
                    this.tabSelectionListener.onTabSelected(i, false);
                    break;
                }
            }
        }
    }

    public static interface TabSelectionListener {
        public void onTabSelected(int type, boolean extra);
    }

    /**
     * Returns null for an out-of-range index, and also when the child is not a TabView; the failed
     * cast is caught and logged.
     */
    public TabView getTabViewAt(int index) {
        TabView tabView = null;
        final int childCount = getChildCount();
        if (childCount > 0 && index >= 0 && index < childCount) {
            try {
                tabView = (TabView) getTabView(index);
            } catch (Exception e) {
                LogUtils.logWarningWithThrowable("TopTabWidget", "getVisibleViewByIndex Exception", e);
            }
        }
        return tabView;
    }

    /**
     * 设置指定tab图标的显示隐藏
     */
    public void setTabIconVisibility(int index, int visibility) {
        TabView tabView = getTabViewAt(index);
        if (tabView != null) {
            tabView.setIconVisibility(visibility);
        }
    }

}
