/*
 * Supplies text rows for a dropdown-style list and highlights one of them. Each row is inflated
 * once and reused through a holder kept in its tag. setSelectedPosition forces a full refresh, so
 * the selected row gets one color and every other row a second color.
 */
package com.tencent.appstore.adapter.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nbc.appstore.R;

import java.util.List;

public class GirdDropDownAdapter extends BaseAdapter {

	private Context context;
    /**
     * Starts at 0, so row 0 is highlighted until set otherwise; -1 turns recoloring off.
     */
    private int selectedPosition;
    private List<String> items;

    public GirdDropDownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    static class DropDownViewHolder {
        TextView textView;
        DropDownViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.af);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DropDownViewHolder viewHolder;
        // A reused row already carries its holder in its tag, set when it was first inflated
        // below, so the view lookups are not repeated.
        if (view != null) {
            viewHolder = (DropDownViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.c_, null);
            viewHolder = new DropDownViewHolder(view) ;
            view.setTag(viewHolder);
        }
        bindItem(position, viewHolder);
        return view;
    }

    private void bindItem(int position, DropDownViewHolder holder) {
        holder.textView.setText(items.get(position));
        // With -1 no color is written, so a reused row keeps whatever color it last had.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.gw));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.gx));
            }
        }
    }

}
