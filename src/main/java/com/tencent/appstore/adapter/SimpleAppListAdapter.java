package com.tencent.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds SimpleAppModel rows into cards inflated from R.layout.bz, reusing HomePageAdapter's
 * AppCardViewHolder. Each bind builds an exposure record from the public st* fields and the
 * 1-based position, attaches it to the card, and reports it the first time that position is bound.
 * Callers fill the list through addApps or replaceApps.
 */
public class SimpleAppListAdapter extends RecyclerView.Adapter {
    public List<SimpleAppModel> appModels = new ArrayList();
    private Context context;

    public int stFromId;
    public int stSceneId;
    public int stSlotId;
    public int stModelId;
    public int stPageId;
    /**
     * 页面标识, 创建 ViewHolder 时传给每个 AppCard
     */
    public String pageTag;
    /**
     * Reported positions, stored as subId strings. The list is never cleared, so replaceApps does
     * not make old positions report again.
     */
    private List<String> reportedPositions = new ArrayList<>();

    public SimpleAppListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // pageTag is read only here, so changing it later affects only holders created afterwards.
        View convertView = LayoutInflater.from(context).inflate(R.layout.bz, null);
        HomePageAdapter.AppCardViewHolder holder = new HomePageAdapter.AppCardViewHolder(convertView);
        holder.appCard.fromScene = pageTag;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        // Each record is built from the st* field values at bind time, so those fields need their
        // values before the first row is bound.
        SimpleAppModel model = appModels.get(i);
        //上报模式
        STCommonInfoGC exposureSt = StInfoFactory.newExposure(
                stSceneId, stSlotId, stModelId, stPageId,
                stFromId, i + 1, 101,
                model, "", ""
        );
        HomePageAdapter.AppCardViewHolder itemHolder = (HomePageAdapter.AppCardViewHolder) v;
        itemHolder.footerView.setVisibility(View.VISIBLE);
        itemHolder.appCard.setSimpleAppModel(model);
        // subId is set again to i + 1 (for example, the third row gets 3), and that number is the
        // key for the once-only report.
        exposureSt.subId = i + 1;
        itemHolder.appCard.setStInfo(exposureSt);

        if (!reportedPositions.contains(String.valueOf(exposureSt.subId))) {
            StatReporter.reportCommon(exposureSt);
            reportedPositions.add(String.valueOf(exposureSt.subId));
        }
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    public void addApps(List<SimpleAppModel> apps) {
        appModels.addAll(apps);
        notifyDataSetChanged();
    }

    public void replaceApps(List<SimpleAppModel> apps) {
        appModels.clear();
        appModels.addAll(apps);
        notifyDataSetChanged();
    }

}
