/*
 * Follows a drag by resizing its own layout: the height in a vertical list, the width otherwise.
 * onMove moves it between normal and release-to-refresh as the visible size crosses triggerSize.
 * release either opens the header at triggerSize and runs refreshAction, or animates it closed;
 * refreshComplete animates it closed after a refresh. visibleSize is the shared state. A drag
 * cancels any running animation, and animation frames write back through setVisibleSize, so the
 * field and the layout size stay in step apart from a 1 px floor.
 */
package com.tencent.gclib.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.basemodule.R;

/**
 * Pull-to-refresh header, the first item of an {@link LRecyclerView} (or the first column of an
 * {@link LHRecyclerView}). Its height (width) follows the drag; let go past the trigger size it
 * stays open at that size and runs the list's refresh until refreshComplete collapses it.
 */
public class RefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;

    private final boolean vertical;
    private final ImageView arrowView;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final int triggerSize;
    private int state = STATE_NORMAL;
    /**
     * This is the open size in pixels along the scroll axis. The layout size is this value with a
     * floor of 1 px.
     */
    private int visibleSize = 0;
    private Runnable refreshAction;
    /**
     * Holds the single open or close animation. Each smoothTo or drag cancels it before anything
     * else writes visibleSize.
     */
    private ValueAnimator animator;

    public RefreshHeader(Context context, boolean vertical) {
        super(context);
        this.vertical = vertical;
        triggerSize = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_trigger_size);
        // In a vertical list the children sit in a row pinned to the bottom edge, so they stay
        // beside the first list item as the header grows. In a horizontal list they are stacked
        // and pinned to the right edge.
        setOrientation(vertical ? HORIZONTAL : VERTICAL);
        setGravity(vertical ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        arrowView = new ImageView(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        hintView = new TextView(context);
        // The arrow and spinner are half the trigger size, for example 40 px for an 80 px trigger.
        int iconSize = triggerSize / 2;
        addView(arrowView, new LinearLayout.LayoutParams(iconSize, iconSize));
        addView(progressBar, new LinearLayout.LayoutParams(iconSize, iconSize));
        addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header starts folded to 1 px along the scroll axis, matching the floor in
        // setVisibleSize.
        setLayoutParams(vertical ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new RecyclerView.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        setState(STATE_NORMAL);
    }

    void setRefreshAction(Runnable refreshAction) {
        this.refreshAction = refreshAction;
    }

    void setArrowImageResource(int resId) {
        arrowView.setImageResource(resId);
    }

    void setColors(int indicatorColor, int hintColor, int backgroundColor) {
        progressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        arrowView.setColorFilter(indicatorColor);
        hintView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        arrowView.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
        // The arrow turns half a circle once the drag passes the trigger.
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        int hint = state == STATE_REFRESHING ? R.string.refresh_list_loading_refreshing_from_start_v6
                : state == STATE_RELEASE_TO_REFRESH ? R.string.refresh_list_loading_releaseToRefresh_v6
                : R.string.refresh_list_loading_pull_from_start_v6;
        hintView.setText(hint);
    }

    /**
     * A negative offset pulls the header further out (the finger moves away from the start edge),
     * a positive one pushes it back. Nothing moves while the header is detached or refreshing.
     */
    public void onMove(float offset) {
        // Once detached, the header has no layout to resize. While refreshing, it is held at
        // triggerSize until refreshComplete.
        if (getParent() == null || state == STATE_REFRESHING) {
            return;
        }
        // A positive offset is taken only while part of the header shows, so pushing back never
        // affects a folded header. Example: visibleSize 30 and offset +50 gives 30 - 50 = -20,
        // which setVisibleSize clamps to 0.
        if (visibleSize > 0 || offset < 0) {
            if (animator != null) {
                // The finger takes over from an opening or closing animation, so the two never
                // write visibleSize at the same time.
                animator.cancel();
            }
            setVisibleSize(visibleSize - (int) offset);
            // The comparison is strict, so a header open exactly at triggerSize stays normal.
            setState(visibleSize > triggerSize ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
        }
    }

    /**
     * Ends a drag: past the trigger the header opens at the trigger size and the refresh starts,
     * otherwise it closes. Returns whether the header is refreshing.
     */
    public boolean release() {
        // The state changes before the animation and the action run. This makes onMove ignore
        // drags during the open animation, and the refreshing hint already shows when
        // refreshAction runs.
        if (state == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            smoothTo(triggerSize);
            if (refreshAction != null) {
                refreshAction.run();
            }
        } else if (state != STATE_REFRESHING && visibleSize > 0) {
            // A pull that did not reach the trigger springs closed. A header that is already
            // refreshing keeps its size.
            smoothTo(0);
        }
        // Returns true both for a refresh started just now and for one that was already running.
        return state == STATE_REFRESHING;
    }

    public void refreshComplete() {
        setState(STATE_NORMAL);
        // setState has just put the pull hint in place, and this replaces it with the success
        // text. That text stays until the next state change, which is the next drag past zero.
        hintView.setText(R.string.refresh_suc_v6);
        smoothTo(0);
    }

    /**
     * Returns the same value as getVisibleWidth. Which name applies depends on the vertical flag.
     */
    public int getVisibleHeight() {
        return visibleSize;
    }

    public int getVisibleWidth() {
        return visibleSize;
    }

    private void setVisibleSize(int size) {
        // Negative sizes clamp to 0, so visibleSize never drops below zero.
        visibleSize = Math.max(0, size);
        // Folded, the header keeps 1 px, so the list still lays it out at the start and counts
        // itself scrolled to the start there.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (vertical) {
            lp.height = Math.max(1, visibleSize);
        } else {
            lp.width = Math.max(1, visibleSize);
        }
        setLayoutParams(lp);
    }

    private void smoothTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation always takes 300 ms from the current size, so a half-open header closes in
        // the same time as a fully open one.
        animator = ValueAnimator.ofInt(visibleSize, target).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setVisibleSize, which keeps visibleSize and the layout
                // params in step.
                setVisibleSize((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
