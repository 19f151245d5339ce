/*
 * Wraps the inner adapter's positions: each inner position is shifted by one when a header is set,
 * and the footer, if set, comes after the last inner item. An observer on the inner adapter
 * forwards its range notifications shifted by the header count, while moves and whole-set changes
 * become a full refresh. Header and footer get reserved view types and non-recyclable holders
 * built around the single views handed in. Every other call goes to the inner adapter with the
 * position minus the header count.
 */
package com.tencent.gclib.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list's own adapter with the refresh header as its first item and the load-more footer
 * as its last; both are handed in by the {@link LRecyclerView} it is set on. Changes announced by
 * the inner adapter are passed on with positions shifted past the header.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The inner adapter's own view types must differ from these two, or onCreateViewHolder would
     * treat its items as header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter innerAdapter;
    private View header;
    private View footer;

    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // The header count is read when each notification arrives, so a header set later shifts
        // later notifications.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, with a header set, an inner change at position 3 is reported at
                // position 4.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a whole-set change instead of a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    void setHeader(View header) {
        // Passing the same view again does nothing. A new view or null changes the item count, so
        // the whole list is refreshed.
        if (this.header != header) {
            this.header = header;
            notifyDataSetChanged();
        }
    }

    void setFooter(View footer) {
        if (this.footer != footer) {
            this.footer = footer;
            notifyDataSetChanged();
        }
    }

    private int getHeaderCount() {
        return header == null ? 0 : 1;
    }

    private boolean isHeader(int position) {
        return header != null && position == 0;
    }

    private boolean isFooter(int position) {
        // For example, 5 inner items plus a header and a footer give a count of 7, with the footer
        // at 6. With no footer set, no position counts as footer.
        return footer != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + getHeaderCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        // For example, with a header set, list position 1 is inner position 0.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            // Header and footer have no stable id.
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? header : footer;
            // The one header (footer) view is reused; it must leave any earlier parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            // Marked non-recyclable so the list does not pool these holders or rebind them to
            // another position.
            holder.setIsRecyclable(false);
            return holder;
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer are never bound; they change only through their own state methods.
        if (!isHeader(position) && !isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    private boolean isInner(RecyclerView.ViewHolder holder) {
        // Compared by view identity, because header and footer holders wrap exactly those views.
        return holder.itemView != header && holder.itemView != footer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Header and footer holders are kept away from the inner adapter, which only ever sees
        // holders it created.
        if (isInner(holder)) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (isInner(holder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }
}
