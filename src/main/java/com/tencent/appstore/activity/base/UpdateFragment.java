/*
 * Shows the apps that have pending updates as a list, or an empty view when there are none, above
 * a bottom "update all" button whose label carries summed download sizes. onCreate builds the
 * views, then registers with UpdateManager and with MessageCenter under six message ids, and asks
 * UpdateManager for update info. The success callback, onResume, later visibility changes and
 * every registered message all lead to refreshList, which reloads the list from UpdateManager into
 * the adapter and recomputes the bottom bar. The button checks the network and the combined state
 * from getUpdateState, then shows one of two confirmation dialogs whose positive button queues
 * downloads of every adapter model on a background executor. onDestroy undoes the registrations
 * made in initData.
 */
package com.tencent.appstore.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.activity.ManagerActivity;
import com.tencent.appstore.adapter.update.UpdateAdapter;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.appstore.module.callback.GetUpdateCallback;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.message.handler.MessageListener;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper;
import com.tencent.basemodule.viewcomponent.recycler.DividerItemDecoration;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * One instance serves as click handler, update-info callback, message handler and download-state
 * listener; onStateChanged has an empty body, so download state changes reach the list only
 * through messages or the other refresh paths.
 */
public class UpdateFragment extends BaseFragment implements View.OnClickListener, GetUpdateCallback,
        MessageHandler, DownloadStateNotifier.DownloadStateListener {
    private UpdateAdapter adapter;
    private ImageView emptyIcon;
    private TextView emptyText;
    private LRecyclerView recyclerView;
    private TextView updateButton;
    private View bottomBar;
    /**
     * Set on the first visible change that has an activity attached; from then on, becoming
     * visible refreshes the list instead of reporting again.
     */
    private boolean statsReported = false;
    /**
     * Filled from the host ManagerActivity's source scene in initData.
     */
    private int managerState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs first so the adapter exists when initData calls refreshList; initData
        // also rebuilds the views itself if the adapter is still null.
        initViews();
        initData();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // The activity check matters because reportExposure casts getActivity() and reads from it,
        // so the exposure is reported at most once per fragment instance.
        if (!statsReported && getActivity() != null && isVisibleToUser) {
            reportExposure();
            statsReported = true;
        } else if (statsReported && isVisibleToUser) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads UpdateManager on every resume so updates installed or downloaded while away show
        // up.
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration made in initData is removed here; an id left out would stay registered
        // with the MessageCenter singleton after the fragment is destroyed.
        UpdateManager.getInstance().removeListener(this);
        MessageCenter.getInstance().unregister(1019, this);
        MessageCenter.getInstance().unregister(1020, this);
        MessageCenter.getInstance().unregister(1013, this);
        MessageCenter.getInstance().unregister(1012, this);
        // the cast selects the MessageListener overload
        MessageCenter.getInstance().unregister(1006, (MessageListener) this);
        MessageCenter.getInstance().unregister(1009, this);
    }

    private void initViews() {
        // Inflated without a parent and handed to BaseFragment's setContentView.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ef, null);
        setContentView(root);
        emptyIcon = (ImageView) root.findViewById(R.id.j2);
        emptyText = (TextView) root.findViewById(R.id.j3);
        recyclerView = (LRecyclerView) root.findViewById(R.id.j1);
        bottomBar = root.findViewById(R.id.r0);
        updateButton = (TextView) root.findViewById(R.id.r1);
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        adapter = new UpdateAdapter((BaseActivity) getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager
                (getActivity()));
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        // Paging and pull-to-refresh are off because the whole list comes from UpdateManager in
        // one call.
        recyclerView.setLoadMoreEnabled(false);
        // The divider height is given as 8 dp and converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                        R.color.x, DisplayUtils.dpToPx(getContext(), 8.0F)
        ));
        recyclerView.setPullRefreshEnabled(false);
        updateButton.setOnClickListener(this);
    }


    private void initData() {
        if (adapter == null) {
            initViews();
        }
        // The listener is added before requestUpdateInfo so the success callback reaches this
        // fragment; the refreshList in between shows whatever UpdateManager already holds.
        UpdateManager.getInstance().addListener(this);
        refreshList();
        UpdateManager.getInstance().requestUpdateInfo();
        MessageCenter.getInstance().register(1019, this);
        MessageCenter.getInstance().register(1020, this);
        MessageCenter.getInstance().register(1013, this);
        MessageCenter.getInstance().register(1012, this);
        MessageCenter.getInstance().register(1006, this);
        MessageCenter.getInstance().register(1009, this);
        // Requires the host to be a ManagerActivity; the cast fails for other hosts.
        managerState = ((ManagerActivity) getActivity()).getSourceScene();

    }

    private void refreshList() {
        if (adapter != null) {
            // Only a null or empty result of the false call picks the empty view; otherwise the
            // adapter and bottom bar get the list from the true call, so the two calls may return
            // different lists. A null adapter makes this a no-op.
            List<SimpleAppModel> list = UpdateManager.getInstance().getFilteredUpdateList(false);
            if (list == null || list.isEmpty()) {
                // The adapter keeps its previous models on this path, and getUpdateState and both
                // dialogs still read them.
                showEmptyView();
                return;
            } else {
                list = UpdateManager.getInstance().getFilteredUpdateList(true);
                adapter.setAppModels(list);
                updateBottomBar(list);
                showListView();
            }
        }
    }

    private void showEmptyView() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.d2);
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyIcon.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * For an upgradable model the download record is looked up by model, then by package name and
     * minSdk; if none exists or it is not SUCC, remoteSize goes to totalSize and localSize minus
     * remoteSize to patchSize. A non-upgradable model that is not SUCC adds only localSize.
     * Example: upgradable with localSize 50 and remoteSize 20 gives totalSize 20 and patchSize 30.
     */
    private void updateBottomBar(List<SimpleAppModel> readyAppList) {
        long totalSize = 0L;
        long patchSize = 0L;
        if (readyAppList != null) {
            Iterator<SimpleAppModel> it = readyAppList.iterator();
            while (it.hasNext()) {
                SimpleAppModel model = it.next();
                if (model.isUpgradable()) {
                    DownloadInfo downloadInfo = DownloadProxy.getInstance().getAppDownloadInfo(model);
                    if (downloadInfo == null) {
                        downloadInfo = DownloadProxy.getInstance()
                                .findApkInfoByCode(model.packageName, model.minSdk);
                    }
                    if (downloadInfo == null || downloadInfo.state != SimpleDownloadInfo
                            .DownloadState.SUCC) {
                        totalSize += model.remoteSize;
                        patchSize += model.localSize - model.remoteSize;
                    }
                } else {
                    DownloadInfo downloadInfo = DownloadProxy.getInstance().getAppDownloadInfo(model);
                    if (downloadInfo == null || downloadInfo.state != SimpleDownloadInfo
                            .DownloadState.SUCC) {
                        totalSize += model.localSize;
                    }
                }
            }
        }

        // patchSize can go negative when remoteSize exceeds localSize, which sends the case to the
        // totalSize branch. When every model is SUCC both sums are 0, and the button stays enabled
        // with the plain label as long as the list has items.
        if (patchSize > 0) {
            updateButton.setText(getString(R.string.aez, new Object[]{FileSizeFormatter.formatSize(totalSize),
                    FileSizeFormatter.formatSize(patchSize)}));
            updateButton.setEnabled(true);
            bottomBar.setVisibility(View.VISIBLE);
        } else if (totalSize > 0) {
            updateButton.setText(getString(R.string.aey, FileSizeFormatter.formatSize(totalSize)));
            updateButton.setEnabled(true);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            if (readyAppList != null && readyAppList.size() > 0) {
                updateButton.setText(getString(R.string.aex));
                updateButton.setEnabled(true);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                updateButton.setText(getString(R.string.aex));
                updateButton.setEnabled(false);
            }
        }

    }

    @Override
    public void onGetUpdateInfoSuccess(List<SimpleAppModel> appList) {
        // Posted to the main handler so refreshList touches views on the UI thread whatever thread
        // delivers the callback; the appList argument is ignored and the list is reread from
        // UpdateManager.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    @Override
    public void onGetUpdateInfoFailed(int errorCode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r1:
                onUpdateAllClick();
                break;
            default:
                break;

        }
    }

    private void onUpdateAllClick() {
        // With no network only a toast is shown and no dialog opens.
        if (NetworkUtil.getNetworkType() == NetworkType.NO_NETWORK) {
            Toast.makeText(Global.getApp(), Global.getApp().getString(R.string.z5), Toast
                    .LENGTH_SHORT).show();
        } else {

            // ALLDOWNLOADING and ALLUPDATED end with a toast; NEEDSTARTDOWNLOAD and NEEDUPDATE
            // both go on to a dialog.
            UpdateState state = getUpdateState();
            if (state == UpdateState.ALLDOWNLOADING) {
                Toast.makeText(Global.getApp(), R.string.adz, Toast.LENGTH_SHORT).show();
            } else if (state == UpdateState.ALLUPDATED) {
                Toast.makeText(Global.getApp(), R.string.ady, Toast.LENGTH_SHORT).show();
            } else {
                // On a non-wifi network the dialog states the app count and total size; on wifi a
                // plain confirmation is shown.
                if (!NetworkUtil.isWifi()) {
                    showUpdateAllDialog();
                } else {
                    showStartDownloadDialog();
                }

            }
        }
    }

    public void showStartDownloadDialog() {
        DialogHelper.TwoButtonConfig updateAllConfig = new DialogHelper.TwoButtonConfig() {
            @Override
            public void onPositiveClick() {
                // The task reads adapter.getAppModels() when it runs, not at click time. The state
                // check below runs on the calling thread right after queuing and may see the
                // models before downloadApps changes them.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.getInstance().downloadApps(adapter.getAppModels());
                    }
                });
                if (getUpdateState() == UpdateState.NEEDSTARTDOWNLOAD) {
                    Toast.makeText(Global.getApp(),
                            Global.getApp().getResources().getString(R.string
                                    .l2),
                            Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onNegativeClick() {
            }


            @Override
            public void onCancel() {
            }

        };

        updateAllConfig.showTitle = true;
        updateAllConfig.title = Global.getApp().getString(R.string.ku);
        updateAllConfig.autoDismiss = true;
        updateAllConfig.message = Global.getApp().getString(R.string.kt);

        Dialog updateAllDialog = DialogHelper.createDialog(getContext(), updateAllConfig);
        // The dialog is shown only if it was created and has an owner activity that is not
        // finishing; an exception from show is printed and swallowed.
        if (updateAllDialog != null && updateAllDialog.getOwnerActivity() != null &&
                !updateAllDialog.getOwnerActivity().isFinishing()) {
            try {
                updateAllDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showUpdateAllDialog() {

        DialogHelper.TwoButtonConfig updateAllConfig = new DialogHelper.TwoButtonConfig() {

            @Override
            public void onPositiveClick() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.getInstance().downloadApps(adapter.getAppModels());
                    }
                });
                if (getUpdateState() == UpdateState.NEEDSTARTDOWNLOAD) {
                    Toast.makeText(Global.getApp(),
                            Global.getApp().getResources().getString(R.string.l2),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNegativeClick() {
            }


            @Override
            public void onCancel() {
            }

        };


        updateAllConfig.showTitle = true;
        updateAllConfig.title = Global.getApp().getString(R.string.jo);
        updateAllConfig.negativeText = Global.getApp().getString(R.string.fc);
        updateAllConfig.positiveText = Global.getApp().getString(R.string.jm);
        updateAllConfig.autoDismiss = true;

        // Null models and those DOWNLOADED or INSTALLED are skipped; non-upgradable models add
        // localSize and upgradable ones remoteSize. appSize counts every model, skipped ones
        // included. Example: three models, one INSTALLED, one upgradable with remoteSize 10, one
        // non-upgradable with localSize 5 give a message with 3 and the formatted size of 15.
        long size = 0L;
        List<SimpleAppModel> list = adapter.getAppModels();
        int appSize = list.size();
        DownloadStatus downloadstatus;
        // sum the sizes still to be downloaded
        for (Iterator<SimpleAppModel> iterator = list.iterator(); iterator.hasNext(); ) {
            SimpleAppModel model = iterator.next();
            downloadstatus = DownloadStatusResolver.getAppStatus(model);
            if (model != null && downloadstatus != DownloadStatus.DOWNLOADED &&
                    downloadstatus != DownloadStatus.INSTALLED) {
                if (!model.isUpgradable()) {
                    size += model.localSize;
                } else {
                    size += model.remoteSize;
                }
            }
        }
        updateAllConfig.message = Global.getApp().getString(R.string.jl, new Object[]{
                Integer.valueOf(appSize), FileSizeFormatter.formatSize(size)});
        Dialog updateAllDialog = DialogHelper.createDialog(getContext(), updateAllConfig);
        if (updateAllDialog != null && updateAllDialog.getOwnerActivity() != null &&
                !updateAllDialog.getOwnerActivity().isFinishing()) {
            try {
                updateAllDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Classifies the adapter's models: DOWNLOADING or QUEUING count as downloading, INSTALLED as
     * downloaded, UPDATE or DOWNLOAD as waiting; other statuses, DOWNLOADED among them, fall in no
     * count.
     */
    public UpdateState getUpdateState() {
        List<SimpleAppModel> list = adapter.getAppModels();
        int appSize = list.size();

        DownloadStatus downloadstatus;
        int downloadingCount = 0;
        int downloadedCount = 0;
        int willUpdateCount = 0;
        for (Iterator<SimpleAppModel> iterator = list.iterator(); iterator.hasNext(); ) {
            SimpleAppModel model = iterator.next();
            downloadstatus = DownloadStatusResolver.getAppStatus(model);
            if (downloadstatus == DownloadStatus.DOWNLOADING || downloadstatus == DownloadStatus
                    .QUEUING)
                ++downloadingCount;
            else if (downloadstatus == DownloadStatus.INSTALLED)
                ++downloadedCount;
            else if (downloadstatus == DownloadStatus.UPDATE || downloadstatus == DownloadStatus
                    .DOWNLOAD)
                ++willUpdateCount;
        }

        UpdateState result;
        // The order of the checks decides the result. Three models with one INSTALLED and two
        // DOWNLOADING give 1 != 3, then 1 + 2 >= 3, so ALLDOWNLOADING. An empty list gives 0 == 0
        // and so ALLUPDATED. One DOWNLOADED and two INSTALLED give NEEDUPDATE, because no check
        // matches earlier and the waiting count is 0.
        if (downloadedCount == appSize) {
            result = UpdateState.ALLUPDATED;
        } else if (downloadingCount + downloadedCount >= appSize) {
            result = UpdateState.ALLDOWNLOADING;
        } else if (willUpdateCount > 0) {
            result = UpdateState.NEEDSTARTDOWNLOAD;
        } else {
            result = UpdateState.NEEDUPDATE;
        }
        return result;
    }


    /**
     * Sends two exposure events with the host's scene, module and slot, which differ only in the
     * fifth argument, 0 then 1. The host must be a BaseActivity.
     */
    public void reportExposure() {

        BaseActivity activity = (BaseActivity) getActivity();
        StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(), activity
                        .getSourceModule(), activity.getSourceSlot(),
                600602, 0,
                0, 100, null, null, null));
        StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(), activity
                        .getSourceModule(), activity.getSourceSlot(),
                600602, 1,
                0, 100, null, null, null));
    }


    /**
     * The four results that getUpdateState can return, which onUpdateAllClick and the dialogs'
     * positive buttons compare against.
     */
    public static enum UpdateState {
        ALLDOWNLOADING, ALLUPDATED, NEEDUPDATE, NEEDSTARTDOWNLOAD;

        private UpdateState() {
        }
    }


    @Override
    public void onStateChanged(final String packageName, DownloadStatus downloadStatus) {
    }


    @Override
    public void handleMessage(Message message) {
        // Every message delivered here, whichever of the six ids it was sent under, triggers the
        // same full refresh.
        refreshList();
    }

}
