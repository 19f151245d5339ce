/*
 * Shows game search results for one keyword in a paged list, with an optional promotional card
 * above them. startSearch resets the shared result state (appModels, adItem, firstItemAdEnabled,
 * firstPage), registers SearchResultListener with the SearchEngine singleton and requests the
 * first page. The listener's callbacks append converted apps to appModels, switch between the
 * loading, list, empty and error views, and can request further pages on their own.
 * SearchResultAdapter reads appModels and adItem directly: the first app sits at position 0, two
 * ad slots at positions 1 and 2, and the remaining apps follow. The callbacks touch the views
 * without null checks, so onCreate must have built them first.
 */
package com.tencent.appstore.search.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.tencent.appstore.home.viewholder.ThreePicCardViewHolder;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.search.engine.SearchCallbackAdapter;
import com.tencent.appstore.search.engine.SearchEngine;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemMaterialADItem;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    /**
     * Cached activity used by the adapter's inflaters and view holders.
     */
    private Context context;
    //内部单独的头和列表
    private LRecyclerView recyclerView;
    //列表适配器
    private SearchResultAdapter resultAdapter;
    //加载进度页
    private View loadingView;
    //没有搜索结果页面
    private TextView noResultView;
    //网络错误页面
    private NormalErrorPage errorPage;
    //搜索结果应用
    private List<SimpleAppModel> appModels = new ArrayList<>();
    //是否显示广告组件
    private boolean firstItemAdEnabled = false;
    //广告
    private OemMaterialADItem adItem = null;
    //搜索关键词
    private String keyword = "";
    //来源
    private String source = "03";
    //搜索结果回调
    private SearchResultListener resultListener;
    //第一页
    private boolean firstPage = true;

    /**
     * The listener is created once, so the same instance is registered with SearchEngine on every
     * startSearch call.
     */
    public SearchResultFragment(){
        resultListener = new SearchResultListener();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks views up by id inside this content, so the layout is set before it runs.
        setContentLayout(R.layout.bm);
        context = getActivity();
        initViews();
    }

    private void initViews() {
        loadingView = findView(R.id.fi);
        recyclerView = (LRecyclerView) findView(R.id.j_);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh is off, so only load-more at the bottom of the list fetches data.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setHeaderViewColor(R.color.db,R.color.bw,android.R.color.white);
        recyclerView.setFooterViewHint(" ","已经全部为你呈现",
                "加载失败");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page of the current keyword; true is passed only
                // when a search starts afresh. Results come back through resultListener.
                SearchEngine.getInstance().searchGames(keyword,false);
            }
        });
        resultAdapter = new SearchResultAdapter();
        // cmd is copied into each app card's fromScene when it is bound.
        resultAdapter.cmd = JceCmd.SearchGame.toString();
        recyclerView.setAdapter(new WrapperAdapter(resultAdapter));

        noResultView = (TextView) findView(R.id.k1);
        errorPage = (NormalErrorPage) findView(R.id.fw);
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(final View clickedView) {
                // Retry acts only while the error page is showing. It shows the loading view,
                // marks firstPage so the next callback treats results as new, re-runs the search
                // and fetches hot words when none are cached.
                if(errorPage.getVisibility() == View.VISIBLE){
                    showListPage();
                    firstPage = true;
                    SearchEngine.getInstance().searchGames(keyword,true);
                    if(SearchEngine.getInstance().getCachedHotWords() == null
                            || SearchEngine.getInstance().getCachedHotWords().size() == 0){
                        SearchEngine.getInstance().requestHotWords();
                    }
                    // Old results and the ad are dropped so the reload does not append to stale
                    // items.
                    appModels.clear();
                    adItem = null;
                    firstItemAdEnabled = false;
                }
            }
        });
    }
    /**
     * Resets all per-search state before requesting. When onCreate has not yet built the views,
     * the view updates are skipped but the request and the page exposure still go out.
     * notifyDataSetChanged with an empty appModels makes getItemCount 0, which clears the old
     * rows, and exposedPositions is emptied so the new results report exposure again.
     */
    public void startSearch(String keyword,String source){
        this.source = source;
        this.keyword = keyword;
        appModels.clear();
        adItem = null;
        firstItemAdEnabled = false;
        firstPage = true;
        if(resultAdapter != null && recyclerView != null && noResultView != null){
            showListPage();
            resultAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.INVISIBLE);
            noResultView.setVisibility(View.INVISIBLE);
            resultAdapter.exposedPositions.clear();
        }
        // The listener is registered before the request so that the first page's callback reaches
        // it.
        SearchEngine.getInstance().register(resultListener);
        SearchEngine.getInstance().searchGames(keyword,true);
        // Page-level exposure carrying the keyword and source of this search.
        reportExposure();
    }
    private class SearchResultListener extends SearchCallbackAdapter{
        @Override
        public void onSearchGameSuccess(boolean hasNext, List<SimpleGameAppInfo> appList,int totalCount, boolean hasRelativeApp) {
            LogUtils.logInfo("GAME_CENTER_SearchResultFragment", "<onGetSearchResultSucceed> hasNext = " + hasNext + ", appList = " + appList
                    + ", hasRelativeApp = " + hasRelativeApp
                    + ", totalCount = " + totalCount);
            // Auto-fetch: when more pages exist and both the apps collected so far (counted before
            // this page is added) and this page hold fewer than 6, the next page is requested at
            // once. Example: a first page of 4 with hasNext gives 0<6 and 4<6, so page two is
            // requested; if it brings 3, the check is 4<6 and 3<6, so page three follows.
            if(hasNext && appModels.size() < 6 && appList.size() < 6){
                SearchEngine.getInstance().searchGames(keyword,false);
            }
            // The first-app download hook in the adapter turns on only once the first page brings
            // at least one app.
            if(firstPage && appList.size() >0){
                firstItemAdEnabled = true;
            }
            recyclerView.refreshComplete(appList.size());
            appModels.addAll(ModelConverter.gameAppInfoListToAppModel(appList));
            resultAdapter.notifyDataSetChanged();
            // Only the first page hides the full-screen loading view; later pages rely on the list
            // footer.
            if(firstPage){
                loadingView.setVisibility(View.INVISIBLE);
                firstPage = false;
            }
            recyclerView.setNoMore(!hasNext);
            //没有结果的处理
            if(appModels.size() == 0){
                // With no apps but hasNext, the auto-fetch above has already requested the next
                // page (0<6 and an empty page <6). The empty page is therefore held back and the
                // list stays hidden until a later page decides.
                if(!hasNext){
                    showEmptyPage();
                }
                recyclerView.setVisibility(View.INVISIBLE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSearchGameFailed(int errorCode) {
            LogUtils.logInfo("GAME_CENTER_SearchResultFragment", "<onGetSearchResultFailed> errorCode = " + errorCode);
            if (firstPage) {
                if (errorCode == -800) {
                    errorPage.setErrorType(3);
                } else {
                    errorPage.setErrorType(2);
                }
                showErrorPage();
            } else {
                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                    @Override
                    public void onRetry() {
                        SearchEngine.getInstance().searchGames(keyword,false);
                    }
                });
            }
        }

        @Override
        public void onRelatedMaterialSuccess(List<OemMaterialADItem> materialADItemList) {
            LogUtils.logInfo("GAME_CENTER_SearchResultFragment","<onGetRelatedMaterialListSucceed> materialADItemList = " + materialADItemList);
            if(materialADItemList != null && materialADItemList.size() > 0){
                adItem = materialADItemList.get(0);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Adapter over the fragment's appModels and adItem. Rows are app cards, except positions 1 and
     * 2, which are ad card variants that stay collapsed unless an ad with pictures is present.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public String cmd;
        /**
         * zeroLayoutParams collapses a hidden ad row to no size; matchWrapParams restores full
         * width and content height when it is shown.
         */
        private ViewGroup.LayoutParams zeroLayoutParams = new ViewGroup.LayoutParams(0, 0);
        private ViewGroup.LayoutParams matchWrapParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /**
         * Indices of apps whose exposure has already been reported, so that scrolling back does
         * not report them again until startSearch clears the list.
         */
        public List<Integer> exposedPositions = new ArrayList<>();

        public SearchResultAdapter(){

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Types 2 and 3 are the two ad card variants. They are inflated gone and zero-sized so
            // they take no space until onBindViewHolder finds an ad for them.
            if (viewType == 2) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.dr, null);
                //默认隐藏
                itemView.setLayoutParams(zeroLayoutParams);
                itemView.setVisibility(View.GONE);
                viewHolder = new ThreePicCardViewHolder(context, itemView, 1);
            } else if (viewType == 3) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.ea, null);
                itemView.setLayoutParams(zeroLayoutParams);
                itemView.setVisibility(View.GONE);
                viewHolder = new ThreePicCardViewHolder(context, itemView, 2);
            } else {
                View itemView = layoutInflater.inflate(R.layout.bz, null);
                viewHolder = new HomePageAdapter.AppCardViewHolder(itemView);
            }
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions 1 and 2 belong to the ad slots, so app positions map as 0 to 0 and p to
            // p-2 beyond them. Example: position 3 shows appModels[1], and position 5 shows
            // appModels[3].
            if(holder instanceof HomePageAdapter.AppCardViewHolder){
                int index = 0;
                if (position > 0) {
                    index = position - 2;
                }
                HomePageAdapter.AppCardViewHolder viewHolder = (HomePageAdapter.AppCardViewHolder) holder;
                final SimpleAppModel model = appModels.get(index);
                viewHolder.appCard.setSimpleAppModel(model);
                viewHolder.appCard.fromScene = cmd;
                // Only the first app gets this hook, and only once firstItemAdEnabled is set.
                // Starting a fresh download (previous status DOWNLOAD) requests related materials
                // for its package, whose success sets adItem and reveals an ad row. Other rows get
                // a null listener so a reused holder drops the hook.
                if (index == 0 && firstItemAdEnabled) {
                    viewHolder.appCard.setDefaultClickListener(new DownloadButton.ButtonCallback.DefaultButtonCallback() {
                        @Override
                        public void onViewStateClicked(View clickView, DownloadStatuses.DownloadStatus previousStatus) {
                            if (previousStatus == DownloadStatuses.DownloadStatus.DOWNLOAD) {
                                LogUtils.logInfo("GAME_CENTER_SearchResultFragment", "新任务请求 广告" + previousStatus);
                                SearchEngine.getInstance().requestRelatedMaterials(model.packageName);
                            }
                        }
                    });
                } else {
                    viewHolder.appCard.setDefaultClickListener(null);
                }
                BaseActivity activity = (BaseActivity) getActivity();
                // The slot is index+1, a 1-based app rank that does not count the ad rows.
                STInfoExposure infoExposure = StInfoFactory.newExposure(activity.getSourceScene(),
                        activity.getSourceModule(), activity.getSourceSlot(), 6004, 4, index + 1, 0, model, null, null);
                viewHolder.appCard.setStInfo(infoExposure);
                // Exposure is reported at most once per app index per search.
                if(!exposedPositions.contains(index)){
                    viewHolder.appCard.reportExposure();
                    exposedPositions.add(index);
                }
            }else if(holder instanceof ThreePicCardViewHolder){
                ThreePicCardViewHolder viewHolder = (ThreePicCardViewHolder) holder;
                // The material is bound even when adItem is null; the checks below decide
                // visibility.
                viewHolder.bindMaterial(adItem);
                viewHolder.fromScene = JceCmd.GetOemRelatedMaterialList.toString();
                //只有广告不为空时添加广告否则不添加
                if(adItem != null && adItem.materialInfo != null && adItem.materialInfo.adPic != null){
                    // At most one ad row is visible. With more than one picture only the
                    // position-2 (type 3) row shows; with one or none only the position-1 (type 2)
                    // row shows. Example: an ad with 3 pictures leaves position 1 collapsed and
                    // expands position 2. Without pictures both rows collapse.
                    if (adItem.materialInfo.adPic.size() > 1) {
                        int viewType = getItemViewType(position);
                        if (viewType == 3) {
                            holder.itemView.setVisibility(View.VISIBLE);
                            holder.itemView.setLayoutParams(matchWrapParams);
                            final BaseActivity activity = (BaseActivity) getActivity();
                            STInfoExposure infoExposure = StInfoFactory.newExposure(activity.getSourceScene(),
                                    activity.getSourceModule(), activity.getSourceSlot(), 6004, 4, position, 0, ModelConverter.gameAppInfoToAppModel(adItem.appInfo), null, null);
                            viewHolder.setStCommonInfo(infoExposure);
                            viewHolder.reportExpose();
                        } else {
                            holder.itemView.setVisibility(View.GONE);
                            holder.itemView.setLayoutParams(zeroLayoutParams);
                        }
                    } else {
                        int viewType = getItemViewType(position);
                        if (viewType == 2) {
                            holder.itemView.setVisibility(View.VISIBLE);
                            holder.itemView.setLayoutParams(matchWrapParams);
                            final BaseActivity activity = (BaseActivity) getActivity();
                            STInfoExposure infoExposure = StInfoFactory.newExposure(activity.getSourceScene(),
                                    activity.getSourceModule(), activity.getSourceSlot(), 6004, 4, position, 0, ModelConverter.gameAppInfoToAppModel(adItem.appInfo), null, null);
                            viewHolder.setStCommonInfo(infoExposure);
                            viewHolder.reportExpose();
                        } else {
                            holder.itemView.setVisibility(View.GONE);
                            holder.itemView.setLayoutParams(zeroLayoutParams);
                        }
                    }
                }else{
                    holder.itemView.setVisibility(View.GONE);
                    holder.itemView.setLayoutParams(zeroLayoutParams);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Fixed layout: position 1 is ad type 2, position 2 is ad type 3, and every other
            // position is an app card.
            if (position == 1) {
                return 2;
            } else if (position == 2) {
                return 3;
            } else {
                return 1;
            }
        }
        @Override
        public int getItemCount() {
            // Zero apps gives zero rows, so the ad rows never show without results; otherwise two
            // ad slots are added. Example: 5 apps give 7 rows.
            int appItemCount = appModels.size();
            if(appItemCount == 0){
                return 0;
            }
            return appItemCount + 2;
        }
    }
    /**
     * Error state: only the error page is visible.
     */
    private void showErrorPage() {
        noResultView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorPage.setVisibility(View.VISIBLE);
    }
    /**
     * Loading state: the list stays invisible here and is revealed by onSearchGameSuccess once
     * apps arrive.
     */
    private void showListPage() {
        noResultView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
    /**
     * No-result state: only the empty-result text is visible.
     */
    private void showEmptyPage() {
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        noResultView.setVisibility(View.VISIBLE);
    }
    /**
     * Skipped when the fragment is detached or the host is not a BaseActivity, since the source
     * scene, module and slot come from it.
     */
    private void reportExposure() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            StatReporter.reportCommon(StInfoFactory.newExposure(baseActivity.getSourceScene(),
                    baseActivity.getSourceModule(), baseActivity.getSourceSlot(), 6004, 4,
                    0,100,null,keyword,source));
        }
    }
}
