/*
 * Renders GoodNewAppCard items as full-width AppItemBig rows in a RecyclerView. Binding fills each
 * row from its card and shows the online time only when it differs from the row above. Each row
 * also gets its own copy of the shared statistics info, with subId set to the 1-based position.
 * Exposure is reported the first time each position is bound.
 */
package com.tencent.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.appstore.component.AppItemBig;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.ArrayList;
import java.util.List;

// 文件 : AppItemBigAdapter.java
// 描述 : app item
public class AppItemBigAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GoodNewAppCard> items = new ArrayList<>();
    private STCommonInfoGC stCommonInfo;
    /**
     * Positions already reported. The list is never cleared, so after the items are replaced, a
     * position that was reported before is not reported again.
     */
    private List<Integer> boundPositions = new ArrayList<>();
    public String sectionTitle;

    public AppItemBigAdapter(Context context) {
        this.context = context;
    }

    /**
     * When clearData is false, the old items are dropped before the new ones are added; when it is
     * true, the new items are appended. In both cases the whole list is redrawn.
     */
    public void addItems(List<GoodNewAppCard> newItems ,boolean clearData){
        if (!clearData) {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setStCommonInfo(STCommonInfoGC stCommonInfo) {
        this.stCommonInfo = stCommonInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        AppItemBig itemView = new AppItemBig(context);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    public void bindItemHolder(ItemViewHolder holder, int position) {
        GoodNewAppCard item = items.get(position);
        holder.appItem.setSimpleAppModel(item.appModel);
        holder.appItem.setBigPic(item.pictureUrl);
        holder.appItem.setDescription(item.description);
        holder.appItem.setCommentStr(item.praiseText);
        if (position > 0) {
            GoodNewAppCard before = items.get(position - 1);
            // Uses endsWith on the previous row's text. For example, "xab" after "ab" hides the
            // time, while "ab" after "xab" shows it. The first row always shows its time.
            if (item.updateTime.endsWith(before.updateTime)) {
                holder.appItem.hideOnlineTime();
            } else {
                holder.appItem.setOnlineTime(item.updateTime);
            }
        } else {
            holder.appItem.setOnlineTime(item.updateTime);
        }

        holder.appItem.fromScene = sectionTitle;

        // Copying leaves the shared info untouched while each row sets its own subId and app. For
        // example, position 0 is reported as subId 1.
        STCommonInfoGC stCommonInfoCopy = new STCommonInfoGC(stCommonInfo);
        stCommonInfoCopy.subId = position + 1;
        stCommonInfoCopy.appModel = item.appModel;
        holder.appItem.setStInfo(stCommonInfoCopy);
        if (!boundPositions.contains(position)) {
            holder.appItem.reportExpose();
            boundPositions.add(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public AppItemBig appItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            appItem = (AppItemBig) itemView;
        }
    }
}
