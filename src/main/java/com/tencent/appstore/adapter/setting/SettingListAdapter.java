/*
 * Shows one SettingListItem row per SettingItemData: a title beside a switch whose listener and
 * on/off state come from the data object. Rows are created plainly and filled on bind, and a null
 * list gives zero rows.
 */
package com.tencent.appstore.adapter.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.basemodule.st.wsd.listener.ViewStateListener;

import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SettingItemData> items;

    public SettingListAdapter(Context context, List<SettingItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingListItem item = new SettingListItem(context);

        return new SettingViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && items != null) {
            SettingItemData data = items.get(position);
            SettingViewHolder settingHolder = (SettingViewHolder) holder;
            settingHolder.item.titleView.setText(data.title);
            // Listener and state are set again on every bind because rows are reused across
            // positions.
            settingHolder.item.switchButton.setOnSwitchListener(data.listener);
            settingHolder.item.switchButton.setSwitchState(data.checked);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private class SettingViewHolder extends RecyclerView.ViewHolder {

        SettingListItem item;

        public SettingViewHolder(View itemView) {
            super(itemView);
            item = (SettingListItem) itemView;
        }

    }

    /**
     * Plain holder for one row: its title, whether the switch starts on, and the listener handed
     * to the switch.
     */
    public static class SettingItemData {
        public ViewStateListener listener;
        public boolean checked;
        public String title;
    }

}
