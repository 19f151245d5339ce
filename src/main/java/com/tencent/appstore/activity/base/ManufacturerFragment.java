/*
 * Specializes AppListWithPicFragment for a manufacturer app list with a header picture and a
 * title. onCreate sets the scene and model ids. loadData wires refresh, load-more and error retry
 * to the engine's requestManufacturer and subscribes to the view model's list, failure, has-next,
 * image URL, short description and title LiveData, then sends the first request. The inherited
 * isFirstLoad flag marks a full load: its list result is passed to updateData with true and sends
 * an exposure report, and its failure shows the error page instead of a footer retry.
 */
package com.tencent.appstore.activity.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.HomeCommonActivity;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.viewmodel.HomeSubCommVM;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemSimpleAppInfo;

import java.util.List;

public class ManufacturerFragment extends AppListWithPicFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so these values replace those set by the base class.
        sceneId = 600105;
        modelId = 1;
    }

    @Override
    protected void loadData() {
        // The adapter is tagged with the command name of this list request.
        adapter.label = JceCmd.GetOemBrandAppList.toString();
        // Scoped to this fragment; every observer below uses the fragment as its lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(HomeSubCommVM.class);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more leaves isFirstLoad false, so its result goes to updateData with false.
                viewModel.getEngine().requestManufacturer(false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so the coming result is treated as a full load.
                isFirstLoad = true;
                viewModel.getEngine().requestManufacturer(true);
            }
        });

        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                // The retry shows the list again before the result arrives; isFirstLoad is set
                // after the request call here, while the refresh listener sets it before.
                errorPage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                viewModel.getEngine().requestManufacturer(true);
                isFirstLoad = true;
            }
        });

        STCommonInfoGC stCommonInfoGC = new STCommonInfoGC();
        stCommonInfoGC.logType = 600105;
        errorPage.setStInfo(stCommonInfoGC);

        viewModel.getManufacturerAppList().observe(this, new Observer<List<OemSimpleAppInfo>>() {
            @Override
            public void onChanged(List<OemSimpleAppInfo> simpleAppInfoList) {
                if (simpleAppInfoList != null) {
                    if (isFirstLoad) {
                        // The OEM app infos are converted to the adapter's model before the
                        // update.
                        adapter.updateData(ModelConverter.oemAppInfoListToAppModel(simpleAppInfoList), true);
                        isFirstLoad = false;
                        // Action 1 is sent as the exposure report's action value through
                        // onSceneChanged.
                        onSceneChanged(1);
                        // On the first load the count reported is one less than the list size when
                        // more than 3 items arrived; with 3 or fewer it is the adapter's count.
                        if(simpleAppInfoList.size() > 3){
                            // Example: 10 items give refreshComplete(9); 3 items give
                            // refreshComplete with the adapter's item count.
                            recyclerView.refreshComplete(simpleAppInfoList.size() - 1);
                        } else {
                            recyclerView.refreshComplete(adapter.getItemCount());
                        }
                    } else {
                        adapter.updateData(ModelConverter.oemAppInfoListToAppModel(simpleAppInfoList), false);
                        recyclerView.refreshComplete(simpleAppInfoList.size());
                    }
                    // Notifies the recycler view's own adapter, which may differ from the adapter
                    // field.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    showContent();
                }

            }
        });


        viewModel.getManufacturerFailCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errCode) {
                // A failed full load shows the error page and hides the list and loading views; a
                // failed load-more only installs a footer retry for the next page.
                if (isFirstLoad) {
                    // -800: no network connection
                    if (errCode == -800) {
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
                            viewModel.getEngine().requestManufacturer(false);
                        }
                    });
                }
            }
        });

        viewModel.getManufacturerHasNext().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasNext) {
                // Only false changes the no-more state, but the content is shown for either value.
                if (!hasNext) {
                    recyclerView.setNoMore(true);
                }
                showContent();
            }
        });

        viewModel.getManufacturerImageUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String imageUrl) {
                // The image URL and short description feed the adapter's header picture and title.
                adapter.setPicUrl(imageUrl);
            }
        });

        viewModel.getManufacturerShortDes().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String shortDes) {
                adapter.setTitle(shortDes);
            }
        });

        viewModel.getManufacturerTitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                try{
                    HomeCommonActivity homeCommonActivity = ((HomeCommonActivity)getActivity());
                }catch (Exception e) {

                }
            }
        });
        // Sent after all observers are registered, so the first result and any failure reach the
        // handlers above.
        viewModel.getEngine().requestManufacturer(true);
    }

    @Override
    protected void onSceneChanged(int action) {
        // Reports an exposure for scene 600105 with the given action, using the hosting activity's
        // source scene, module and slot.
        BaseActivity activity = (BaseActivity) getActivity();
        StatReporter.reportCommon(StInfoFactory
                .newExposure(activity.getSourceScene(), activity.getSourceModule(),
                        activity.getSourceSlot(), 600105, action, 0, 100, null, null, null));
    }
}
