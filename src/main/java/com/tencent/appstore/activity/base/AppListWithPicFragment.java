/*
 * Base for screens that show a header picture with a title above a list of app cards. onCreate
 * reads the scene and model ids from the arguments. onCreateView inflates the layout, builds the
 * list with pull-to-refresh turned off, starts the subclass's loadData and shows the loading view;
 * the subclass then calls showContent and feeds the inner adapter through setPicUrl, setTitle and
 * updateData. The adapter reserves row 0 for the header and maps each later row to appList at
 * position - 1. It attaches stats info built from the hosting activity and the two ids, and
 * reports each row's exposure once.
 */
package com.tencent.appstore.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.HomePageAdapter;
import com.tencent.appstore.viewmodel.HomeSubCommVM;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带图片和应用列表的Fragment
 */
public abstract class AppListWithPicFragment extends BaseFragment{
    public static String TAG = "AppListWithPicFragment";

    public static String KEY_TYPE = "key_type";
    public static String KEY_SCENE = "key_scene";
    public static String KEY_MODEL = "key_model";

    protected LRecyclerView recyclerView;
    protected AppListAdapter adapter;
    protected LoadingView loadingView;
    protected NormalErrorPage errorPage;
    protected HomeSubCommVM viewModel;

    /**
     * Both ids stay 0 when there is no arguments bundle, when a key is missing (getInt's default)
     * or when reading throws.
     */
    protected int sceneId = 0;
    protected int modelId = 0;

    protected boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any failure while reading the ids is swallowed, which leaves them at their defaults.
            try {
                sceneId = bundle.getInt(KEY_SCENE);
                modelId = bundle.getInt(KEY_MODEL);
            } catch (Throwable ignore) {
            }
        }
    }

    private void initViews(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.gs);
        adapter = new AppListAdapter(getActivity());
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setHeaderViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");

        loadingView = (LoadingView) view.findViewById(R.id.fi);
        errorPage = (NormalErrorPage) view.findViewById(R.id.fh);

        // Pull-to-refresh is turned off and no refresh or load-more listener is set, so every data
        // change comes from the subclass calling the adapter.
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bc, null);
        initViews(view);
        loadData();
        // The loading view is shown after loadData returns, so the subclass's showContent has to
        // come after this point for the list to stay visible.
        showLoading();
        return view;
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    protected abstract void loadData();

    protected abstract void onSceneChanged(int sceneId);


    class AppListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<SimpleAppModel> appList;
        private String picUrl;
        public String label;
        private String title;

        /**
         * Positions whose exposure has already been reported. The list is never cleared, so after
         * a refresh through updateData a position seen before is not reported again.
         */
        private List<Integer> shownPositions = new CopyOnWriteArrayList<>();

        public AppListAdapter(Context context) {
            this.context = context;
            appList = new ArrayList<>();
            // Starting with empty strings lets the header row bind before any picture or title has
            // been set.
            picUrl = "";
            title = "";
        }

        public void setPicUrl(String url) {
            this.picUrl = url;
            notifyDataSetChanged();
        }

        public void setTitle(String title) {
            this.title = title;
            notifyDataSetChanged();
        }

        /**
         * 更新列表数据
         */
        public void updateData(List<SimpleAppModel> models, boolean isRefresh) {
            // A refresh replaces the whole list, even with an empty one, and models must not be
            // null here because addAll would throw. An append ignores a null or empty list and
            // skips the notify.
            if (isRefresh) {
                appList.clear();
                appList.addAll(models);
                notifyDataSetChanged();
            } else {
                if (models != null && models.size() > 0) {
                    appList.addAll(models);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            RecyclerView.ViewHolder holder = null;
            // Type 1 is the header row, as returned by getItemViewType for position 0.
            if (type == 1) {
                View picView = LayoutInflater.from(context).inflate(R.layout.cc, null);
                holder = new PicViewHolder(picView);
            } else {
                View view = LayoutInflater.from(Global.getApp()).inflate(R.layout.bz, null);
                holder = new HomePageAdapter.AppCardViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderP, int position) {
            if (holderP instanceof PicViewHolder) {
                PicViewHolder holder = (PicViewHolder) holderP;
                holder.picView.loadImage(picUrl, R.drawable.g5,
                        TXImageView.ImageType.NETWORK_IMAGE_MIDDLE);

                // Stretches the picture to the display width; if anything here throws, the image
                // keeps the width from its layout.
                try {
                    int maxWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                    ViewGroup.LayoutParams layoutParams = holder.picView.getLayoutParams();
                    layoutParams.width = maxWidth;
                    holder.picView.setLayoutParams(layoutParams);
                    holder.picView.setMaxWidth(maxWidth);
                } catch (Exception e) {}
                holder.titleView.setText(title);
            } else if (holderP instanceof HomePageAdapter.AppCardViewHolder) {
                HomePageAdapter.AppCardViewHolder holder = (HomePageAdapter.AppCardViewHolder) holderP;

                // Row 0 is the header, so adapter position 3 shows appList entry 2.
                final SimpleAppModel appModel = appList.get(position - 1);
                holder.appCard.setSimpleAppModel(appModel);
                holder.appCard.fromScene = label;

                // The hosting activity must be a BaseActivity, because its source scene, module
                // and slot fill the stats info.
                BaseActivity activity = (BaseActivity) getActivity();
                STCommonInfoGC info = new STCommonInfoGC();
                info.logType = activity.getSourceScene();
                info.pageType = activity.getSourceModule();
                info.pageId = activity.getSourceSlot();
                info.moduleId = sceneId;
                info.subType = modelId;
                // subId is the adapter position, which counts the header, so the first app card
                // reports 1.
                info.subId = position;
                info.appModel = appModel;
                holder.appCard.setStInfo(info);

                // 每个位置只上报一次曝光
                if (!shownPositions.contains(position)) {
                    holder.appCard.reportExposure();
                    shownPositions.add(position);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 2;
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so an empty app list still shows one row.
            return appList.size() + 1;
        }

        class PicViewHolder extends RecyclerView.ViewHolder {
            public TXImageView picView;
            public TextView titleView;
            public PicViewHolder(View itemView) {
                super(itemView);
                picView = (TXImageView) itemView.findViewById(R.id.m4);
                titleView = (TextView) itemView.findViewById(R.id.m5);
            }
        }

    }
}
