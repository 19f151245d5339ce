/*
 * Supplies screenshot images, given as URL strings, to an adapter-backed view on the app detail
 * screen. getView inflates a row only when no recycled view is passed in, caches the image and
 * first-item marker in a SnapViewHolder stored as the view's tag, and on every call sets the
 * marker's visibility and loads the URL for that position. The fixedSize flag resizes the image
 * only when a row is first inflated.
 */
package com.tencent.appstore.appdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nbc.appstore.R;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

import java.util.ArrayList;

/**
 * 「应用详情-截图」模块中使用的适配器
 */
public class AppDetailSnapsAdapter
        extends ArrayAdapter<String> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list passed to the superclass constructor; getCount reads its size directly.
     */
    private ArrayList<String> snaps = new ArrayList<String>();
    private boolean fixedSize;

    public AppDetailSnapsAdapter(Context context, ArrayList<String> snaps, boolean fixedSize) {
        super(context, R.layout.bs, snaps);
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.snaps = snaps;
        this.fixedSize = fixedSize;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SnapViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bs, parent, false);
            holder = new SnapViewHolder();
            holder.image = (TXImageView) convertView.findViewById(R.id.kf);
            holder.firstMark = convertView.findViewById(R.id.ke);
            // The size is fixed at 250 by 150 dp, converted to pixels for the device, only when
            // the row is created; reused rows keep it because fixedSize is set once per adapter.
            if (this.fixedSize) {
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.width = DisplayUtils.dpToPxSafe(context, 250F);
                layoutParams.height = DisplayUtils.dpToPxSafe(context, 150F);
                holder.image.setLayoutParams(layoutParams);
            }
            convertView.setTag(holder);
        } else {
            holder = (SnapViewHolder) convertView.getTag();
        }

        // The marker is set both ways on each call because a recycled row may earlier have shown
        // position 0.
        if (position == 0) {
            holder.firstMark.setVisibility(View.VISIBLE);
        } else {
            holder.firstMark.setVisibility(View.GONE);
        }

        if (position < getCount()) {
            // Loads this position's URL as a network icon image into the cached view.
            holder.image.loadImage(getItem(position), R.drawable.fb,
                    TXImageView.ImageType.NETWORK_IMAGE_ICON);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return snaps.size();
    }

    private static class SnapViewHolder {
        public TXImageView image;
        public View firstMark;
    }
}
