/*
 * Builds a home column with a title, a "more" link and a horizontal list of app tiles. bindData
 * sets the title, wires the link to the common sub-page route, and installs a new inner adapter
 * over the column's newGameList. The adapter creates AppItemViewHolder tiles, binds each one,
 * reports each 1-based slot's exposure once, and gives each tile its own statistics record. The
 * list of reported slots lives on the outer holder, so it outlasts adapter replacement until a
 * bind with recreated set to true clears it.
 */
package com.tencent.appstore.home.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.appstore.activity.HomeCommonActivity;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.protocol.jce.OemHomePageColumnInfo;
import com.tencent.protocol.jce.OemSimpleAppInfo;

import java.util.ArrayList;
import java.util.List;

public class GameColumnViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LayoutInflater inflater;

    private TextView titleText;
    private TextView moreText;
    private RecyclerView recyclerView;
    /**
     * Holds the 1-based positions already reported as exposed, shared by every adapter this holder
     * creates.
     */
    private List<Integer> reportedPositions = new ArrayList<>();

    private View itemView;
    /**
     * Starts as an empty record, so subType can be read before setStCommonInfo is called.
     */
    private STCommonInfoGC stInfo = new STCommonInfoGC();

    /**
     * Copied into each tile when the tile is created; changing it later does not update tiles that
     * already exist.
     */
    public String fromScene;

    public GameColumnViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.itemView = itemView;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        titleText = (TextView) itemView.findViewById(R.id.fu);
        moreText = (TextView) itemView.findViewById(R.id.oe);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.of);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * rankInfo and its newGameList must be non-null: the name is read directly, and the adapter
     * sizes itself from the list.
     */
    public void bindData(OemHomePageColumnInfo rankInfo, boolean recreated) {
        titleText.setText(rankInfo.name);
        if (recreated) {
            // Only a recreated bind forgets earlier exposures. A plain rebind keeps them, so the
            // same slots are not reported twice.
            reportedPositions.clear();
        }

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 stands for the "more" link, while tiles use positions from 1.
                reportClick(stInfo.subType, 0);
                Bundle bundle = new Bundle();
                bundle.putString("key_type", String.valueOf(HomeCommonActivity.PageType.NEW_GAME.ordinal()));
                bundle.putString("key_source_scene", String.valueOf(6001));
                bundle.putString("key_source_module", String.valueOf(2));
                bundle.putString("key_source_slot", String.valueOf(1));
                bundle.putInt("key_indicator_position", 0);
                ARouter.getInstance().build("/main/commonsub").with(bundle).navigation();
            }
        });
        // A new adapter on each bind means fresh tile holders are created.
        AppListAdapter adapter = new AppListAdapter(rankInfo.newGameList);
        recyclerView.setAdapter(adapter);
    }

    public void setStCommonInfo(STCommonInfoGC info) {
        this.stInfo = info;
    }

    /**
     * 上报曝光事件或者点击事件
     */
    private void reportExpose(int subType, int position, SimpleAppModel simpleAppModel, int actionType) {
        StatReporter.reportCommon(StInfoFactory.newExposure(0, 0, 0, 6001, subType, position, actionType, simpleAppModel, null, null));
    }
    private void reportClick(int subType, int position) {
        StatReporter.reportCommon(StInfoFactory.newClick(0, 0, 0, 6001, subType, position, 200, null));
    }

    private class AppListAdapter extends RecyclerView.Adapter {
        private ArrayList<OemSimpleAppInfo> appList = new ArrayList<>();

        public AppListAdapter(ArrayList<OemSimpleAppInfo> rankList){
            this.appList = rankList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent; AppItemViewHolder sets its own LayoutParams afterwards.
            View view = inflater.inflate(R.layout.e0, null);
            AppItemViewHolder holder = new AppItemViewHolder(view, context);
            holder.fromScene = fromScene;
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Converts the protocol entry on every bind. After the exposure check, the tile gets a
            // record with scene 6001, this column's subType and the 1-based slot.
            SimpleAppModel simpleAppModel = ModelConverter.oemSimpleAppInfo2SimpleAppModel(appList.get(position));
            ((AppItemViewHolder) holder).bind(simpleAppModel);
            // Exposure uses the 1-based slot, so adapter position 0 is reported as slot 1 with
            // action 101.
            if (!reportedPositions.contains(position + 1))  {
                reportExpose(stInfo.subType, position+1, simpleAppModel, 101);
                reportedPositions.add(position+1);
            }
            ((AppItemViewHolder) holder).setStCommonInfo(new STCommonInfoGC(0, 0, 0, 6001, stInfo.subType, position+1, 200, simpleAppModel));
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }
    }
}
