/*
 * Feeds a GridView with sub-category names, one cell per NewCategoryInfo showing its categoryName,
 * with the cell's divider hidden at positions 2 and 5. Views are recycled through a GridItemHolder
 * stored as each view's tag, so the id lookups run only when a cell is first inflated.
 */
package com.tencent.appstore.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.protocol.jce.NewCategoryInfo;

import java.util.ArrayList;

public class CategoryGridViewAdapter extends BaseAdapter {

    private ArrayList<NewCategoryInfo> categories = new ArrayList<>();

    LayoutInflater inflater;

    private Context context;

    public CategoryGridViewAdapter(Context context, ArrayList<NewCategoryInfo> categories) {
        this.context = context;
        // The list is kept by reference, so getCount, getItem and getView all read whatever the
        // caller's list holds; it must not be null, as getCount calls size() on it.
        this.categories = categories;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if (convertView == null) {
            holder = new GridItemHolder();

            convertView = inflater.inflate(
                    R.layout.e9, null);
            holder.title = (TextView) convertView.findViewById(R.id.qc);
            holder.divider = convertView.findViewById(R.id.qb);
            // The holder is stored as the tag so the recycled branch below can get the child views
            // back without searching again.
            convertView.setTag(holder);

        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        // grid view需要处理一下去掉分隔线
        if (position == 2 || position == 5) {
            holder.divider.setVisibility(View.GONE);
        } else {
            // The divider is reset to VISIBLE for every index except 2 and 5; this is needed
            // because a recycled cell may still carry GONE from an earlier position.
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.title.setText(categories.get(position).categoryName);

        return convertView;
    }

    class GridItemHolder {
        private View divider;
        private TextView title;
    }

}
