/*
 * Wires three flags (refreshing, loadingData, noMore) across the header, the footer and the
 * listeners. onTouchEvent feeds halved drag distances to the header while the list is at its start
 * and releases the header on lift. The header's refresh action calls startRefresh, which clears
 * the load and end state. onScrollStateChanged asks for the next page when the list comes to rest
 * on its last position. refreshComplete, setNoMore and setOnNetWorkErrorListener each clear
 * loadingData, which is what allows the next page to be requested.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;

/**
 * List with pull to refresh and load more. Its adapter is a {@link WrapperAdapter}, which puts the
 * refresh header before the list's items and, while loading more is enabled, the load-more footer
 * after them. Pulling the header
 * past its trigger calls the refresh listener; coming to rest with the footer in view calls the
 * load-more listener. Either ends with refreshComplete; setNoMore marks the end of the list, and
 * setting the network-error listener shows the failed-load footer that retries when tapped.
 */
public class LRecyclerView extends RecyclerView {
    /**
     * Finger travel is halved before it reaches the header.
     */
    private static final float DRAG_RATE = 2f;

    protected RefreshHeader refreshHeader;
    private LoadingFooter footer;
    private WrapperAdapter wrapperAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    /**
     * -1 marks "no touch yet"; the next event then takes its own position as the start.
     */
    private float lastPosition = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the overridable isVertical while the constructor is running.
        refreshHeader = new RefreshHeader(context, isVertical());
        refreshHeader.setRefreshAction(new Runnable() {
            @Override
            public void run() {
                // With pulling disabled, the header's refresh is ended at once and the refresh
                // listener is never called.
                if (pullRefreshEnabled) {
                    startRefresh();
                } else {
                    refreshHeader.refreshComplete();
                }
            }
        });
        footer = new LoadingFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footer.getState() == LoadingFooter.STATE_NETWORK_ERROR && netWorkErrorListener != null) {
                    // Marked as loading before onRetry runs, so a scroll-triggered load cannot
                    // start meanwhile and refreshComplete can later reset the footer.
                    loadingData = true;
                    footer.setState(LoadingFooter.STATE_LOADING);
                    netWorkErrorListener.onRetry();
                }
            }
        });
    }

    /**
     * The list scrolls and pulls along its height; LHRecyclerView along its width.
     */
    protected boolean isVertical() {
        return true;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // An adapter that is already wrapped is used as is; any other adapter is wrapped. The same
        // header instance is attached in both cases.
        wrapperAdapter = adapter instanceof WrapperAdapter ? (WrapperAdapter) adapter : new WrapperAdapter(adapter);
        wrapperAdapter.setHeader(refreshHeader);
        // With load more disabled there is no footer item.
        wrapperAdapter.setFooter(loadMoreEnabled ? footer : null);
        super.setAdapter(wrapperAdapter);
    }

    /**
     * The header stays the first item either way (folded away when it cannot be pulled), so item
     * decorations can always skip it as child 0.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Before setAdapter only the flag is stored, and setAdapter applies it.
        if (wrapperAdapter != null) {
            wrapperAdapter.setFooter(enabled ? footer : null);
        }
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageResource(resId);
    }

    /**
     * Both indicators are the platform's indeterminate spinner, so no other style is drawn.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Colours of the refresh header, given as colour resource ids.
     */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        refreshHeader.setColors(ContextCompat.getColor(getContext(), indicatorColor),
                ContextCompat.getColor(getContext(), hintColor), ContextCompat.getColor(getContext(), backgroundColor));
    }

    /**
     * Colours of the load-more footer, given as colour resource ids.
     */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footer.setColors(ContextCompat.getColor(getContext(), indicatorColor),
                ContextCompat.getColor(getContext(), hintColor), ContextCompat.getColor(getContext(), backgroundColor));
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        footer.setHints(loading, noMore, noNetwork);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * A page failed to load: the footer shows the error hint and a tap on it retries.
     */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
        // Clears the loading flag, so the footer's tap handler can take over the retry.
        loadingData = false;
        footer.setState(LoadingFooter.STATE_NETWORK_ERROR);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        // Clearing noMore returns the footer to its normal state, and scroll-triggered loads
        // resume.
        footer.setState(noMore ? LoadingFooter.STATE_NO_MORE : LoadingFooter.STATE_NORMAL);
    }

    /**
     * Ends the running refresh or page load. The end of the list is told through setNoMore, so the
     * size of the page that arrived is not needed here.
     */
    public void refreshComplete(int pageSize) {
        // Each flag is checked separately, so one call ends whichever of a refresh and a page load
        // is running.
        if (refreshing) {
            refreshing = false;
            refreshHeader.refreshComplete();
        }
        if (loadingData) {
            loadingData = false;
            footer.setState(LoadingFooter.STATE_NORMAL);
        }
    }

    private void startRefresh() {
        refreshing = true;
        // A refresh starts the list again, so the end mark and any pending load are dropped; later
        // pages can then be requested.
        noMore = false;
        loadingData = false;
        footer.setState(LoadingFooter.STATE_NORMAL);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public boolean isScrolledToStart() {
        return isVertical() ? !canScrollVertically(-1) : !canScrollHorizontally(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = isVertical() ? event.getRawY() : event.getRawX();
        if (lastPosition == -1) {
            lastPosition = position;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a 40 px move gives a delta of 20, and onMove receives -20.
                float delta = (position - lastPosition) / DRAG_RATE;
                lastPosition = position;
                // The header is fed only at the start of the list and never while a refresh is
                // running.
                if (pullRefreshEnabled && !refreshing && isScrolledToStart()) {
                    refreshHeader.onMove(-delta);
                    // While the header is out, the drag resizes it instead of scrolling the list.
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                // Any up or cancel ends the gesture; the header is released only if the list is
                // still at its start.
                lastPosition = -1;
                if (pullRefreshEnabled && isScrolledToStart()) {
                    refreshHeader.release();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Requests a page only when scrolling comes to rest, and never while a refresh, a load,
        // the end mark or an error is pending, so one page is never asked for twice.
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || loadMoreListener == null || wrapperAdapter == null
                || refreshing || loadingData || noMore || footer.getState() == LoadingFooter.STATE_NETWORK_ERROR) {
            return;
        }
        // While all its rows fit on the screen (as before its first page is in), the list asks for
        // no further page.
        LayoutManager layoutManager = getLayoutManager();
        // For example, with 22 adapter items, a load starts only when position 21 is the last
        // visible one and fewer than 22 item views are laid out.
        if (layoutManager instanceof LinearLayoutManager && layoutManager.getChildCount() < wrapperAdapter.getItemCount()
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == wrapperAdapter.getItemCount() - 1) {
            // Set before onLoadMore runs, so a synchronous callback or a quick second scroll
            // cannot request again.
            loadingData = true;
            footer.setState(LoadingFooter.STATE_LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}
