/*
 * Shows a paged list of necessary apps under a picture header, fed by LiveData from HomeSubCommVM.
 * loadData wires pull-to-refresh, the error page button and the first load to
 * requestNecessaryApp(true), and load-more to requestNecessaryApp(false). It then observes the app
 * list, the failure code, the has-next flag, the image URL and the short description. The
 * inherited isFirstLoad flag is shared by these callbacks. It decides whether a list replaces or
 * appends to the adapter, and whether a failure shows the full error page. Refresh and retry set
 * it, and the first non-null list clears it.
 */
package com.tencent.appstore.activity.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.viewmodel.HomeSubCommVM;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

public class NecessaryAppFragment extends AppListWithPicFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scene id 600102 is the same number used as the error page's module id and as the module
        // in the exposure sent by onSceneChanged.
        sceneId = 600102;
        modelId = 1;
    }

    @Override
    protected void loadData() {
        // The label is the GetAppList command name plus "_6", which tags this list's items; the
        // new-game list uses "_1" instead.
        adapter.label = JceCmd.GetAppList.toString()+"_6";
        viewModel = ViewModelProviders.of(this).get(HomeSubCommVM.class);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                viewModel.getEngine().requestNecessaryApp(false);
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is raised before the request so that the reply replaces the current
                // rows instead of being appended.
                isFirstLoad = true;
                viewModel.getEngine().requestNecessaryApp(true);
            }
        });
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                // Retry swaps the error page back for the list and asks for the first page again;
                // isFirstLoad is set so the reply is handled as a replacement.
                errorPage.setVisibility(View.GONE);

                recyclerView.setVisibility(View.VISIBLE);
                viewModel.getEngine().requestNecessaryApp(true);
                isFirstLoad = true;
            }
        });
        STCommonInfoGC st = new STCommonInfoGC();
        st.moduleId = 600102;
        errorPage.setStInfo(st);
        viewModel.getNecessaryAppList().observe(this, new Observer<List<SimpleGameAppInfo>>() {
            @Override
            public void onChanged(List<SimpleGameAppInfo> hAppInfos) {
                // A null list is ignored, leaving the adapter, footer and loading state unchanged.
                if (hAppInfos != null) {
                    if (isFirstLoad) {
                        adapter.updateData(ModelConverter.gameAppInfoListToAppModel(hAppInfos), true);
                        isFirstLoad = false;
                        // The exposure is reported once for each first page: on the initial load,
                        // after a refresh and after a retry.
                        onSceneChanged(1);
                        // With three or fewer apps onLoadFinished gets the adapter's count; for larger
                        // lists it gets one less than the list size, for example 10 apps gives 9.
                        if (hAppInfos.size() > 3)
                            recyclerView.refreshComplete(hAppInfos.size() -1 );
                        else
                            recyclerView.refreshComplete(adapter.getItemCount());
                    } else {
                        // Later pages are appended, and refreshComplete gets that page's size, for
                        // example 20 for a page of 20 apps.
                        adapter.updateData(ModelConverter.gameAppInfoListToAppModel(hAppInfos), false);
                        recyclerView.refreshComplete(hAppInfos.size());
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    showContent();
                }
            }
        });
        viewModel.getNecessaryFailCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer throwable) {
                // A failure on the first page replaces the list with the error page: code -800
                // selects error type 3 and any other code selects type 2. A failure on a later
                // page only installs a retry listener that asks for the next page again.
                if (isFirstLoad) {
                    if (throwable == -800) {
                        errorPage.setErrorType(3);
                    } else {
                        errorPage.setErrorType(2);
                    }
                    errorPage.reportErrorClick();
                    errorPage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void onRetry() {
                            viewModel.getEngine().requestNecessaryApp(false);
                        }
                    });
                }
            }
        });
        viewModel.getNecessaryHasNext().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) {
                    // The footer text depends on how many rows the adapter holds: at most one row
                    // gives "必备应用已经全部安装" (all necessary apps installed), otherwise "已经全部为你呈现"
                    // (everything has been shown). showContent runs whether or not more pages
                    // remain.
                    if(adapter.getItemCount() <= 1){
                        recyclerView.setFooterViewHint(" ", "必备应用已经全部安装", "加载失败");
                    }else{
                        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
                    }
                    recyclerView.setNoMore(true);
                }
                showContent();
            }
        });
        viewModel.getNecessaryImageUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                adapter.setPicUrl(s);
            }
        });
        viewModel.getNecessaryShortDes().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                    adapter.setTitle(s);
            }
        });
        // The first page is requested only after every observer above has been registered.
        viewModel.getEngine().requestNecessaryApp(true);
    }
    @Override
    protected void onSceneChanged(int sceneId) {
        // The host activity is assumed to be a BaseActivity; its source scene, module and slot are
        // forwarded together with module 600102 and the given scene id.
        BaseActivity activity = (BaseActivity) getActivity();
        STInfoExposure exposure = StInfoFactory.newExposure(activity.getSourceScene(),
                activity.getSourceModule(), activity.getSourceSlot(), 600102, sceneId, 0, 100, null, null, null);
        StatReporter.reportCommon(exposure);
    }
}
