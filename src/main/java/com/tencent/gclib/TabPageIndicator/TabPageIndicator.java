/*
 * Builds one tab per page of the attached ViewPager's adapter and keeps the selection in step
 * through its own page-change listener, which it places before any delegate listener.
 * onPageScrolled stores the position and fraction that onDraw uses to slide the underline between
 * two tabs' bounds. onPageSelected recolours the titles and scrolls the selected tab to the middle
 * of the strip. A data-set observer rebuilds every tab when the adapter changes, which hides all
 * badges again. Style setters store a value and then restyle or redraw.
 */
package com.tencent.gclib.TabPageIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page titled with the adapter's page title, a line under
 * the selected tab that follows the swipe, dividers between tabs and an optional badge text per
 * tab. Tapping a tab selects its page.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * WEIGHT: the tabs share the strip's width; NOWEIGHT: each tab is as wide as its title and the
     * strip scrolls. NOEXPAND: the line spans the title only; EXPAND: the whole tab.
     */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_SAME, MODE_NOWEIGHT_EXPAND_SAME
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Kept separately from the pager, so the observer can be unregistered from this adapter even
     * after the pager's adapter has changed.
     */
    private PagerAdapter observedAdapter;
    private ViewPager.OnPageChangeListener delegateListener;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the swipe from currentPosition toward the next page.
     */
    private float currentOffset;
    private int textColor = 0xff666666;
    private int textColorSelected = 0xff000000;
    private int textSize;
    private int indicatorColor = 0xff000000;
    private int indicatorHeight;
    /**
     * 0 means no dividers are drawn.
     */
    private int dividerColor;
    private float dividerPadding;

    /**
     * Any change in the adapter's data rebuilds the whole strip.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws on every scroll step, so the underline follows the finger rather than
            // jumping when the page settles.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Clears any leftover swipe fraction, so the line rests fully under the selected tab.
            currentOffset = 0;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the tab. For example, a tab at left 600 and width 200 in a 400-wide
                // strip scrolls to 600 − 100 = 500. HorizontalScrollView limits the scroll to the
                // valid range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, which weighted tabs need in order
        // to share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, and the dividers and the underline are drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // 14 dp in pixels; it also serves as each tab's side padding.
        textSize = (int) (14 * density);
        indicatorHeight = (int) (2 * density);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous adapter, so a replaced adapter no longer triggers rebuilds
        // here.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        observedAdapter = pager.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.registerDataSetObserver(adapterObserver);
        }
        // Removing first keeps the listener from being added twice when the same pager is set
        // again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            // Padding is read from textSize only when the tab is built; a later setTextSize
            // changes the title size but not this padding.
            int padding = textSize;
            tab.setPadding(padding, 0, padding, 0);
            TextView title = new TextView(getContext());
            title.setSingleLine();
            title.setText(adapter.getPageTitle(i));
            tab.addView(title);
            TextView badge = new TextView(getContext());
            // The badge text is 70% of the title size; its padding and margin are a quarter of the
            // tab padding.
            badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.7f);
            badge.setTextColor(0xffffffff);
            badge.setBackgroundColor(0xffff5c46);
            badge.setPadding(padding / 4, 0, padding / 4, 0);
            // Hidden until showTabBadge. Every rebuild creates fresh badges, so badges shown
            // earlier are lost.
            badge.setVisibility(GONE);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            badgeParams.leftMargin = padding / 4;
            tab.addView(badge, badgeParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager then calls onPageSelected, which updates the styles and the line.
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        boolean weighted = indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
            // Weighted tabs get width 0 with weight 1, so they split the row equally; otherwise
            // each tab is as wide as its content.
            tab.setLayoutParams(weighted ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView title = (TextView) tab.getChildAt(0);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Colours use the position as it stands now, so this has to run again whenever the
            // selection changes.
            title.setTextColor(i == currentPosition ? textColorSelected : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        if (dividerColor != 0) {
            paint.setColor(dividerColor);
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                // A 1-pixel line at the right edge of every tab but the last, inset by
                // dividerPadding at top and bottom.
                canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
            }
        }
        // Clamped in case currentPosition points past the last tab after a rebuild with fewer
        // pages.
        float[] line = lineBounds(Math.min(currentPosition, count - 1));
        if (currentOffset > 0 && currentPosition < count - 1) {
            float[] next = lineBounds(currentPosition + 1);
            // Interpolates each edge linearly. For example, from [100, 200] toward [300, 450] at
            // offset 0.5 gives [200, 325].
            line[0] += (next[0] - line[0]) * currentOffset;
            line[1] += (next[1] - line[1]) * currentOffset;
        }
        paint.setColor(indicatorColor);
        // Drawn along the bottom edge of the strip, indicatorHeight pixels tall.
        canvas.drawRect(line[0], height - indicatorHeight, line[1], height, paint);
    }

    private float[] lineBounds(int position) {
        ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(position);
        if (indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME) {
            View title = tab.getChildAt(0);
            // The title's left and right are relative to its tab, so the tab's left is added to
            // get strip coordinates.
            return new float[]{tab.getLeft() + title.getLeft(), tab.getLeft() + title.getRight()};
        }
        return new float[]{tab.getLeft(), tab.getRight()};
    }

    public void setIndicatorMode(IndicatorMode mode) {
        indicatorMode = mode;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    /**
     * Takes a colour resource id, as every caller passes one.
     */
    public void setDividerColor(int colorResId) {
        dividerColor = getResources().getColor(colorResId);
        invalidate();
    }

    public void setDividerPadding(float paddingPx) {
        dividerPadding = paddingPx;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabStyles();
    }

    public void setTextSize(int sizePx) {
        textSize = sizePx;
        updateTabStyles();
    }

    public void showTabBadge(int index, String text) {
        TextView badge = getBadge(index);
        if (badge != null) {
            badge.setText(text);
            badge.setVisibility(VISIBLE);
        }
    }

    public void hideTabBadge(int index) {
        TextView badge = getBadge(index);
        if (badge != null) {
            badge.setVisibility(GONE);
        }
    }

    private TextView getBadge(int index) {
        ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(index);
        // Child 1 is the badge added second in notifyDataSetChanged. An index outside the tabs
        // gives a null tab and so no badge.
        return tab == null ? null : (TextView) tab.getChildAt(1);
    }
}
