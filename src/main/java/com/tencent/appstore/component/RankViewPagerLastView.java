/*
 * RelativeLayout used as RankCard's final rank page. It inflates its own layout, which contains a
 * RecyclerView, and exposes that list through getRecyclerView. The caller sets the list's layout
 * manager and adapter, then adds this wrapper to the pager.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nbc.appstore.R;

public class RankViewPagerLastView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    public RankViewPagerLastView(Context context) {
        super(context);
        init(context);
    }

    public RankViewPagerLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankViewPagerLastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this layout itself.
        View view = inflater.inflate(R.layout.dz, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.pn);
    }

    /**
     * Returns whatever findViewById found during construction, which is null if the layout has no
     * view with that id.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
