/*
 * Shows the new-game list in a BounceVRecyclerView. NewGameAdapter puts the first three apps into
 * one HAppCard3 card, then a title row, then one card for each remaining app. onCreateView builds
 * the views and runs initData only when a host activity exists. initData binds HomeSubCommVM's
 * new-game LiveData to the adapter and makes the first requestNewGame(true). Refresh and the error
 * page button also request with true, and load-more requests with false. The firstPage field,
 * shared by these callbacks, decides whether a list replaces or appends and whether a failure
 * shows the full error page.
 */
package com.tencent.appstore.activity.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.HomePageAdapter;
import com.tencent.appstore.component.HAppCard3;
import com.tencent.appstore.module.GetAppListEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.viewmodel.HomeSubCommVM;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.gclib.recyclerview.BounceVRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;
import java.util.List;

public class NewGameFragment extends BaseFragment {
    /**
     * Set in onCreateView; when it is null, no view is inflated and the fragment returns a null
     * view.
     */
    private FragmentActivity hostActivity;
    private BounceVRecyclerView recyclerView;

    private NormalErrorPage errorPage;
    private NewGameAdapter adapter;
    private HomeSubCommVM viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        View view = null;
        if (hostActivity != null) {
            view = inflater.inflate(com.nbc.appstore.R.layout.bh, null);
            initView(view);
            initData();
        }
        return view;
    }

    private void initView(View contentView) {
        recyclerView = (BounceVRecyclerView) contentView.findViewById(com.nbc.appstore.R.id.j_);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(com.nbc.appstore.R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new NewGameAdapter(getActivity());

        // The adapter is wrapped, so the later notifyDataSetChanged calls on
        // recyclerView.getAdapter() go to the WrapperAdapter rather than directly to
        // NewGameAdapter.
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(com.nbc.appstore.R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setHeaderViewColor(com.nbc.appstore.R.color.db, com.nbc.appstore.R.color.bw, android.R.color.white);
        recyclerView.setFooterViewColor(com.nbc.appstore.R.color.db, com.nbc.appstore.R.color.bw, android.R.color.white);
        // The footer shows "已经全部为你呈现" (everything has been shown) once there are no more pages,
        // and "加载失败" (load failed) on a load error.
        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((GetAppListEngine)viewModel.getEngine()).requestNewGame(false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raising firstPage before the request makes the reply replace the list and report
                // the page exposure again.
                firstPage = true;
                ((GetAppListEngine)viewModel.getEngine()).requestNewGame(true);
            }
        });

        errorPage = (NormalErrorPage) contentView.findViewById(com.nbc.appstore.R.id.fh);
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                // Retry hides the error page, shows the list again and requests the first page.
                errorPage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ((GetAppListEngine)viewModel.getEngine()).requestNewGame(true);
            }
        });
        // The error page reports under module 600104, the same module used in the exposures built
        // in initData and reportPage.
        STCommonInfoGC st = new STCommonInfoGC();
        st.moduleId = 600104;
        errorPage.setStInfo(st);
    }

    /**
     * True until the first non-null list arrives; refresh sets it back to true.
     */
    private boolean firstPage = true;
    private void initData() {
        BaseActivity activity = (BaseActivity) getActivity();
        // This exposure, with scene 1, becomes the adapter's base stat info. The top card uses it
        // as is, and each list card gets a copy with its own subId and app model.
        STInfoExposure exposure = StInfoFactory.newExposure(activity.getSourceScene(),
                activity.getSourceModule(), activity.getSourceSlot(), 600104, 1, 0, 0, null, null, null);
        adapter.setStInfo(exposure);
        // This is set inside onCreateView, before the first layout pass. That order matters
        // because onCreateViewHolder copies the tag into each card when it is created.
        adapter.sourceTag = JceCmd.GetAppList.toString()+"_1";
        viewModel = ViewModelProviders.of(this).get(HomeSubCommVM.class);
        viewModel.getNewGameAppList().observe(this, new Observer<List<SimpleGameAppInfo>>() {
            @Override
            public void onChanged(List<SimpleGameAppInfo> hAppInfos) {
                if (hAppInfos != null) {
                    if (firstPage) {
                        adapter.updateList(ModelConverter.gameAppInfoListToAppModel(hAppInfos), true);
                        firstPage = false;
                        // The page exposure is sent only when a first page arrives, not for
                        // appended pages.
                        reportPage(1);
                        // Three or fewer apps all fit inside the single top card, so the count
                        // passed is the adapter's single row.
                        if (hAppInfos.size() > 3)
                            recyclerView.refreshComplete(hAppInfos.size() -1 );
                        else
                            recyclerView.refreshComplete(adapter.getItemCount());
                    } else {
                        // Later pages are appended; an empty page changes nothing in the adapter,
                        // though refreshComplete still receives 0.
                        adapter.updateList(ModelConverter.gameAppInfoListToAppModel(hAppInfos), false);
                        recyclerView.refreshComplete(hAppInfos.size());
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
        viewModel.getNewGameFailCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer throwable) {
                // A first-page failure swaps the list for the error page: -800 selects error type
                // 3 and any other code selects type 2. A later-page failure only installs a retry
                // listener that requests the next page again.
                if (firstPage) {
                    if (throwable == -800) {
                        errorPage.setErrorType(3);
                    } else {
                        errorPage.setErrorType(2);
                    }
                    errorPage.reportErrorClick();
                    errorPage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void onRetry() {
                            ((GetAppListEngine)viewModel.getEngine()).requestNewGame(false);
                        }
                    });
                }
            }
        });
        viewModel.getNewGameHasNext().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only false is acted on; a true value leaves the no-more state as it is.
                if (!aBoolean) {
                    recyclerView.setNoMore(true);
                }
            }
        });

        viewModel.getEngine().requestNewGame(true);
    }

    /**
     * Sends the page exposure for module 600104 with the given scene id, using the host activity's
     * source scene, module and slot.
     */
    private void reportPage(int sceneId) {
        BaseActivity activity = (BaseActivity) getActivity();
        STInfoExposure exposure = StInfoFactory.newExposure(activity.getSourceScene(),
                activity.getSourceModule(), activity.getSourceSlot(), 600104, sceneId, 0, 100, null, null, null);
        StatReporter.reportCommon(exposure);
    }

    /**
     * Maps adapter rows onto the app list. Row 0 is the top card with the first three apps, row 1
     * is the title, and row r from 2 on shows items[r + 1].
     */
    private class NewGameAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<SimpleAppModel> items;
        /**
         * Adapter positions whose list card has already reported exposure, so that scrolling back
         * does not report the same card twice.
         */
        private List<Integer> shownPositions = new ArrayList<>();
        private STCommonInfoGC stInfo;
        /**
         * Whether the top card has reported its exposure for the current data set.
         */
        private boolean loaded = false;
        public String sourceTag;

        NewGameAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * A replace clears the items and both exposure trackers, so the new first page reports its
         * exposures again. An append skips null or empty lists and keeps the existing trackers.
         */
        public void updateList(List<SimpleAppModel> newItems, boolean replace) {
            if (replace) {
                shownPositions.clear();
                loaded = false;
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
            } else {
                if (newItems != null && newItems.size() > 0) {
                    items.addAll(newItems);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 1 builds the 223dp top card, type 2 builds a 32dp grey title row reading "新品首发"
            // (new releases), and any other type inflates a single-app card layout.
            if (viewType == 1) {
                HAppCard3 appCard = new HAppCard3(context);
                appCard.sourceTag = sourceTag;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(context, 223.0F));
                appCard.setLayoutParams(layoutParams);
                holder = new CardViewHolder(appCard);
            } else if (viewType == 2) {
                TextView contentView = new TextView(context);
                contentView.setText("新品首发");
                contentView.setTextSize(DisplayUtils.dpToPxSafe(context, 4.0F));
                contentView.setGravity(Gravity.CENTER_VERTICAL);
                contentView.setPadding(DisplayUtils.dpToPxSafe(context, 12.0F), 0, 0, 0);
                contentView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(context, 32.0F));
                contentView.setLayoutParams(layoutParams);
                holder = new TitleViewHolder(contentView);
            } else {
                View view = LayoutInflater.from(context).inflate(com.nbc.appstore.R.layout.bz, null);
                HomePageAdapter.AppCardViewHolder cardHolder = new HomePageAdapter.AppCardViewHolder(view);
                ((HomePageAdapter.AppCardViewHolder) cardHolder).appCard.fromScene = sourceTag;

                holder = cardHolder;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 1) {
                CardViewHolder cardHolder = (CardViewHolder)holder;
                cardHolder.cardView.setStInfo(stInfo);
                // The top card gets every item when there are three or fewer, otherwise the first
                // three through a subList view of items.
                if (items.size() <= 3) {
                    cardHolder.cardView.setAppList(items);
                } else {
                    cardHolder.cardView.setAppList(items.subList(0, 3));
                }
                // The top card reports its exposure once for each data set, however often it is
                // rebound.
                if (!loaded) {
                    cardHolder.cardView.reportExposure();
                    loaded = true;
                }
            } else if (type == 3) {
                // This guard matters because getItemCount yields type-3 rows only when there are
                // more than three items.
                if (items.size() > 3) {
                    HomePageAdapter.AppCardViewHolder cardHolder = (HomePageAdapter.AppCardViewHolder)holder;
                    // Rows 0 and 1 hold the card and the title, so row r shows items[r + 1]. With
                    // 5 items there are 4 rows: row 2 shows items[3] and row 3 shows items[4], the
                    // last one.
                    SimpleAppModel model = items.get(position + 1);
                    cardHolder.appCard.setSimpleAppModel(model);
                    STCommonInfoGC st = new STCommonInfoGC(stInfo);
                    // subId is the app's one-based position in items; for example, row 2 shows
                    // items[3] with subId 4.
                    st.subId = position + 2;
                    st.appModel = model;
                    cardHolder.appCard.setStInfo(st);
                    // Each row position reports its exposure at most once until the next replace.
                    if (!shownPositions.contains(position)) {
                        cardHolder.appCard.reportExposure();
                        shownPositions.add(position);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the top card, position 1 the title, and every later position a
            // single-app card.
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            } else {
                return 3;
            }
        }

        // The first three apps share one card, followed by a title row and the remaining apps
        @Override
        public int getItemCount() {
            // For example, 5 items give 5 - 3 + 2 = 4 rows. Three or fewer items, including none,
            // give a single row holding the top card.
            return items.size() > 3 ? items.size() - 3 + 2 : 1;
        }

        public void setStInfo(STCommonInfoGC st) {
            // Must be set before rows are bound; the top card uses this object and each list card
            // copies it.
            this.stInfo = st;
        }

        /**
         * Gives the top-card row typed access to its HAppCard3 view.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {
            public HAppCard3 cardView;

            public CardViewHolder(View itemView) {
                super(itemView);
                try {
                    cardView = (HAppCard3) itemView;
                } catch (Throwable t) {}
            }
        }

        /**
         * Gives the title row typed access to its TextView.
         */
        class TitleViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                try {
                    titleView = (TextView)itemView;
                } catch (Throwable t) {}
            }
        }
    }
}
