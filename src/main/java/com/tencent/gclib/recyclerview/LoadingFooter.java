/*
 * Shows the end of a list as one of four states: nothing, a spinning indicator with the loading
 * text, the no-more text, or the error text. The view is a centred row holding the spinner and a
 * text, and its sizes come from the pull-to-refresh trigger dimension. setState picks which
 * children are visible and which text to show. setHints and setColors can be called at any time,
 * and setHints reapplies the current state so new texts show at once.
 */
package com.tencent.gclib.recyclerview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.basemodule.R;

/**
 * Load-more footer, the last item of an {@link LRecyclerView}: empty while idle, a spinner with
 * the loading hint while a page loads, and the no-more or network-error hint at the end.
 */
public class LoadingFooter extends LinearLayout {
    /**
     * These are the values for setState. Any other value shows the hint and no spinner, with the
     * error text.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NETWORK_ERROR = 3;

    private final ProgressBar progressBar;
    private final TextView hintView;
    private String loadingHint;
    private String noMoreHint;
    private String errorHint;
    private int state = STATE_NORMAL;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Padding is a quarter of the trigger size. For example, an 80 px trigger gives 20 px of
        // padding and a 40 px spinner.
        int padding = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_trigger_size) / 4;
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        hintView = new TextView(context);
        int iconSize = padding * 2;
        addView(progressBar, new LinearLayout.LayoutParams(iconSize, iconSize));
        addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView layout params let the footer be returned directly as a list item, filling
        // the list's width and wrapping its content height.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHints(context.getString(R.string.refresh_list_loading_refreshing_from_end_v6),
                context.getString(R.string.refresh_list_loading_loadfinish),
                context.getString(R.string.refresh_loading_fail_v6));
    }

    void setHints(String loading, String noMore, String networkError) {
        loadingHint = loading;
        noMoreHint = noMore;
        errorHint = networkError;
        // Reapplies the current state so the new texts appear without a state change.
        setState(state);
    }

    void setColors(int indicatorColor, int hintColor, int backgroundColor) {
        progressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        hintView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        hintView.setVisibility(state == STATE_NORMAL ? GONE : VISIBLE);
        // Every state other than loading and no-more gets errorHint. In STATE_NORMAL that text is
        // set but stays hidden, because the hint view is GONE.
        hintView.setText(state == STATE_LOADING ? loadingHint : state == STATE_NO_MORE ? noMoreHint : errorHint);
    }
}
