/*
 * Acts as the app-wide entry point to the download engine (DownloadManager) and the patch-merge
 * engine (PatchManager). It keeps an in-memory map from download ticket to DownloadInfo and
 * mirrors that map to the database. Callers start, pause, resume and delete tasks through it.
 * Callbacks from both engines look the ticket up in that map, move the DownloadInfo through its
 * DownloadState values, persist it and broadcast a UI message through notifyStateChanged. The
 * constructor registers for install, network and query messages, then restores saved tasks on a
 * background thread and sets initialized only when that restore ends. Losing Wi-Fi pauses active
 * tasks, and regaining Wi-Fi while the app is in front restarts the resumable ones.
 */
package com.tencent.basemodule.download;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor;
import com.tencent.basemodule.db.download.proxy.DownloadInfoProxy;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadScene;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.SimpleDownloadInfo.FileType;
import com.tencent.basemodule.download.helper.ApkUpToDateChecker;
import com.tencent.basemodule.download.helper.DownloadHelper;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.install.InstallDialogManager;
import com.tencent.basemodule.install.TaskInfo;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.ApkStorageSelector;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.StatHelper;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.listener.SlotModelClickListener;
import com.tencent.basemodule.st.wsd.type.LogTypes.LogType;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoV2;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper;
import com.tencent.download.DownloadFileUtil;
import com.tencent.download.DownloadListener;
import com.tencent.download.DownloadManager;
import com.tencent.download.DownloadTask;
import com.tencent.patch.sdk.ApkPatchListener;
import com.tencent.patch.sdk.PatchManager;
import com.tencent.patch.sdk.PatchTask;
import com.tencent.patch.sdk.params.PatchParams;
import com.tencent.patch.sdk.progress.PatchProgress;
import com.tencent.patch.sdk.util.Logger;
import com.tencent.patch.sdk.util.storage.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 对外提供下载能力的接口
 */
public class DownloadProxy implements com.tencent.basemodule.message.handler.MessageHandler, NetworkMonitor.NetworkListener {
    /**
     * Shared instance, created on the first call to getInstance under that method's class lock.
     */
    static DownloadProxy instance = null;
    /** 是否已经初始化完毕 */
    public volatile boolean initialized = false;
    /** 下载任务缓存id<->info */
    public DownloadInfoStore downloadInfoCache = new DownloadInfoStore();
    /** 通知器 */
    public InstallDialogManager notifier;
    /** 任务快速查询 */
    public HashMap<Long, String> ticketByTaskId = new HashMap<Long, String>();
    /** 当前的网络类型 */
    public NetworkType networkType = NetworkType.NO_NETWORK;
    /** 安装队列 */
    public Set<String> installTickets = new HashSet<String>(5);
    /** UI handler */
    public MessageHandler uiHandler = MessageHandler.getInstance();
    /**
     * Database side of downloadInfoCache. saveDownloadInfo is called here either directly, which
     * writes on the caller's thread, or through saveInfo, which queues the write on the
     * DownLogicHandler thread. removeDownloadInfo is called when a task is dropped.
     */
    public DownloadInfoProxy downloadDao = DownloadInfoProxy.getInstance();
    /**
     * Assigned inside the constructor's background job, so it stays null until that job has run.
     * Its consumer thread pauses or cancels one task for each DownloadEvent it takes.
     */
    DownloadEventQueue eventQueue;
    /**
     * Built once per instance from the construction time. Passed as the subtitle of the two-button
     * dialogs this class shows.
     */
    private String serviceTag;

    /**
     * Receives progress and state callbacks from PatchManager once initSdk registers it. Both
     * methods resolve the DownloadInfo through apkPatchTask.ticket and do nothing for tickets that
     * are no longer cached.
     */
    public ApkPatchListener apkPatchListener = new ApkPatchListener() {

        // Turns file-level merge progress into a merge percent and a displayed speed for SLL APK
        // tasks, then re-broadcasts the task's current state so the UI redraws.
        @Override
        public void onApkPatchProcess(PatchTask apkPatchTask, int curFileIndex, int fileTotalCount) {
            StringBuilder sb = new StringBuilder();
            sb.append("[DownloadProxy]onApkPatchProcess")
                    .append("|curFileIndex:").append(curFileIndex)
                    .append("|fileTotalCount:").append(fileTotalCount)
                    .append("|apkPatchTask:").append(apkPatchTask)
                    .append("|info:");
            // A null result means the download was removed from the cache, so the progress is
            // dropped.
            DownloadInfo findInfo = DownloadProxy.getInstance().findInfoByTicket(apkPatchTask.ticket);
            sb.append(findInfo);
            sb.append("|\n");
            if (null == findInfo) {
                return;
            }
            if (!findInfo.isSllApk()) {
                //如果状态不是增量或合并状态则不更新
                return;
            }
            // Progress counts finished files, not bytes. For example, file 3 of 4 gives 3 * 100 /
            // 4 = 75 with integer division. fileTotalCount is expected to be positive here.
            int process = curFileIndex * 100 / fileTotalCount;

            findInfo.setMergePercent(process);
            // While merging, the displayed speed is the last raw download speed divided by 1.5.
            // For example, a raw dSpeed of 300 is formatted as 200. dSpeed itself is only written
            // by onTaskReceived.
            findInfo.response.speed = DownloadHelper.formatSpeed(findInfo.response.dSpeed / 1.5d);
            notifyStateChanged(findInfo, findInfo.state);
        }

        @Override
        public void onApkPatchState(PatchTask apkPatchTask, int state, int errorCode, String errorMsg) {
            StringBuilder sb = new StringBuilder();
            sb.append("[DownloadProxy]onApkPatchState")
                    .append("|state:").append(state)
                    .append("|errCode:").append(errorCode)
                    .append("|errMsg:").append(errorMsg)
                    .append("|task:").append(apkPatchTask);

            // Patch tasks without a ticket cannot be matched to a download, so they are only
            // logged.
            if (!TextUtils.isEmpty(apkPatchTask.ticket)) {
                DownloadInfo findInfo = DownloadProxy.getInstance().findInfoByTicket(apkPatchTask.ticket);
                // Only APK_PATCH files forward patch state to the UI handler. Message 1236 carries
                // {state, errorCode} under "state" and {packageName2, output file path} under
                // "info".
                if (findInfo != null && findInfo.fileType == FileType.APK_PATCH) {
                    Bundle bundle = new Bundle();
                    int[] stateArray = {state, errorCode};
                    bundle.putIntArray("state", stateArray);
                    String[] patchInfo = {findInfo.packageName2, apkPatchTask.filePath};
                    bundle.putStringArray("info", patchInfo);
                    Message msg = uiHandler.obtainMessage(1236);
                    msg.setData(bundle);
                    MessageHandler.getInstance().sendMessage(msg);//发消息出去并删除增量包
                    // For APK_PATCH files, state 8 also deletes the downloaded file at tempPath
                    // after the message has been sent.
                    if (8 == state) {
                        FileUtil.deleteFile(findInfo.tempPath);
                    }
                }

                sb.append("|info:").append(findInfo);
                // The switch below applies only to SLL APK tasks. cachePath is the temp path
                // stored in the task's params, and it is deleted on completion or on a
                // non-recoverable failure.
                if (findInfo != null && findInfo.isSllApk()) {
                    final String cachePath = apkPatchTask.params.getTempPath();
                    switch (state) {
                        // Case 7: the task's output file becomes info.filePath, the merge percent
                        // is forced to 100 and COMPLETE is broadcast. Only then is the temp file
                        // removed and the info saved through saveInfo.
                        case 7:
                            findInfo.filePath = apkPatchTask.filePath;
                            findInfo.setMergePercent(100);
                            findInfo.state = DownloadState.COMPLETE;
                            notifyStateChanged(findInfo, DownloadState.COMPLETE);
                            //删除临时文件
                            FileUtil.deleteFile(cachePath);
                            DownloadProxy.getInstance().saveInfo(findInfo);
                            break;
                        // Cases 4 and 6 change only a MERGING task, which drops to PAUSED. Any
                        // other state is left as it is and nothing is broadcast.
                        case 4:
                        case 6:
                            if (findInfo.state == DownloadState.MERGING) {
                                findInfo.state = DownloadState.PAUSED;
                                notifyStateChanged(findInfo, DownloadState.PAUSED);
                            }
                            break;
                        case 8:
                            Logger.debug("DownloadTag", "onApkPatchState, state: " + state + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg + ", task: " + apkPatchTask.toString());
                            // Any error code other than -2 and -59 abandons the incremental route.
                            // The engine task is deleted and removed, the SLL fields are reset and
                            // saved, the patch file is removed and the task is marked FAIL.
                            // DownloadMiddleResolver is then asked to restart the same ticket.
                            if (errorCode != -2 && errorCode != -59) {
                                if (!PatchManager.getInstance().isRecoverableError(errorCode)) {
                                    // 不可恢复错误与正常错误处理相同
                                }
                                //取消任务并删除文件
                                DownloadManager.getInstance().deleteTask(findInfo.getUpdateType(), apkPatchTask.ticket);
                                DownloadManager.getInstance().removeTask(findInfo.getUpdateType(), apkPatchTask.ticket);
                                // The reset info is saved before FAIL is set, and updateState then
                                // saves it again, synchronously, with the FAIL state.
                                findInfo.resetSllUpdate();
                                DownloadProxy.getInstance().saveInfo(findInfo);

                                //增量合成失败转化为下载失败
                                FileUtil.deleteFile(cachePath);

                                findInfo.state = DownloadState.FAIL;
                                updateState(findInfo, DownloadState.FAIL);
                                //重新下载全量包
                                DownloadMiddleResolver.getInstance().restartDownloadPatchFailLocal(apkPatchTask.ticket);
                                break;
                            }
                            // 可恢复旳错误: 停止下载，下载失败，提示空间
                            if (findInfo.state != DownloadState.FAIL) {
                                DownloadManager.getInstance().pauseTask(findInfo.getUpdateType(), findInfo.downloadTicket);
                                findInfo.state = DownloadState.FAIL;
                                DownloadProxy.this.updateState(findInfo, DownloadState.FAIL);
                                notifySpaceNotEnough(findInfo);
                            }
                            break;
                        default:
                            Logger.info("DownloadTag", "onApkPatchState, state: " + state + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg + ", task: " + apkPatchTask.toString());
                            break;
                    }
                }
            }
            sb.append("|\n");
        }
    };

    /**
     * Listener added to every DownloadTask that startDownloadTask submits. Apart from the tips in
     * onTaskFailed, each callback changes state only for tickets still present in
     * downloadInfoCache.
     */
    public DownloadListener downloadCallback = new DownloadListener() {
        @Override
        public void onTaskAlreadyCompleted(int type, String ticketId, String savePath) {
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            // The builder only assembles log text. Any Throwable while appending, such as running
            // out of memory on a large info, only requests a GC, and the callback then continues.
            try {
                new StringBuilder("[DownloadProxy]onTaskAlreadyCompleted|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|savePath:").append(savePath).append("|info:").append(info)
                        .append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            if (info != null) {
                DownloadMiddleResolver.getInstance().removeRequestRecord(ticketId);
                info.tempPath = savePath;
                // APK tasks become COMPLETE and PLUGIN tasks become SUCC. Tasks of any other
                // fileType keep their previous state.
                if (info.fileType == FileType.APK) {
                    info.state = DownloadState.COMPLETE;
                } else if (info.fileType == FileType.PLUGIN) {
                    info.state = DownloadState.SUCC;
                }
                // mode holds the last error code written by onTaskFailed, so a finished task
                // resets it to 0.
                info.mode = 0;
                // For SLL APKs the file just downloaded is a patch. Instead of COMPLETE, the task
                // enters MERGING and startPatch runs with isPatchFileCompleted set to true.
                if (info.isSllApk()) {
                    info.state = DownloadState.MERGING;
                    DownloadProxy.this.notifyStateChanged(info, DownloadState.MERGING);
                    DownloadProxy.this.startPatch(info, true);
                } else {
                    DownloadProxy.this.notifyStateChanged(info, DownloadState.COMPLETE);
                }
                // Written through the DAO on this callback's thread, not queued through saveInfo.
                DownloadProxy.this.downloadDao.saveDownloadInfo(info);
            }
        }

        @Override
        public void onTaskStarted(int type, String ticketId) {
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            try {
                new StringBuilder("[DownloadProxy]onTaskStarted|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|info:").append(info).append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            if (info != null) {
                // SLL tasks with isShown start their patch as soon as downloading begins, with
                // isPatchFileCompleted set to false. onTaskReceived then feeds that patch's
                // progress as bytes arrive.
                if (info.isSllApk() && info.isShown) {
                    DownloadProxy.this.startPatch(info, false);
                }
                DownloadMiddleResolver.getInstance().removeRequestRecord(ticketId);
                info.state = DownloadState.DOWNLOADING;
                info.mode = 0;
                if (info.fileType == FileType.APK) {
                    // Message 1002 is sent for APK files only. Plugins just get the state change
                    // and the save.
                    DownloadProxy.this.uiHandler.sendMessage(DownloadProxy.this.uiHandler.obtainMessage(1002, ticketId));
                }
                DownloadProxy.this.saveInfo(info);
            }
        }

        @Override
        public void onTaskSizeDetermined(int type, String ticketId, long length, String savePath, String contentType) {
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            try {
                new StringBuilder("[DownloadProxy]onTaskSizeDetermined|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|length:").append(length).append("|savePath:").append(savePath)
                        .append("|contenttype:").append(contentType).append("|info:").append(info).append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            // Only the first known total is kept. If response already holds a positive
            // totalLength, this callback changes nothing. For example, a resumed task with a total
            // of 5,000,000 keeps that total even if the engine reports another length here.
            if (info != null && (info.response == null || info.response.totalLength <= 0L)) {
                if (info.response == null) {
                    info.response = new DownloadResponse();
                }
                info.response.totalLength = length;
            }
        }

        @Override
        public void onTaskReceived(int type, String ticketId, long totalLength, long length, double speed) {
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            try {
                new StringBuilder("[DownloadProxy]onTaskReceived|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|length:").append(length).append("|totalLength:")
                        .append(totalLength).append("|speed:").append(speed).append("|info:\n").append(info)
                        .append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            if (info != null) {
                // An APK that was not yet DOWNLOADING sends 1004 on its first progress event.
                // Tasks in PAUSED or USER_PAUSED return early, so late progress cannot flip them
                // back to DOWNLOADING.
                if (info.fileType == FileType.APK && info.state != DownloadState.DOWNLOADING) {
                    // 已暂停的任务不再更新进度
                    if (info.state == DownloadState.PAUSED || info.state == DownloadState.USER_PAUSED) {
                        return;
                    }
                    DownloadProxy.this.uiHandler.sendMessage(DownloadProxy.this.uiHandler.obtainMessage(1004, ticketId));
                }
                DownloadState lastState = info.state;
                info.state = DownloadState.DOWNLOADING;
                info.mode = 0;
                // The speed is replaced when it is non-zero, or when no new bytes arrived. A zero
                // speed is therefore shown only for a real stall; a zero reading that arrives with
                // new bytes keeps the previous speed.
                if (speed != 0.0 || info.response.length == length) {
                    info.response.dSpeed = speed;
                    info.response.speed = DownloadHelper.formatSpeed(speed);
                }
                info.response.length = length;
                info.response.totalLength = totalLength;
                DownloadProxy.this.notifyStateChanged(info, DownloadState.DOWNLOADING);
                // When isShown is set, byte progress also goes to the PatchProgress that
                // PatchManager holds for this temp path, if it has one. startPatch builds its
                // PatchProgress from the same temp path.
                if (info.isShown) {
                    PatchProgress progress = PatchManager.getInstance().getPatchProgress(info.getTempPath());
                    if (progress != null) {
                        progress.onProgress(length, totalLength);
                    }
                }
            }
        }

        @Override
        public void onTaskSucceed(int type, String ticketId, String savePath, String contentType) {
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            try {
                new StringBuilder("[DownloadProxy]onTaskSucceed|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|savePath:").append(savePath).append("|contentType:")
                        .append(contentType).append("|info:").append(info).append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            if (info != null) {
                DownloadMiddleResolver.getInstance().removeRequestRecord(ticketId);
                info.tempPath = savePath;
                // As in onTaskAlreadyCompleted, APKs become COMPLETE and plugins SUCC, and the SLL
                // branch below may override this with MERGING.
                if (info.fileType == FileType.APK) {
                    info.state = DownloadState.COMPLETE;
                } else if (info.fileType == FileType.PLUGIN) {
                    info.state = DownloadState.SUCC;
                }
                info.mode = 0;
                // Forces the received length up to the total, so progress reads 100% even if the
                // last onTaskReceived did not arrive.
                info.response.length = info.response.totalLength;
                DownloadState newState;
                if (info.isSllApk()) {
                    info.state = DownloadState.MERGING;
                    newState = DownloadState.MERGING;
                    DownloadProxy.this.startPatch(info, true);
                } else {
                    newState = DownloadState.COMPLETE;
                }
                // Unlike onTaskAlreadyCompleted, the info is saved through saveInfo, with the
                // database write queued, before the new state is broadcast.
                DownloadProxy.this.saveInfo(info);
                DownloadProxy.this.notifyStateChanged(info, newState);
            }
        }

        @Override
        public void onTaskFailed(int type, String ticketId, int errorCode, byte[] extMsg, String extra) {
            // isPluginPredownload stays true only for a cached PLUGIN_PREDOWNLOAD task that
            // reaches the generic failure path. Together with wiseDownload, it suppresses every
            // user-facing tip and the storage scan below. The early returns skip that part
            // entirely.
            boolean isPluginPredownload = true;
            boolean wiseDownload = false;
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            try {
                new StringBuilder("[DownloadProxy]onTaskFailed|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|erCode:").append(errorCode).append("|extMsg:")
                        .append(extMsg != null ? new String(extMsg) : "").append("|info:").append(info)
                        .append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            if (info != null) {
                // Any PatchManager state for an SLL task's temp path is dropped first, whichever
                // failure path follows.
                if (info.isSllApk()) {
                    PatchManager.getInstance().deletePatch(info.tempPath);
                }
                // With Wi-Fi booking support on, an APK failing with any code other than 404, -1,
                // -11, -51, -40 or -12 is converted once into a non-Wi-Fi booking. It becomes FAIL
                // under WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD, a toast is shown if an activity is
                // showing, and the method returns. A task that is already booked or wise falls
                // through to the normal handling.
                if (info.fileType == FileType.APK && Settings.get().isWiFiBookingWiseDownloadSupport()
                        && errorCode != 404 && errorCode != -1 && errorCode != -11 && errorCode != -51
                        && errorCode != -40 && errorCode != -12) {
                    // 转为非WIFI预约下载
                    if (!info.isNoWifiBooking() && !info.isWiseDownload()) {
                        info.uiType = DownloadScene.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD;
                        info.state = DownloadState.FAIL;
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (Global.getAllCurActivity() != null) {
                                    try {
                                        Toast.makeText(Global.getApp(),
                                                Global.getApp().getString(R.string.no_wifi_download_tips_fail),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }
                        });
                        DownloadProxy.this.saveInfo(info);
                        DownloadProxy.this.notifyStateChanged(info, DownloadState.FAIL);
                        return;
                    }
                }
                // For sourceType 1, codes strictly between 400 and 600, and -10, are handed to the
                // resolver for a retry instead of failing. For example, 503 retries while 400 and
                // 600 do not. The request record is kept in that case.
                if (info.sourceType == 1 && (errorCode > 400 && errorCode < 600 || errorCode == -10)) {
                    DownloadMiddleResolver.getInstance().retryDownload(ticketId);
                    return;
                }
                DownloadMiddleResolver.getInstance().removeRequestRecord(ticketId);
                wiseDownload = info.isWiseDownload();
                if (info.uiType != DownloadScene.PLUGIN_PREDOWNLOAD) {
                    isPluginPredownload = false;
                }
                // mode keeps the failing error code after this. restartDownloads skips tasks whose
                // mode is -10, and resumeDownloadOnWifi skips them unless they are waiting for
                // Wi-Fi.
                info.state = DownloadState.FAIL;
                DownloadProxy.this.notifyStateChanged(info, DownloadState.FAIL);
                info.mode = errorCode;
                DownloadProxy.this.downloadDao.saveDownloadInfo(info);
            } else {
                isPluginPredownload = false;
            }
            if (!wiseDownload && !isPluginPredownload) {
                // Codes -12 and -40 open the space-not-enough dialog, except for an SLL update
                // whose patch progress is still registered. Other codes go through the -10 and -11
                // tip checks, which depend on shouldShowErrorTip.
                if (errorCode != -12 && errorCode != -40) {
                    // 不再提示
                    if (DownloadProxy.this.isSpecialErrorCode(errorCode) && shouldShowErrorTip(info)) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (errorCode == -11 && shouldShowErrorTip(info)) {
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else if (info != null && (!info.isSllUpdate()
                        || PatchManager.getInstance().getPatchProgress(info.tempPath) == null)) {
                    DownloadProxy.this.notifySpaceNotEnough(info);
                }
                // After -12, -40, -49, -13 or -47, a storage scan is scheduled. Any Throwable from
                // scheduling it is swallowed so the callback still returns normally.
                if (errorCode == -12 || errorCode == -40 || errorCode == -49 || errorCode == -13 || errorCode == -47) {
                    try {
                        ApkStorageSelector.scheduleStorageScan();
                    } catch (Throwable throwable) {
                    }
                }
            }
        }

        // Returns false for the WISE_APP_UPDATE, WISE_NEW_DOWNLOAD, WISE_SELF_UPDAET,
        // PLUGIN_PREDOWNLOAD and WISE_BOOKING_DOWNLOAD scenes. A null info or a null scene returns
        // true.
        private boolean shouldShowErrorTip(DownloadInfo info) {
            if (info != null) {
                DownloadScene scene = info.uiType;
                if (scene != null && (scene == DownloadScene.WISE_APP_UPDATE
                        || scene == DownloadScene.WISE_NEW_DOWNLOAD || scene == DownloadScene.WISE_SELF_UPDAET
                        || scene == DownloadScene.PLUGIN_PREDOWNLOAD
                        || scene == DownloadScene.WISE_BOOKING_DOWNLOAD)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onTaskPaused(int type, String ticketId) {
            DownloadInfo info = DownloadProxy.this.findInfoByTicket(ticketId);
            try {
                new StringBuilder("[DownloadProxy]onTaskPaused|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|info:").append(info).append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
            if (info != null) {
                DownloadMiddleResolver.getInstance().removeRequestRecord(ticketId);
                // Only running states are converted. MERGING becomes MERGING_PAUSED, while QUEUING
                // and DOWNLOADING become PAUSED. A task already USER_PAUSED, FAIL or in any other
                // state keeps it, so a user pause is not overwritten by the engine's pause
                // callback.
                if (info.state == DownloadState.QUEUING || info.state == DownloadState.DOWNLOADING
                        || info.state == DownloadState.MERGING) {
                    if (info.state == DownloadState.MERGING) {
                        info.state = DownloadState.MERGING_PAUSED;
                    } else {
                        info.state = DownloadState.PAUSED;
                    }
                    info.mode = 0;
                    // The broadcast is PAUSED even when the new state is MERGING_PAUSED.
                    // updateState also writes to the database synchronously.
                    DownloadProxy.this.updateState(info, DownloadState.PAUSED);
                }
            }
        }

        @Override
        public void onExtMsg(int type, String ticketId, String extMsg) {
            // Only assembles log text; no task state is read or changed.
            try {
                new StringBuilder("[DownloadProxy]onExtMsg|type:").append(type).append("|ticketId:")
                        .append(ticketId).append("|extMsg:").append(extMsg != null ? new String(extMsg) : "")
                        .append("|\n");
            } catch (Throwable e) {
                MemoryTrimmer.getInstance().requestGc();
            }
        }
    };

    // ==================================================
    // 构造
    // ==================================================

    /** 单例获取实例 */
    public synchronized static DownloadProxy getInstance() {
        // The method is synchronized on the class, so concurrent first callers get the same
        // object.
        if (instance == null) {
            instance = new DownloadProxy();
        }

        return instance;
    }

    public DownloadProxy() {
        // Registers the install events 1032 to 1037 and 1304 to 1306, the restart message 1040,
        // and the secondary messages 13007 and 13042. All of them arrive in handleMessage.
        MessageCenter.getInstance().registerShort(1304, this);
        MessageCenter.getInstance().registerShort(1305, this);
        MessageCenter.getInstance().registerShort(1306, this);
        MessageCenter.getInstance().registerShort(1032, this);
        MessageCenter.getInstance().registerShort(1033, this);
        MessageCenter.getInstance().registerShort(1034, this);
        MessageCenter.getInstance().registerShort(1035, this);
        MessageCenter.getInstance().registerShort(1036, this);
        MessageCenter.getInstance().registerShort(1037, this);
        MessageCenter.getInstance().registerShort(1040, this);
        MessageCenter.getInstance().registerSecondary(13007, this);
        MessageCenter.getInstance().registerSecondary(13042, this);
        // The network callbacks onConnected, onDisconnected and onNetworkChanged reach this object
        // through MemoryTrimmer's listener list.
        MemoryTrimmer.getInstance().addNetworkListener(this);

        // 初始化，把数据库中的数据恢复到内存中去
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on TaskExecutor in this order: wire the patch SDK so patch callbacks have a
                // listener, create the install notifier, restore stored tasks, and finally start
                // the event queue thread. notifySpaceNotEnough uses notifier, so it depends on
                // this job having run.
                initSdk();
                notifier = new InstallDialogManager();
                notifier.setWaitForResult(true);
                // Until this returns, downloadInfoCache may be only partly filled. initialized
                // turns true at the end, including when the restore throws.
                initDownloadList();
                eventQueue = new DownloadEventQueue();
                // The queue's run loop never ends, so this named thread lives as long as the
                // process.
                Thread th = new Thread(eventQueue);
                th.setName("Thread_DownloadProxy");
                th.start();
            }
        });
        serviceTag = "_DownloadService_" + System.currentTimeMillis();
    }

    /**
     * 初始化升级sdk
     */
    public void initSdk() {
        // Hands the app context, QUA, phone GUID and apkPatchListener to PatchManager. Patch state
        // changes reach this class only through the listener registered here.
        PatchManager.getInstance().setContext(Global.getApp());
        PatchManager.getInstance().setQua(Global.getQUA());
        PatchManager.getInstance().setPhoneGuid(Global.getPhoneGuid());
        PatchManager.getInstance().setListener(apkPatchListener);
    }

    // ==================================================
    // 公共方法
    // ==================================================
    public void updateState(DownloadInfo info, DownloadState state) {
        // Broadcasts the state and then writes to the database synchronously. Unlike saveInfo, it
        // does not put the info into downloadInfoCache.
        notifyStateChanged(info, state);
        downloadDao.saveDownloadInfo(info);
    }

    /**
     * 开始合并增量包
     *
     * @param info 任务信息
     * @param isPatchFileCompleted 增量包是否已经下载完成
     */
    public void startPatch(DownloadInfo info, boolean isPatchFileCompleted) {

        // Returns at once if PatchManager has already finished a patch for this temp path, so a
        // repeated completion callback does not start a second merge.
        if (PatchManager.getInstance().isPatchCompleted(info.tempPath)) {
            return;
        }

        Logger.debug("DownloadTag", "startPatch isPatchFileCompleted = " + isPatchFileCompleted);
        //增量下载完毕之后创建一个补丁的合成任务
        LocalApkInfo localApkInfo = ApkResourceManager.getInstance().getApkInfo(info.packageName2);
        // The patch is applied to the installed APK recorded by ApkResourceManager for
        // packageName2. With no record, or an empty apkPath, there is no base to merge against.
        String localPath = null;
        if (localApkInfo != null) {
            localPath = localApkInfo.apkPath;
        }

        // Without a base APK the task stops using the incremental route: the SLL fields are reset,
        // the info is saved and FAIL is broadcast.
        if (TextUtils.isEmpty(localPath)) {
            Logger.debug("DownloadTag", "Error: startPatch info.localFilePath is null");
            info.resetSllUpdate();
            downloadDao.saveDownloadInfo(info);
            notifyStateChanged(info, DownloadState.FAIL);
            return;
        }
        // Only the first patch URL goes into the patch params, and an empty list gives an empty
        // string.
        String firstUrl = info.sllApkUrlList.size() > 0 ? info.sllApkUrlList.get(0) : "";
        // The scene ordinal and patchFormat are passed as decimal text. For example, a scene with
        // ordinal 3 becomes "3".
        PatchParams paramsPatchTask = new PatchParams(info.downloadTicket, info.packageName2,
                info.appId, info.apkId, localApkInfo.versionCode,
                localApkInfo.versionName, info.versionCode,
                info.versionName, info.updateTime, info.sllFileSize,
                info.startTime, info.endTime, info.mode,
                info.uiType.ordinal() + "", info.sllLocalCutEocdMd5, firstUrl,
                (int) info.patchFormat + "");

        String cachePath = info.tempPath;
        // The PatchProgress is built for the temp path. onTaskReceived later asks PatchManager for
        // a PatchProgress by that same path and feeds it download progress.
        PatchProgress patchProgressListener = new PatchProgress(cachePath);
        PatchTask apkPatchTaskForTest = new PatchTask(info.downloadTicket, localPath,
                patchProgressListener, info.getFullFilePath(),
                info.patchFormat, paramsPatchTask);
        // The merge writes to getFullFilePath(). Case 7 of apkPatchListener later copies the
        // finished task's filePath into info.filePath.
        PatchManager.getInstance().addPatchTask(apkPatchTaskForTest);//执行任务

        // When the whole patch is already on disk, the task is saved as MERGING and progress is
        // reported as its full size out of its full size, for example 2,000,000 of 2,000,000.
        // Otherwise progress arrives later through onTaskReceived.
        if (isPatchFileCompleted) {
            info.state = DownloadState.MERGING;
            downloadDao.saveDownloadInfo(info);
            notifyStateChanged(info, DownloadState.MERGING);
            File file = new File(info.tempPath);
            long size = file.length();
            patchProgressListener.onProgress(size, size);
        }
    }

    // ==================================================
    // 下载实例管理
    // ==================================================

    /**
     * 初始化下载列表, 修正数据库中的脏数据
     *
     */
    public void initDownloadList() {
        // Rebuilds downloadInfoCache from the database after a restart. It drops or deletes
        // records that no longer fit the device, and moves states that cannot survive a restart,
        // such as running downloads and merges, to their paused forms.
        StringBuilder sb = new StringBuilder();
        sb.append("[DownloadProxy]initDownload");
        List list = downloadDao.getDownloadInfos();
        boolean dellegal = false;

        // A null list means nothing is stored. initialized is set, but 1045 is sent only from the
        // other branch.
        if (list == null) {
            sb.append("|downloadInfolist=null");
            initialized = true;
        } else {
            try {
                // Sorted by DownloadInfo's natural order before loading, so the DAO list has to
                // hold mutually comparable DownloadInfo objects.
                Collections.sort(list);
                sb.append("\n|downloadInfolist: {");
                for (DownloadInfo info : (List<DownloadInfo>) list) {
                    sb.append("\n|info:").append(info).append("");
                    dellegal = false;
                    // An APK that fails checkApkValidity, which may already have converted an SLL
                    // update to a full one, is deleted together with its files. The exception is a
                    // status of INSTALLED or DOWNLOADED.
                    if (info.fileType == FileType.APK) {
                        //首先检测各种情况
                        if (!checkApkValidity(info)) {
                            DownloadStatus status = DownloadStatusResolver.getStatus(info);
                            if (status != DownloadStatus.INSTALLED && status != DownloadStatus.DOWNLOADED) {
                                dellegal = true;
                            }
                        }

                        if (dellegal) {
                            sb.append("|del:").append(info.downloadTicket);
                            // The info is cached first because deleteAppDownload runs later on
                            // TaskExecutor and finds the info through loadInfo, which takes it out
                            // of the cache. Without the put, that deletion would find nothing to
                            // remove.
                            downloadInfoCache.put(info.downloadTicket, info);
                            deleteAppDownload(info.downloadTicket, true); //删除包和历史记录
                            dellegal = false;
                            continue;
                        }
                    }

                    // An INSTALLED record whose package is no longer installed is removed from the
                    // database and is not cached.
                    if (info.state == DownloadState.INSTALLED) {
                        if (ApkUtil.getInstalledPackageInfo(info.packageName2, 0) == null) {
                            downloadDao.removeDownloadInfo(info.downloadTicket);
                            sb.append("|cachedel:").append(info.downloadTicket);
                            continue;
                        }
                    }

                    //其他状态修正
                    if (info.state == DownloadState.INSTALLING) {
                        // A task that was installing when the process stopped is restored as SUCC.
                        info.state = DownloadState.SUCC;
                    }

                    if (info.response == null) {
                        info.response = new DownloadResponse();
                    }

                    //下载中，置为暂停, PAUSED状态显示为继续下载
                    if (info.state == DownloadState.QUEUING || info.state == DownloadState.DOWNLOADING
                            || info.state == DownloadState.COMPLETE || info.state == DownloadState.FAIL) {
                        // QUEUING, DOWNLOADING, COMPLETE and FAIL all come back as PAUSED, which
                        // the UI shows as a resumable task.
                        info.state = DownloadState.PAUSED;
                    }

                    // An interrupted merge comes back as MERGING_PAUSED. startDownloadTask later
                    // restarts the merge instead of downloading again.
                    if (info.state == DownloadState.MERGING) {
                        info.state = DownloadState.MERGING_PAUSED;
                    }

                    // 强行检测下文件是否存在, 如果不存在置为暂停
                    if (!isFileAvailable(info)) {
                        // When the file check fails, progress is cleared and the engine task is
                        // deleted, so the next start downloads from zero. WAITTING_FOR_WIFI, SUCC,
                        // INSTALLED and USER_PAUSED keep their state; every other state becomes
                        // PAUSED.
                        info.response.reset();
                        if (info.state != DownloadState.WAITTING_FOR_WIFI
                                && info.state != DownloadState.SUCC
                                && info.state != DownloadState.INSTALLED
                                && info.state != DownloadState.USER_PAUSED) {
                            info.state = DownloadState.PAUSED;
                        }
                        DownloadManager.getInstance().deleteTask(info.getUpdateType(), info.downloadTicket);
                    }

                    downloadInfoCache.put(info.downloadTicket, info);

                    //不要忘记taskid也要对应上
                    if (info.apkId > 0 && !info.downloadTicket.equals(String.valueOf(info.apkId))) {
                        ticketByTaskId.put(info.apkId, info.downloadTicket);
                    }

                    // Message 1015, with no object, is sent once for each task that reaches the
                    // cache.
                    uiHandler.sendMessage(uiHandler.obtainMessage(1015, null));
                }
                sb.append("\n}");
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs even when the loop throws, so initialization is reported and 1045 is sent
                // with whatever was restored up to that point.
                initialized = true;
                uiHandler.sendMessage(uiHandler.obtainMessage(1045, null));
            }
        }
        sb.append("|listsize:").append(downloadInfoCache.getKeys().size()).append("|\n");
    }

    /**
     * 文件是否存在
     *
     * @param info
     * @return
     */
    public boolean isFileAvailable(DownloadInfo info) {
        // Decides by state. INSTALLING, INSTALLED, MERGING and MERGING_PAUSED count as available
        // without touching the disk. SUCC checks that the final file exists. Every other state
        // asks DownloadFileUtil whether the temp file is complete for the recorded download start
        // time. A null info gives false.
        boolean fileAvailable = false;

        if (info == null) {
            return fileAvailable;
        }

        if (info.state == DownloadState.INSTALLING
                || info.state == DownloadState.INSTALLED) {
            fileAvailable = true;
        } else if (info.state == DownloadState.MERGING || info.state == DownloadState.MERGING_PAUSED) {
            fileAvailable = true;
        } else if (info.state == DownloadState.SUCC) {
            String filePath = info.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                fileAvailable = new File(filePath).exists();
            }
        } else {
            // Requires info.response to be non-null. initDownloadList creates it before calling
            // this.
            fileAvailable = DownloadFileUtil.isFileComplete(info.getTempPath(), info.response.downloadStartTime);
        }
        return fileAvailable;
    }

    /**
     * 缓存下载信息
     *
     * @param info
     * @return 是否为新加入的任务
     */
    public boolean cacheInfo(DownloadInfo info) {
        // Returns true only when the ticket was absent and has now been added. A different object
        // under an existing ticket replaces the cached one but returns false, and the same object
        // changes nothing. A NullPointerException, for example from a null info, is swallowed and
        // gives false.
        boolean isNew = false;

        try {
            if (!downloadInfoCache.contains(info.downloadTicket)) {
                downloadInfoCache.put(info.downloadTicket, info);
                if (info.fileType == FileType.APK) {
                }
                isNew = true;
            } else if (downloadInfoCache.get(info.downloadTicket) != info) {
                downloadInfoCache.put(info.downloadTicket, info);
            }
        } catch (NullPointerException ne) {
        }

        return isNew;
    }

    /**
     * 验证app下载信息状态的合法性
     *
     * @param info
     * @return
     */
    public boolean checkApkValidity(DownloadInfo info) {
        // Valid when ApkUpToDateChecker accepts the info as it is. For an SLL update that fails,
        // the SLL fields are reset and the check is repeated, so a true result can leave the info
        // converted to a full download. Any other failing info returns false unchanged.
        boolean isValid = false;

        if (ApkUpToDateChecker.isUpToDate(info)) {
            isValid = true;
        } else if (info.isSllUpdate()) {
            info.resetSllUpdate();
            Logger.debug("DownloadTag", "checkApkDownloadInfoValidity, info.updateToFullUpdate() " + info);
            isValid = ApkUpToDateChecker.isUpToDate(info);
        } else if (info.isSllUpdate()) {
            info.resetSllUpdate();
            Logger.debug("DownloadTag", "checkApkDownloadInfoValidity, info.updateToFullUpdate() " + info.toString());
            isValid = ApkUpToDateChecker.isUpToDate(info);
        }

        return isValid;
    }

    /**
     * 将下载信息从缓存中删除
     *
     * @param ticket
     * @return 被删除的下载信息
     */
    public DownloadInfo loadInfo(String ticket) {
        // Also drops the resolver's request record for the ticket. doDeleteAppDownload relies on
        // the return value, and a null result ends the delete with nothing else touched.
        DownloadInfo info = null;

        try {
            DownloadMiddleResolver.getInstance().removeRequestRecord(ticket);

            info = downloadInfoCache.remove(ticket);

            if (info != null && info.fileType == FileType.APK) {
            }
        } catch (NullPointerException e) {
            info = null;
        }

        return info;
    }

    // ==================================================
    // 后台下载队列
    // ==================================================
    public void downloadApp(SimpleAppModel appInfo, STCommonInfoGC c) {
        // An empty download id is logged and ignored. An info already cached under the id is
        // reused, so its state and progress carry over; only a missing one is built from the model
        // and stat info.
        if (TextUtils.isEmpty(appInfo.getDownloadId())) {
            LogUtils.logError("DownloadTag", "[downloadApp] error ticket is EMPTY!");
            return;
        }

        DownloadInfo info = getInstance().getInfoByTicket(appInfo.getDownloadId());
        if (info == null) {
            info = DownloadInfo.createFromModel(appInfo, c);
        }

        getInstance().startDownload(info);
    }

    /**
     * 开始下载信息
     *
     * @param info 下载信息
     */
    public void startDownload(final DownloadInfo info) {
        // Decides whether to start now, show the mobile-data dialog, or park the task until Wi-Fi.
        // Any Throwable in that decision only requests a GC, and the task is not started.
        try {
            StringBuilder retmsg = new StringBuilder("[DownloadProxy]startDownload");
            if (info == null) {
                retmsg.append("|retmsg:E/info=null");
            } else if (info.retryCount > 3) {//超过指定次数咯
                retmsg.append("|retmsg:E/retryDownload(")
                        .append(info.retryCount)
                        .append(") > MAX_RETRY_DOWNLOAD_CNT(")
                        .append(3)
                        .append(")");
            } else {
                DownloadStatus status = DownloadStatusResolver.computeStatus(info, true, true);

                //没网络时，如果用户设置过非wifi网络预约，则只提示
                if (NetworkUtil.getNetworkType() == NetworkType.NO_NETWORK
                        && info.isNoWifiBooking()
                        && (status == DownloadStatus.PAUSED || status == DownloadStatus.FAIL)) {
                    // With no network, a paused or failed task booked for non-Wi-Fi only shows a
                    // waiting-for-Wi-Fi toast, and only if some activity is showing. Nothing is
                    // started or saved.
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (Global.getAllCurActivity() != null) {
                                try {
                                    Toast.makeText(Global.getApp(), Global.getApp().getString(R.string.no_network_tips_waiting_wifi), Toast.LENGTH_SHORT).show();
                                } catch (Throwable throwable) {
                                }
                            }
                        }
                    });
                } else {
                    //提示用户非wifi状态下载
                    if ((NetworkUtil.getNetworkType() != NetworkType.WIFI || NetworkUtil.offlineMode)
                            && NetworkUtil.getNetworkType() != NetworkType.NO_NETWORK) {
                        // On a non-Wi-Fi connection, or in offline mode, the data dialog is a
                        // candidate for two kinds of task: a non-wise APK larger than the
                        // threshold, and any non-Wi-Fi booking. refreshLocalState overrides this
                        // when the file is already there.
                        boolean show = false;

                        //省流量提示起点
                        long startTip = Settings.get().getInt("key_apk_size_for_data_tips", 0) * 1024 * 1024L;

                        // The threshold setting is in megabytes. For example, 50 gives 50 * 1024 *
                        // 1024 = 52,428,800, and the default of 0 makes every positive size
                        // qualify. SLL updates compare sllFileSize; other tasks compare
                        // updateTime.
                        if (((info.isSllUpdate() && info.sllFileSize > startTip)
                                || (!info.isSllUpdate() && info.updateTime > startTip))
                                && info.fileType == FileType.APK && !info.isWiseDownload()) {
                            show = true;
                        }

                        if (info.isNoWifiBooking()) {
                            show = true;
                        }

                        // 如果文件实际上已经有的话，就不提示流量了
                        if (info.refreshLocalState() > 0) {
                            show = false;
                        }

                        if (show) {
                            ArrayList<DownloadInfo> w = new ArrayList<DownloadInfo>();
                            w.add(info);

                            long totalTobeDownload;
                            if (info.isSllUpdate()) {
                                totalTobeDownload = info.sllFileSize;
                            } else {
                                totalTobeDownload = info.updateTime;
                            }

                            // markTipShown flags the task and returns false the first time it sees
                            // it, so the dialog appears only for a task flagged by an earlier
                            // call. On the first pass the code falls through to the normal start.
                            if (totalTobeDownload > 0 && markTipShown(w)) {
                                // The dialog shows what is left to fetch, the total minus the
                                // bytes received. For example, a total of 30,000,000 with
                                // 12,000,000 received shows 18,000,000.
                                showContinueDownloadDialog(w, totalTobeDownload - info.response.length);
                                retmsg.append("|retmsg:I/Non WIFI, Show TuHao Tips");
                                return;
                            }
                        }
                    }

                    //开始下载
                    if (info.state == DownloadState.WAITTING_FOR_WIFI && (NetworkUtil.getNetworkType() != NetworkType.WIFI || NetworkUtil.offlineMode)) {
                        // A task waiting for Wi-Fi on a non-Wi-Fi connection is not started. A
                        // paused or failed booking gets the reminder dialog when some network
                        // exists. Any other task is saved as PAUSED and announced with 1005.
                        if (info.isNoWifiBooking()
                            && (status == DownloadStatus.PAUSED || status == DownloadStatus.FAIL)) {
                            //显示对话框
                            if (NetworkUtil.getNetworkType() != NetworkType.NO_NETWORK) {
                                showWifiReminderDialog(Global.getAllCurActivity(), info);
                            }
                            retmsg.append("|retmsg:I/Non WIFI, WAITING_FOR_WIFI, Show Tips");
                        } else {
                            // ensureResponse runs before caching and saving, so later readers of
                            // response.length do not meet a null response.
                            info.ensureResponse();
                            info.state = DownloadState.PAUSED;
                            // 1015 is sent only when the task was not cached before.
                            if (cacheInfo(info)) {
                                uiHandler.sendMessage(uiHandler.obtainMessage(1015, info));
                            }
                            saveInfo(info);
                            uiHandler.sendMessage(uiHandler.obtainMessage(1005, info.downloadTicket));
                            retmsg.append("|retmsg:I/Non WIFI, WAITING_FOR_WIFI, Non WiseBooking");
                        }
                    } else {
                        //立即下载
                        startDownloadTask(info);
                    }
                }
            }
            retmsg.append("|info:").append(info);
            retmsg.append("|\n");
        } catch (Throwable e) {
            MemoryTrimmer.getInstance().requestGc();
        }
    }

    /**
     * 提交下载任务
     *
     * @param info 下载信息
     */
    public void startDownloadTask(final DownloadInfo info) {
        // Runs in order: validity check, local-file check, conflict removal, fallback to a full
        // download, handling of finished or merging tasks, free-space check, then building and
        // submitting the DownloadTask. Any step can end the call without starting anything, and
        // any Throwable only requests a GC.
        try {
            StringBuilder retmsg = new StringBuilder("[DownloadProxy]startDownloadTask");

            if (info == null) {
                retmsg.append("|retmsg:E/info=null");
                return;
            }

            // （1）检查合法性
            if (info.fileType == FileType.APK && !checkApkValidity(info)) {
                // An invalid APK task is deleted with its files. The toast is shown only for tasks
                // that are not wise downloads.
                deleteAppDownload(info.downloadTicket, true);
                if (!info.isWiseDownload()) {
                    showToast(R.string.download_taost_tip_user_current_version_already_new);
                }
                retmsg.append("|retmsg:E/info is illegal");
                return;
            }

            // A task without a ticket skips every step below and is neither started nor reported.
            if (!TextUtils.isEmpty(info.downloadTicket)) {
                // 1. 检查文件是否已经有了
                int ret = info.refreshLocalState();
                // A positive refreshLocalState means the file is already present. The task is
                // saved and SUCC is broadcast without any download.
                if (ret > 0) {
                    saveInfo(info);
                    notifyStateChanged(info, DownloadState.SUCC);
                    retmsg.append("|retmsg:D/already succ");
                } else {
                    // When ret is 0 and the state is SUCC, INSTALLING or INSTALLED, the old
                    // progress is cleared so the new download starts from zero.
                    if (ret == 0 && (info.state == DownloadState.SUCC
                            || info.state == DownloadState.INSTALLING
                            || info.state == DownloadState.INSTALLED) && info.response != null) {
                        info.response.reset();
                    }
                    info.ensureResponse();

                    // 2. 检测并移除冲突的版本
                    checkConflicts(info);

                    //如果本地没有旧版本则升级到全量
                    if (info.isUpdateApk() && info.isSllUpdate()
                            && !ApkResourceManager.getInstance().isApkFileExists(info.packageName2)
                            && StringUtils.isFirstItemNonEmpty(info.partNames)) {
                        // 提示
                        uiHandler.sendMessage(uiHandler.obtainMessage(1050, new String[]{info.downloadTicket}));

                        // An SLL update whose base APK is missing, and which has a non-empty first
                        // partName, becomes a full download. 1050 is sent, the state goes to INIT,
                        // the SLL fields are reset and saved, and the flow continues with the full
                        // URLs.
                        info.state = DownloadState.INIT;
                        Logger.debug("DownloadTag", "startDownloadTask, info.updateToFullUpdate() " + info);
                        info.resetSllUpdate();
                        saveInfo(info);
                    }

                    // 检测合并的状态
                    if (info.state == DownloadState.COMPLETE) {
                        // A COMPLETE SLL task goes straight to merging. A COMPLETE full task runs
                        // checkAndComplete and drops back to PAUSED when that returns false or
                        // throws; either way it is cached and saved without any download.
                        if (info.isSllApk()) {
                            cacheInfo(info);
                            startPatch(info, true);
                        } else {
                            boolean toMerge = false;
                            try {
                                toMerge = info.checkAndComplete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!toMerge) {
                                info.state = DownloadState.PAUSED;
                            }
                            cacheInfo(info);
                            downloadDao.saveDownloadInfo(info);
                        }
                    } else if (info.isSllApk()
                        && (info.state == DownloadState.MERGING || info.state == DownloadState.MERGING_PAUSED)) {
                        // A MERGING or MERGING_PAUSED SLL task restarts its merge instead of
                        // downloading again.
                        cacheInfo(info);
                        startPatch(info, true);
                    } else {
                        //开始下载
                        List<String> candi = new ArrayList<String>(4);
                        // Candidate URLs: plugins use partNames, SLL APKs use the patch URL list,
                        // and other APKs use partNames.
                        if (info.fileType == FileType.PLUGIN) {
                            candi.addAll(info.partNames);
                        } else if (info.fileType == FileType.APK) {
                            if (info.isSllApk()) {
                                candi.addAll(info.sllApkUrlList);
                            } else {
                                candi.addAll(info.partNames);
                            }
                            // Copies versionCode, grayVersionCode and channelId into the stat
                            // model fields minSdk, downloadScene and sllExtra. For APKs this
                            // requires commonInfo and its appModel to be non-null.
                            info.commonInfo.appModel.minSdk = info.versionCode;
                            info.commonInfo.appModel.downloadScene = info.grayVersionCode;
                            info.commonInfo.appModel.sllExtra = info.channelId;
                        }

                        // Free space at the save location for this file type. A negative value is
                        // handled below as having no storage access.
                        float availableSpace = StorageUtil.getAvailableSpace(info.getSavePath(info.fileType));

                        // 空间要求为1.5倍
                        float minRequestSpace = 0;
                        // The space needed is 1.5 times the download, with the patch added for SLL
                        // updates. For example, updateTime 40,000,000 and sllFileSize 10,000,000
                        // need (40,000,000 + 10,000,000) * 1.5 = 75,000,000.
                        if (info.isSllUpdate()) {
                            minRequestSpace = (info.updateTime + info.sllFileSize) * 1.5f;
                        } else {
                            minRequestSpace = info.updateTime * 1.5f;
                        }

                        retmsg.append("|availableSpace:" + availableSpace + "|minRequestSpace:" + minRequestSpace);
                        // Negative space is only logged. The task is neither submitted nor marked
                        // failed.
                        if (availableSpace < 0) {
                            // 没有SD卡读写权限
                            LogUtils.logError("DownloadTag", "ERROR: 没有SD卡读写权限，可能下载失败，忽略本次下载任务，info=" + info);
                        } else if (availableSpace < minRequestSpace) {
                            //空间已经不足, 通知
                            notifySpaceNotEnough(info);
                        } else {
                            // 前台任务数量未满
                            boolean canQueue = countActiveTasks() < 2;
                            // canQueue is taken before this task is submitted: fewer than 2 active
                            // non-wise APK tasks leaves room, so 1 active gives true and 2 give
                            // false. An APK with no candidate URLs is deleted, while a plugin with
                            // an empty list is still submitted.
                            if (candi.size() <= 0 && info.fileType == FileType.APK) {
                                deleteAppDownload(info.downloadTicket, true);
                                retmsg.append("|retmsg:E/no download urls");
                            } else {
                                // The stat listener for this ticket is added to the task after
                                // downloadCallback.
                                DownloadListener ct = StatHelper.getDownloadStat(info.downloadTicket, info.appId,
                                        info.apkId, (byte) info.getUpdateType(),
                                        info.commonInfo, info.uiType, info.fileType);
                                //只有普通任务才暂停自动下载的任务
                                if (info.uiType == DownloadScene.NORMAL || info.isNoWifiBooking()) {
                                    // stopConflictingTasks pauses on TaskExecutor, so those wise
                                    // tasks may still be running when this task is submitted.
                                    stopConflictingTasks(info);
                                }

                                DownloadTask task;
                                String savePath = info.getSavePath(info.fileType);
                                // After two or more failures, an APK is saved to
                                // FileUtil.getInternalApkDir() instead, unless that directory is
                                // empty text.
                                if (info.fileType == FileType.APK && info.failCount >= 2) {
                                    String sdStorageApkPath = FileUtil.getInternalApkDir();
                                    savePath = TextUtils.isEmpty(sdStorageApkPath) ? savePath : sdStorageApkPath;
                                } else if (info.fileType == FileType.APK) {
                                }

                                // Replaced tasks download from the explicit main URL, its URL list
                                // and the extra URL. All other tasks use the candidate list built
                                // above.
                                if (info.isReplaced) {
                                    task = new DownloadTask(info.getUpdateType(),
                                            info.downloadTicket, info.appId,
                                            info.apkId, savePath, info.getFileName(),
                                            info.mainUrl, info.mainUrlList, info.extraUrl, info.isReplaced);
                                } else {
                                    task = new DownloadTask(info.getUpdateType(), info.downloadTicket, info.appId,
                                            info.apkId, savePath, info.getFileName(), candi);
                                }

                                // 高优先级
                                if (!TextUtils.isEmpty(info.via)) {
                                    // via is matched by substring against each entry of the list.
                                    // With the default list, for example, a via of
                                    // "X.ANDROIDQQ.GAME.Y" matches the entry ANDROIDQQ.GAME and
                                    // the loop stops at the first match.
                                    String[] viaList = getVipSourceList();
                                    if (viaList != null) {
                                        for (String via : viaList) {
                                            if (info.via.contains(via)) {
                                                retmsg.append("|via: " + info.via);
                                                task.highPriority = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Plugins are always low priority, so a plugin with a matching via
                                // ends up with both priority flags set.
                                if (info.fileType == FileType.PLUGIN) {
                                    task.lowPriority = true;
                                }

                                // taskName carries the scene ordinal as text, and expectedSize
                                // takes updateTime.
                                task.taskName = String.valueOf(info.uiType.ordinal());
                                task.expectedSize = info.updateTime;

                                if (info.isSllUpdate() && info.isShown) {
                                    task.resumable = false;
                                    task.startOnAdd = false;
                                }

                                // 针对静默安装增量包的校验
                                if (info.isSllUpdate() && info.getUpdateType() == 3) {
                                    // The optional start-range check uses sllFileSize for SLL
                                    // updates of update type 3, when the patch-size setting is on.
                                    // Every other task uses updateTime, when the APK-size setting
                                    // is on.
                                    if (Settings.get().getDownloadStartCheckPatchFileSize()) {
                                        task.rangeStart = info.sllFileSize;
                                    }
                                } else if (Settings.get().getDownloadStartCheckApkFileSize()) {
                                    task.rangeStart = info.updateTime;
                                }

                                // The priority is derived from file type and scene by
                                // DownloadInfo.getPriority.
                                task.priority = DownloadInfo.getPriority(info.fileType, info.uiType);

                                // The info records the file path the engine task will write to, so
                                // later file checks use the same location.
                                info.setFilePath2(task.getFilePath());

                                task.addListener(downloadCallback);
                                task.addListener(ct);

                                // For an APK cached for the first time, 1021 is sent when
                                // sllUpdate is 1, and then 1015. A ticket that was already cached
                                // sends neither message.
                                if (cacheInfo(info) && info.fileType == FileType.APK) {
                                    if (info.sllUpdate == 1) {
                                        uiHandler.sendMessage(uiHandler.obtainMessage(1021));
                                    }

                                    uiHandler.sendMessage(uiHandler.obtainMessage(1015, info));
                                }

                                // 提交任务
                                boolean result = DownloadManager.getInstance().startTask(task);

                                retmsg.append("|retmsg:I/OK");
                                retmsg.append("|submit:").append(result);
                                retmsg.append("|ticket:").append(info.downloadTicket);
                                retmsg.append("|type:").append(info.getUpdateType());
                                retmsg.append("|savedir:").append(task.saveDir);
                                retmsg.append("|savename:").append(task.fileName);
                                retmsg.append("|name:").append(info.sourceUrl);

                                // After a successful submit, the task shows QUEUING only when the
                                // engine is not yet running it and 2 tasks were already active;
                                // otherwise it shows DOWNLOADING. A failed submit leaves the state
                                // as it was.
                                if (result) {
                                    if (!DownloadManager.getInstance().isTaskRunning(info.getUpdateType(), info.downloadTicket)
                                            && !canQueue) {
                                        // 进入队列
                                        info.state = DownloadState.QUEUING;
                                        updateState(info, DownloadState.QUEUING);
                                    } else {
                                        info.state = DownloadState.DOWNLOADING;
                                        updateState(info, DownloadState.DOWNLOADING);
                                    }
                                }

                                // Puts the info into the cache and queues another database write.
                                // When the submit fails, this is the only save on this path.
                                saveInfo(info);
                            }
                        }
                    }
                }
            }
            retmsg.append("|info:").append(info);
            retmsg.append("|\n");
        } catch (Throwable e) {
            // Any Throwable while building or submitting only requests a GC, so the info may be
            // left partly updated.
            MemoryTrimmer.getInstance().requestGc();
        }
    }

    /**
     * Reads a list separated by '|' from settings, falling back to the built-in default. The regex
     * escape is needed because | is a metacharacter for split. An empty setting returns null,
     * which startDownloadTask treats as no VIP sources.
     */
    public String[] getVipSourceList() {
        String vipStr = Settings.get().getString("key_downloadvip_vialist", "ANDROIDQQ.YYB.GAME|ANDROIDQQ.NEWYYB.GAME|ANDROIDQQ.GAME");
        String[] vipArr = null;

        if (!TextUtils.isEmpty(vipStr)) {
            vipArr = vipStr.split("\\|");
        }

        return vipArr;
    }

    /**
     * 暂停正在进行的自动下载任务
     */
    public void stopConflictingTasks(final DownloadInfo newInfo) {
        // Collects wise APK tasks that are DOWNLOADING or QUEUING; MERGING ones are left running.
        // Each collected task has its patch paused and then its download paused on TaskExecutor.
        List<DownloadInfo> tasks = getActiveTasks(false);
        if (tasks != null) {
            final List<DownloadInfo> toStop = new ArrayList<DownloadInfo>();
            for (DownloadInfo info : tasks) {
                if (info != null && info.isWiseDownload()
                    && (info.state == DownloadState.DOWNLOADING || info.state == DownloadState.QUEUING)) {
                    toStop.add(info);
                }
            }

            if (toStop.size() > 0) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadInfo item : toStop) {
                            if (item.isSllApk()) {
                                PatchManager.getInstance().pausePatch(item.tempPath);
                            }

                            DownloadManager.getInstance().pauseTask(item.getUpdateType(), item.downloadTicket);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posted to the main thread, so it can be called from worker threads such as the TaskExecutor
     * jobs that run startDownloadTask.
     */
    public void showToast(final int resId) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        Global.getApp(),
                        Global.getApp().getResources().getString(resId),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * For APKs, deletes any cached task of the same package and versionCode whose grayVersionCode
     * differs, then any lower versionCode through deleteOlderVersions. For update APKs, a cached
     * task under the same ticket with a lower versionCode is deleted too. All of these deletions
     * run later on TaskExecutor.
     */
    public void checkConflicts(DownloadInfo info) {
        // 同名APP的版本检查
        if (info.fileType == FileType.APK) {
            DownloadInfo apkInfo = findApkInfoByCode(info.packageName2, info.versionCode);
            if (apkInfo != null && info.grayVersionCode != apkInfo.grayVersionCode) {
                getInstance().deleteAppDownload(apkInfo.downloadTicket, true);
            }

            deleteOlderVersions(info);
        }

        // SLL，如果已经下载了更高版本的全量包，就没必要下载增量包了
        if (info.isUpdateApk()) {
            DownloadInfo installedApkInfo = findInfoByTicket(info.downloadTicket);
            if (installedApkInfo != null && installedApkInfo.versionCode < info.versionCode) {
                getInstance().deleteAppDownload(installedApkInfo.downloadTicket, true);
            }
        }
    }

    /**
     * Pauses without including FAIL tasks.
     */
    public boolean cancelDownloadSimple(String ticket) {
        return cancelDownload(ticket, false);
    }

    /**
     * 暂停下载
     *
     * @param ticket 下载任务
     * @param includeFailed 失败的任务是否也暂停
     * @return 是否暂停了任务
     */
    public boolean cancelDownload(String ticket, boolean includeFailed) {
        // Returns true after pausing a DOWNLOADING, QUEUING, COMPLETE or MERGING task, and a FAIL
        // task when includeFailed is set. Other states, an unknown ticket or an empty ticket
        // return false.
        boolean cancelled = false;
        StringBuilder sb = new StringBuilder("[DownloadProxy]|cancelDownload");
        sb.append("|ticket:").append(ticket);
        if (!TextUtils.isEmpty(ticket)) {
            DownloadInfo info = findInfoByTicket(ticket);
            if (info != null) {
                sb.append("|orig-downloadState:").append(info.state);
                if (info.state == DownloadState.DOWNLOADING || info.state == DownloadState.QUEUING
                        || info.state == DownloadState.COMPLETE || (includeFailed && info.state == DownloadState.FAIL)
                        || info.state == DownloadState.MERGING) {
                    // With Wi-Fi booking support on, a normal APK task is switched to
                    // WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD and returns true straight away. On this
                    // path the patch is not paused, and a MERGING task becomes PAUSED rather than
                    // MERGING_PAUSED.
                    if (info.fileType == FileType.APK && Settings.get().isWiFiBookingWiseDownloadSupport()
                            && !info.isNoWifiBooking() && !info.isWiseDownload()) {
                        // 转为非WIFI预约下载
                        info.uiType = DownloadScene.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD;
                        info.state = DownloadState.PAUSED;
                        HandlerUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (Global.getAllCurActivity() != null) {
                                    try {
                                        Toast.makeText(Global.getApp(),
                                                Global.getApp().getString(R.string.no_wifi_download_tips_pause),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }
                        });
                        saveInfo(info);
                        notifyStateChanged(info, DownloadState.PAUSED);
                        DownloadManager.getInstance().pauseTask(info.getUpdateType(), info.downloadTicket);
                        return true;
                    }
                    if (info.isSllApk()) {
                        PatchManager.getInstance().pausePatch(info.tempPath);
                    }
                    // The state is saved and broadcast before the engine pause call. The broadcast
                    // is PAUSED even for MERGING_PAUSED.
                    if (info.state == DownloadState.MERGING) {
                        info.state = DownloadState.MERGING_PAUSED;
                    } else {
                        info.state = DownloadState.PAUSED;
                    }
                    info.mode = 0;
                    saveInfo(info);
                    notifyStateChanged(info, DownloadState.PAUSED);
                    DownloadManager.getInstance().pauseTask(info.getUpdateType(), ticket);
                    cancelled = true;
                }
                sb.append("|info:").append(info);
            }
        }
        sb.append("|\n");
        return cancelled;
    }

    /**
     * 用户手动暂停下载
     *
     * @param ticket 下载任务
     * @param showRemind 非WIFI网络下是否弹出提示
     */
    public void cancelDownloadByUser(String ticket, boolean showRemind) {
        // After the pause, the reminder dialog is offered only for APKs on a non-Wi-Fi connection
        // or in offline mode, and only when some network exists. OutOfMemoryError requests a GC;
        // other Throwables are swallowed.
        try {
            StringBuilder sb = new StringBuilder("[DownloadProxy]cancelDownloadByUser|ticket:").append(ticket);
            DownloadInfo info = findInfoByTicket(ticket);
            sb.append("|orig-info:").append(info);
            if (info != null) {
                userPauseDownload(info, sb);
                if (showRemind && (NetworkUtil.getNetworkType() != NetworkType.WIFI || NetworkUtil.offlineMode)
                        && NetworkUtil.getNetworkType() != NetworkType.NO_NETWORK
                        && info.fileType == FileType.APK) {
                    showPauseRemindDialog(info);
                }
            }
            sb.append("|\n");
        } catch (OutOfMemoryError e) {
            MemoryTrimmer.getInstance().requestGc();
        } catch (Throwable throwable) {
        }
    }

    public void userPauseDownload(DownloadInfo info, StringBuilder sb) {
        if (info != null) {
            sb.append("|orig-state:").append(info.state);
            // DOWNLOADING, QUEUING, COMPLETE and FAIL tasks become USER_PAUSED. restartDownloads
            // never restarts USER_PAUSED, and onTaskPaused does not overwrite it. Before and after
            // states are appended to sb for logging.
            if (info.state == DownloadState.DOWNLOADING || info.state == DownloadState.QUEUING
                    || info.state == DownloadState.COMPLETE || info.state == DownloadState.FAIL) {
                if (info.isSllApk()) {
                    PatchManager.getInstance().pausePatch(info.tempPath);
                }
                if (info.state == DownloadState.MERGING) {
                    info.state = DownloadState.MERGING_PAUSED;
                } else {
                    info.state = DownloadState.USER_PAUSED;
                }
                info.mode = 0;
                saveInfo(info);
                notifyStateChanged(info, DownloadState.USER_PAUSED);
                DownloadManager.getInstance().pauseTask(info.getUpdateType(), info.downloadTicket);
                sb.append("|new-info:").append(info);
            }
        }
    }

    public void deleteDownload(String ticket) {
        try {
            // Always notifies; any Exception is swallowed.
            deleteDownloadInfo(ticket, true);
        } catch (Exception e) {
        }
    }

    /**
     * APK tasks go through deleteAppDownload without force, so the notify flag has no effect on
     * them. Plugin tasks are removed from cache, engine and database on this thread, and 1106 is
     * sent when notify is true.
     */
    public void deleteDownloadInfo(String ticket, boolean notify) {
        try {
            StringBuilder sb = new StringBuilder("[DownloadProxy]deleteDownloadInfo|ticket:").append(ticket);
            if (!TextUtils.isEmpty(ticket)) {
                DownloadInfo info = getInfoByTicket(ticket);
                sb.append("|info:").append(info);
                if (info != null) {
                    sb.append("|type:").append(info.fileType);
                    if (info.fileType == FileType.APK) {
                        deleteAppDownload(info.downloadTicket, false);
                    } else if (info.fileType == FileType.PLUGIN) {
                        downloadInfoCache.remove(ticket);
                        DownloadManager.getInstance().deleteTask(info.getUpdateType(), ticket);
                        DownloadManager.getInstance().removeTask(info.getUpdateType(), ticket);
                        downloadDao.removeDownloadInfo(ticket);
                        if (notify) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(1106, info));
                        }
                    }
                }
            }
            sb.append("|\n");
        } catch (Throwable e) {
            MemoryTrimmer.getInstance().requestGc();
        }
    }

    /**
     * Runs asynchronously on TaskExecutor, so the info is still cached when this returns.
     */
    public void deleteAppDownload(String ticket, boolean force) {
        deleteAppDownloadWithToast(ticket, force, false);
    }

    public void deleteAppDownloadWithToast(final String ticket, final boolean force, final boolean showDeleteToast) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DownloadProxy.this.doDeleteAppDownload(ticket, force, false, showDeleteToast);
            }
        });
    }

    /**
     * Removes the ticket from the cache through loadInfo, drops any patch, and deletes the engine
     * task and the database row. A forced delete, or a finished task, also removes the engine task
     * and deletes filePath, with a toast; an unfinished, unforced task only has its engine record
     * removed. 1022 follows for sllUpdate 1, and 1009 always carries the removed info.
     */
    private void doDeleteAppDownload(String ticket, boolean force, boolean afterInstall, boolean showDeleteToast) {
        try {
            StringBuilder sb = new StringBuilder("[DownloadProxy]deleteAppDownloadInfo|ticket:").append(ticket)
                    .append("|force:").append(force).append("|afterInstall:").append(afterInstall)
                    .append("|showDeleteToast:").append(showDeleteToast);
            if (!TextUtils.isEmpty(ticket)) {
                DownloadInfo info = loadInfo(ticket);
                sb.append("|info:").append(info);
                if (info != null) {
                    if (info.isSllApk()) {
                        PatchManager.getInstance().deletePatch(info.tempPath);
                    }
                    DownloadManager.getInstance().deleteTask(info.getUpdateType(), ticket);
                    downloadDao.removeDownloadInfo(ticket);
                    if (!force && !info.isDone()) {
                        DownloadManager.getInstance().removeRecord(info.getUpdateType(), ticket);
                    } else {
                        boolean deleted = DownloadManager.getInstance().removeTask(info.getUpdateType(), ticket);
                        DownloadFileUtil.deleteFile(info.filePath);
                        // afterInstall is false on every call from deleteAppDownloadWithToast. So
                        // on that path only the deleted-task toast can appear, and only when
                        // showDeleteToast is set and removeTask reported a deletion.
                        if (info.state == DownloadState.SUCC && afterInstall) {
                            showInstalledToast(info.sourceUrl);
                        } else if (showDeleteToast && deleted) {
                            showTaskDeletedToast(info);
                        }
                        // For sourceType 1, the final file is also deleted by path when forced or
                        // finished, and the temp file is deleted in every case.
                        if (info.sourceType == 1) {
                            deleteDownloadedFile(info);
                        }
                    }
                    if (info.sourceType == 1) {
                        deleteTempFile(info);
                    }
                    // 1022 is sent only for infos whose sllUpdate is 1; 1009 follows for every
                    // removed info.
                    if (info.sllUpdate == 1) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1022, ticket));
                    }
                    uiHandler.sendMessage(uiHandler.obtainMessage(1009, info));
                }
            }
            sb.append("|\n");
        } catch (Throwable e) {
            MemoryTrimmer.getInstance().requestGc();
        }
    }

    public void deleteDownloadedFile(DownloadInfo info) {
        // Does nothing for a null info, an empty path or a missing file; the result of File.delete
        // is not checked.
        if (info != null) {
            String path = info.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void deleteTempFile(DownloadInfo info) {
        // Same rules as deleteDownloadedFile, applied to the temp path instead of the final path.
        if (info != null) {
            String path = info.getTempPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public DownloadInfo getInfoByTicket(String ticket) {
        // A null or empty ticket returns null without touching the cache. findInfoByTicket behaves
        // the same way.
        return !TextUtils.isEmpty(ticket) ? downloadInfoCache.get(ticket) : null;
    }

    public DownloadInfo findInfoByTicket(String ticket) {
        return !TextUtils.isEmpty(ticket) ? downloadInfoCache.get(ticket) : null;
    }

    public DownloadInfo getAppDownloadInfo(SimpleAppModel model) {
        DownloadInfo info = null;
        // Returns the cached info for the model's download id. A null model, or a missing entry,
        // gives null.
        if (model != null) {
            DownloadInfo found = findInfoByTicket(model.getDownloadId());
            if (found != null) {
                info = found;
            }
        }
        return info;
    }

    public DownloadInfo findApkInfoByVersion(String packageName, int versionCode, int grayVersionCode) {
        // For the app's own self update, only an exact match on versionCode and grayVersionCode is
        // accepted. Other packages accept a higher versionCode, or an equal one whose gray code is
        // equal or is both positive and not lower. For example, a request for 100/5 accepts
        // 101/any, 100/5 and 100/7, but skips 100/3, 100/0 and 99/9. The first accepted info in
        // list order is returned.
        List<DownloadInfo> list = findApkInfosByPackage(packageName);
        if (list != null && list.size() != 0) {
            for (DownloadInfo info : list) {
                boolean skip = info.fileType != FileType.APK || (info.selfUpdate == 1
                        && TextUtils.equals(info.packageName2, Global.getApp().getPackageName())
                        ? info.versionCode != versionCode || info.grayVersionCode != grayVersionCode
                        : info.versionCode <= versionCode && (info.versionCode < versionCode
                        || info.grayVersionCode != grayVersionCode && (info.grayVersionCode <= 0
                        || grayVersionCode <= 0 || info.grayVersionCode < grayVersionCode)));
                if (!skip) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    public DownloadInfo findApkInfoByCode(String packageName, int versionCode) {
        // Returns the first cached APK of the package whose versionCode equals the argument,
        // whatever its grayVersionCode. null means no match, no APK of that package, or an empty
        // package name.
        List<DownloadInfo> list = findApkInfosByPackage(packageName);
        if (list != null && list.size() != 0) {
            for (DownloadInfo info : list) {
                boolean skip = info.fileType != FileType.APK || (info.selfUpdate == 1
                        && TextUtils.equals(info.packageName2, Global.getApp().getPackageName())
                        ? info.versionCode != versionCode : info.versionCode != versionCode);
                if (!skip) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    public List<DownloadInfo> findApkInfosByPackage(String packageName) {
        // getInfosByType(APK) returns every cached value, whatever its type, so fileType is
        // checked again here. The result is null for an empty package name or an empty cache, and
        // otherwise a list that may be empty.
        if (!TextUtils.isEmpty(packageName)) {
            List<DownloadInfo> list = Collections.synchronizedList(getInfosByType(FileType.APK));
            synchronized (list) {
                if (!list.isEmpty()) {
                    List<DownloadInfo> result = new ArrayList<DownloadInfo>();
                    for (DownloadInfo info : list) {
                        if (info != null && info.fileType == FileType.APK && !TextUtils.isEmpty(info.packageName2)
                                && info.packageName2.equals(packageName)) {
                            result.add(info);
                        }
                    }
                    return result;
                }
            }
        }
        return null;
    }

    public void saveInfo(final DownloadInfo info) {
        // Updates the cache at once and queues the database write on the DownLogicHandler thread.
        // A database read right after this call may still see the old row. Null info or an empty
        // ticket is ignored.
        if (info != null && !TextUtils.isEmpty(info.downloadTicket)) {
            downloadInfoCache.put(info.downloadTicket, info);
            HandlerUtil.getHandler(HandlerUtil.HandlerType.DownLogicHandler).post(new Runnable() {
                @Override
                public void run() {
                    DownloadProxy.this.downloadDao.saveDownloadInfo(info);
                }
            });
        }
    }

    public ArrayList<DownloadInfo> getAllInfos() {
        // Snapshot of all cached infos, skipping empty keys and null values; later cache changes
        // do not affect the returned list.
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (String key : downloadInfoCache.getKeys()) {
            if (!TextUtils.isEmpty(key)) {
                DownloadInfo info = downloadInfoCache.get(key);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public ArrayList<DownloadInfo> getInfosByType(FileType type) {
        // Shorthand that keeps wise downloads in the result.
        return getInfosByTypeFiltered(type, false);
    }

    public ArrayList<DownloadInfo> getInfosByTypeAndScene(FileType type, DownloadScene scene) {
        // The scene is compared exactly. For APK, the base list holds every cached type, so only
        // uiType decides what is kept.
        ArrayList<DownloadInfo> list = getInfosByTypeFiltered(type, false);
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : list) {
            if (info.uiType == scene) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * @param excludeWise 是否排除自动下载的任务
     */
    public ArrayList<DownloadInfo> getInfosByTypeFiltered(FileType type, boolean excludeWise) {
        // For APK without exclusion, every cached value is copied, whatever its fileType; an
        // OutOfMemoryError during the copy calls System.gc and returns whatever the list holds.
        // All other calls walk the keys, keep matching fileType, and drop wise downloads when
        // excludeWise is true.
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        if (type == FileType.APK && !excludeWise) {
            try {
                list.addAll(downloadInfoCache.getValues());
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            for (String key : downloadInfoCache.getKeys()) {
                if (!TextUtils.isEmpty(key)) {
                    DownloadInfo info = downloadInfoCache.get(key);
                    if (info != null && info.fileType == type && (!excludeWise || !info.isWiseDownload())) {
                        list.add(downloadInfoCache.get(key));
                    }
                }
            }
        }
        return list;
    }

    public ArrayList<DownloadInfo> getWiseDownloadInfos() {
        // Wise downloads of any file type, read from the cache at call time.
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (String key : downloadInfoCache.getKeys()) {
            if (!TextUtils.isEmpty(key)) {
                DownloadInfo info = downloadInfoCache.get(key);
                if (info != null && info.isWiseDownload()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * 暂停所有进行中的任务
     */
    public void pauseAllActive() {
        // On TaskExecutor, pauses every DOWNLOADING, QUEUING or PAUSED task of any type;
        // USER_PAUSED, FAIL and MERGING are left alone. Where Wi-Fi booking is supported, normal
        // APKs are also converted to WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD, with at most one toast
        // per call.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean toastShown = false;
                for (DownloadInfo info : DownloadProxy.this.getAllInfos()) {
                    if (info != null && (info.state == DownloadState.DOWNLOADING
                            || info.state == DownloadState.QUEUING || info.state == DownloadState.PAUSED)) {
                        if (info.fileType == FileType.APK && Settings.get().isWiFiBookingWiseDownloadSupport()
                                && !info.isNoWifiBooking() && !info.isWiseDownload()) {
                            info.uiType = DownloadScene.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD;
                            if (!toastShown) {
                                toastShown = true;
                                HandlerUtil.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Global.getAllCurActivity() != null) {
                                            try {
                                                Toast.makeText(Global.getApp(),
                                                        Global.getApp().getString(R.string.no_wifi_download_tips_pause),
                                                        Toast.LENGTH_SHORT).show();
                                            } catch (Throwable throwable) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        if (info.isSllApk()) {
                            PatchManager.getInstance().pausePatch(info.tempPath);
                        }
                        info.state = DownloadState.PAUSED;
                        DownloadProxy.this.saveInfo(info);
                        DownloadProxy.this.notifyStateChanged(info, DownloadState.PAUSED);
                        DownloadManager.getInstance().pauseTask(info.getUpdateType(), info.downloadTicket);
                    }
                }
            }
        });
    }

    /**
     * 恢复可继续的下载任务
     */
    public boolean restartDownloads() {
        // Walks non-wise APK tasks and calls startDownload for those in WAITTING_FOR_WIFI, FAIL,
        // PAUSED or QUEUING, unless their mode is -10. USER_PAUSED tasks are never restarted here.
        // The method always returns true.
        for (DownloadInfo info : getInfosByTypeFiltered(FileType.APK, true)) {
            if (info.state != DownloadState.WAITTING_FOR_WIFI && info.state != DownloadState.FAIL
                    && info.state != DownloadState.PAUSED && info.state != DownloadState.QUEUING
                    || info.state == DownloadState.USER_PAUSED || info.mode == -10) {
                continue;
            }
            getInstance().startDownload(info);
        }
        return true;
    }

    public void notifyStateChanged(DownloadInfo info, DownloadState state) {
        // Maps a state to one UI message per file type. For APKs, PAUSED, WAITTING_FOR_WIFI and
        // USER_PAUSED all send 1005, and unmapped states such as MERGING_PAUSED or INSTALLED send
        // nothing. Plugins map only five states. A null info is ignored.
        if (info != null) {
            if (info.fileType == FileType.APK) {
                if (state != DownloadState.PAUSED && state != DownloadState.WAITTING_FOR_WIFI
                        && state != DownloadState.USER_PAUSED) {
                    if (state == DownloadState.FAIL) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1007, info.downloadTicket));
                    } else if (state == DownloadState.COMPLETE) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1010, info.downloadTicket));
                    } else if (state == DownloadState.DOWNLOADING) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1003, info.downloadTicket));
                    } else if (state == DownloadState.QUEUING) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1008, info.downloadTicket));
                    } else if (state == DownloadState.SUCC) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1006, info.downloadTicket));
                    } else if (state == DownloadState.MERGING) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1294, info.downloadTicket));
                    }
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1005, info.downloadTicket));
                }
            } else if (info.fileType == FileType.PLUGIN) {
                if (state == DownloadState.PAUSED) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1102, info.downloadTicket));
                } else if (state == DownloadState.FAIL) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1104, info.downloadTicket));
                } else if (state == DownloadState.COMPLETE) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1103, info.downloadTicket));
                } else if (state == DownloadState.DOWNLOADING) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1101, info.downloadTicket));
                } else if (state == DownloadState.QUEUING) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1105, info.downloadTicket));
                }
            }
        }
    }

    /**
     * 将已安装的应用对应的任务标记为已安装
     *
     * @return 对应的下载任务, 没有时为空串
     */
    public String markInstalled(LocalApkInfo localApkInfo, ArrayList<DownloadInfo> list) {
        // Returns the ticket of the first APK with the same package and versionCode. The info
        // moves to INSTALLED only from INSTALLING or SUCC, and it is saved either way. Every item
        // checked before the match needs a non-null packageName2.
        for (DownloadInfo item : list) {
            if (!item.packageName2.equals(localApkInfo.packageName) || item.versionCode != localApkInfo.versionCode) {
                continue;
            }
            String ticket = item.downloadTicket;
            if (item.state == DownloadState.INSTALLING || item.state == DownloadState.SUCC) {
                item.state = DownloadState.INSTALLED;
            }
            getInstance().saveInfo(item);
            return ticket;
        }
        return "";
    }

    /**
     * 安装完成后删除安装包
     *
     * @return 对应的下载任务, 没有时为空串
     */
    public String deleteInstalledPackage(LocalApkInfo localApkInfo, ArrayList<DownloadInfo> list) {
        // Matches on package name, versionCode, and grayVersionCode against buildNo. A match shows
        // the installed toast, removes the engine task on DownLogicHandler and returns the ticket.
        // Without a match, a local APK file found by ApkResourceManager is deleted and toasted,
        // and an empty string is returned.
        boolean found = false;
        String result = "";
        for (final DownloadInfo item : list) {
            if (!item.packageName2.equals(localApkInfo.packageName) || item.versionCode != localApkInfo.versionCode
                    || item.grayVersionCode != localApkInfo.buildNo) {
                continue;
            }
            final String ticket = item.downloadTicket;
            showInstalledToast(item.sourceUrl);
            HandlerUtil.getHandler(HandlerUtil.HandlerType.DownLogicHandler).post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().removeTask(item.getUpdateType(), ticket);
                }
            });
            found = true;
            result = ticket;
            break;
        }
        if (localApkInfo != null && !found) {
            LocalApkInfo localInfo = ApkResourceManager.getInstance().findApkInfo(localApkInfo.packageName,
                    localApkInfo.versionCode, localApkInfo.buildNo);
            if (localInfo != null && !TextUtils.isEmpty(localInfo.apkPath)) {
                File file = new File(localInfo.apkPath);
                if (file != null && file.exists() && file.delete()) {
                    showInstalledToast(localInfo.appName);
                }
            }
        }
        return result;
    }

    /**
     * 显示安装完成删除安装包的提示
     *
     * @param appName 应用名称
     */
    public void showInstalledToast(String appName) {
        // Names longer than 12 characters are cut to their first 10 plus "...", so a 15-character
        // name shows 13 characters. Names of 12 characters or fewer are shown whole, and an empty
        // name shows nothing.
        if (!TextUtils.isEmpty(appName)) {
            if (appName.length() > 12) {
                appName = appName.substring(0, 10) + "...";
            }
        }

        if (!TextUtils.isEmpty(appName)) {
            final String showAppName = appName;
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String text = Global
                                .getApp()
                                .getResources()
                                .getString(
                                        R.string.download_taost_installed_suc_delete_package,
                                        showAppName);
                        Toast toast = Toast.makeText(Global.getApp(), text, Toast.LENGTH_LONG);

                        // On Huawei devices the toast is placed from the top at the screen height
                        // minus 180 dp. For example, a 2000 px screen where 180 dp converts to 540
                        // px gives a y offset of 1460 px.
                        if (DeviceUtils.isHuawei()) {
                            int height = DisplayUtils.screenHeight()
                                    - DisplayUtils.dpToPxSafe(Global.getApp(), 180.0F);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height);
                        }
                        toast.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 显示删除文件的提示
     */
    public void showTaskDeletedToast(DownloadInfo info) {
        // Same truncation and placement as showInstalledToast, using sourceUrl as the name; info
        // must be non-null.
        String appName = info.sourceUrl;
        if (!TextUtils.isEmpty(appName)) {
            if (appName.length() > 12) {
                appName = appName.substring(0, 10) + "...";
            }
        }

        if (!TextUtils.isEmpty(appName)) {
            final String showAppName = appName;
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String text = Global.getApp().getResources().getString(
                                R.string.download_taost_delete_task_suc_delete_package, showAppName);
                        Toast toast = Toast.makeText(Global.getApp(), text, Toast.LENGTH_LONG);
                        if (DeviceUtils.isHuawei()) {
                            int height = DisplayUtils.screenHeight() - DisplayUtils.dpToPxSafe(Global.getApp(), 180.0F);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height);
                        }
                        toast.show();
                    } catch (OutOfMemoryError e) {
                        MemoryTrimmer.getInstance().requestGc();
                    } catch (Throwable throwable) {
                    }
                }
            });
        }
    }
    // ==================================================
    // 消息回调
    // ==================================================
    @Override
    public void handleMessage(Message msg) {
        // 13007 carries a LocalApkInfo with apkType in arg1. Types 1 and 3 optionally delete the
        // package, mark the task installed and send 1013 and 1011; type 2 sends 1012. 13008 sends
        // 1071 when no download id is found. 13042 answers with 13043. Every other code goes to
        // handleShortMessage.
        if (msg != null) {
            switch (msg.what) {
                case 13007: {
                    int apkType = msg.arg1;
                    LocalApkInfo localApkInfo = (LocalApkInfo) msg.obj;

                    if (localApkInfo != null) {
                        ArrayList<DownloadInfo> infolist = getInstance().getInfosByType(FileType.APK);
                        if (infolist != null) {
                            if (apkType == 1 || apkType == 3) {
                                // Package deletion runs before markInstalled.
                                // deleteInstalledPackage does not take the item out of the cache
                                // list, so markInstalled still finds it.
                                if (Settings.get().getAutoDelPackage()) {
                                    deleteInstalledPackage(localApkInfo, infolist);
                                }

                                String tiket = markInstalled(localApkInfo, infolist);
                                uiHandler.sendMessage(uiHandler.obtainMessage(1013, tiket));
                                uiHandler.sendMessage(uiHandler.obtainMessage(1011, localApkInfo.packageName));
                            } else if (apkType == 2) {
                                uiHandler.sendMessage(uiHandler.obtainMessage(1012, localApkInfo.packageName));
                            }
                        }
                    }

                    break;
                }
                case 13008: {
                    LocalApkInfo localApkInfo = (LocalApkInfo) msg.obj;
                    if (localApkInfo != null) {
                        String tiket = DownloadHelper.findApkDownloadId(localApkInfo);
                        if (TextUtils.isEmpty(tiket)) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(1071, tiket));
                        }
                    }
                    break;
                }
                // Counts QUEUING, DOWNLOADING and MERGING tasks of every file type, including wise
                // ones, and replies with the count in arg1 of 13043.
                case 13042: {
                    try {
                        int tasks = 0;
                        if (downloadInfoCache != null) {
                            for (String ticket : downloadInfoCache.getKeys()) {
                                if (!TextUtils.isEmpty(ticket)) {
                                    DownloadInfo info = downloadInfoCache.get(ticket);
                                    if (info != null) {
                                        if (info.state == DownloadState.QUEUING
                                            || info.state == DownloadState.DOWNLOADING
                                            || info.state == DownloadState.MERGING) {
                                            tasks++;
                                        }
                                    }
                                }
                            }
                        }
                        Message query = Message.obtain();
                        query.what = 13043;
                        query.arg1 = tasks;
                        MessageHandler.getInstance()
                                .sendMessage(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }

                default:
                    // the install events and 1040 that MessageCenter hands here too
                    handleShortMessage(msg);
                    break;
            }
        }
    }

    /**
     * Install events carry a TaskInfo whose extra is the ticket, path the package name and status
     * the versionCode. A cached info changes state only when both its package and versionCode
     * match. The new state is not saved or broadcast here.
     */
    public void handleShortMessage(Message msg) {
        // 处理短消息
        switch (msg.what) {
            case 1032:
            case 1033:
            case 1034:
            case 1035:
            case 1036:
            case 1037:
            case 1304:
            case 1305:
            case 1306: {
                TaskInfo ti = (TaskInfo) msg.obj;
                int whatEvent = msg.what;

                if (null == ti || TextUtils.isEmpty(ti.path)) {
                    break;
                }

                DownloadInfo info = getInstance().findInfoByTicket(ti.extra);

                // For tickets that are not cached, only 1032, 1033 and 1034 update
                // DownloadStatusResolver.pendingTickets, plus installTickets for visible tasks.
                if (info == null) {
                    switch (whatEvent) {
                        case 1032: // 开始安装
                            DownloadStatusResolver.pendingTickets.add(ti.extra);
                            if (ti.visible) {
                                installTickets.add(ti.extra);
                            }
                            break;
                        case 1033: // 安装完成
                            DownloadStatusResolver.pendingTickets.remove(ti.extra);
                            if (ti.visible) {
                                installTickets.remove(ti.extra);
                            }
                            break;
                        case 1034:
                            DownloadStatusResolver.pendingTickets.remove(ti.extra);
                            if (ti.visible) {
                                installTickets.remove(ti.extra);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // 1032 and 1304 set INSTALLING, 1033 and 1305 set INSTALLED, 1034 and 1306 set
                    // SUCC, and 1037 sets ILLEGAL. 1035 and 1036 change nothing.
                    if (info.packageName2 != null && info.packageName2.equals(ti.path)
                            && info.versionCode == ti.status) {
                        switch (whatEvent) {
                            case 1032:
                            case 1304: // 开始安装
                                info.state = DownloadState.INSTALLING;
                                if (ti.visible) {
                                    installTickets.add(ti.extra);
                                }
                                break;
                            case 1033:
                            case 1305: // 安装完成
                                info.state = DownloadState.INSTALLED;
                                if (ti.visible) {
                                    installTickets.remove(ti.extra);
                                }
                                break;
                            case 1034:
                            case 1306:
                                info.state = DownloadState.SUCC;
                                if (ti.visible) {
                                    installTickets.remove(ti.extra);
                                }
                                break;
                            case 1037: // 安装包损坏
                                info.state = DownloadState.ILLEGAL;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            }

            case 1040:
                // 1040 restarts downloads on TaskExecutor only when a network is available and
                // offline mode is off.
                if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.offlineMode) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DownloadProxy.this.restartDownloads();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    // ==================================================
    // 网络管理
    // ==================================================

    @Override
    public void onConnected(NetworkType currentType) {
        // Connecting to Wi-Fi restarts downloads on TaskExecutor only while the app is in front
        // and offline mode is off.
        if (currentType == NetworkType.WIFI && !NetworkUtil.offlineMode && Global.isAppFront()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DownloadProxy.this.restartDownloads();
                }
            });
        } else if (currentType == NetworkType.WIFI && NetworkUtil.offlineMode) {
            // Wi-Fi in offline mode is recorded as NO_NETWORK.
            networkType = NetworkType.NO_NETWORK;
        }
    }

    @Override
    public void onDisconnected(NetworkType currentType) {
        // In offline mode nothing is recorded. When Wi-Fi drops, active tasks are paused, and
        // networkType stays WIFI for 30 seconds before becoming UNKNOWN unless something else
        // changes it first. new Handler() binds to the calling thread's Looper, so this callback
        // has to arrive on a thread that has one.
        if (!NetworkUtil.offlineMode) {
            networkType = currentType;
            if (networkType == NetworkType.WIFI) {
                pauseAllActive();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (networkType == NetworkType.WIFI) {
                            networkType = NetworkType.UNKNOWN;
                        }
                    }
                }, 30 * 1000L);
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkType previous, NetworkType currentType) {
        // Leaving Wi-Fi pauses active tasks. Joining Wi-Fi while in front and online restarts
        // downloads directly on the calling thread, unlike onConnected, which uses TaskExecutor.
        if (previous == NetworkType.WIFI && currentType != NetworkType.WIFI) {
            // 断开WIFI网络
            pauseAllActive();
        } else if (currentType == NetworkType.WIFI && !NetworkUtil.offlineMode && Global.isAppFront()) {
            // 接入WIFI网络
            restartDownloads();
        }
    }

    /**
     * 获取活动任务队列
     *
     */
    public ArrayList<DownloadInfo> getActiveTasks(boolean b4Count) {
        // Only APK tasks in QUEUING, DOWNLOADING or MERGING are returned. With b4Count set, wise
        // downloads are left out; countActiveTasks relies on that.
        Set<String> keySet = downloadInfoCache.getKeys();
        ArrayList<DownloadInfo> activeTasks = new ArrayList<DownloadInfo>();

        for (String key : keySet) {
            if (!TextUtils.isEmpty(key)) {
                DownloadInfo info = downloadInfoCache.get(key);
                if (info != null) {
                    if (info.fileType == FileType.APK) {
                        if (info.state == DownloadState.QUEUING
                                || info.state == DownloadState.DOWNLOADING
                                || info.state == DownloadState.MERGING) {
                            if (b4Count) {
                                // 自动下载的任务不需要统计
                                if (!info.isWiseDownload()) {
                                    activeTasks.add(info);
                                }
                            } else {
                                activeTasks.add(info);
                            }
                        }
                    }
                }
            }
        }

        return activeTasks;
    }

    /**
     * 可停止的任务
     *
     * @param b4Auto 排除预约任务
     * @return
     */
    public ArrayList<DownloadInfo> getPausableTasks(boolean b4Auto) {
        // APK tasks in QUEUING, DOWNLOADING, PAUSED, FAIL or USER_PAUSED. With b4Auto set, booking
        // downloads are left out.
        final Set<String> keyset = downloadInfoCache.getKeys();
        final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();

        for (String key : keyset) {
            if (!TextUtils.isEmpty(key)) {
                DownloadInfo info = downloadInfoCache.get(key);
                if (info != null) {
                    boolean ret = (info.state == DownloadState.QUEUING
                            || info.state == DownloadState.DOWNLOADING
                            || info.state == DownloadState.PAUSED
                            || info.state == DownloadState.FAIL || info.state == DownloadState.USER_PAUSED);

                    if (info.fileType == FileType.APK && ret) {
                        if (b4Auto) {
                            if (!info.isBookingDownload()) {
                                list.add(info);
                            }
                        } else {
                            list.add(info);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * 活动任务数量
     *
     * @return
     */
    public int countActiveTasks() {
        // Active non-wise APK count, compared against 2 in startDownloadTask to choose between
        // QUEUING and DOWNLOADING.
        return getActiveTasks(true).size();
    }

    /**
     * 获取安装包完成
     *
     * @return 安装包完成
     */
    public synchronized ArrayList<DownloadInfo> getSucceededApkInfos() {

        // SUCC APKs that pass isPendingOrFileExists. The method is synchronized on this instance.
        final Set<String> keys = downloadInfoCache.getKeys();
        final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                DownloadInfo info = downloadInfoCache.get(key);

                if (info != null && info.fileType == FileType.APK) {
                    if (info.state == DownloadState.SUCC && info.isPendingOrFileExists()) {
                        list.add(info);
                    }
                }
            }
        }

        return list;
    }

    public ArrayList<DownloadInfo> getSucceededNotFlagged() {
        // SUCC APKs that are not wise downloads, with no check on their files.
        final Set<String> keys = downloadInfoCache.getKeys();
        final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();

        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                DownloadInfo info = downloadInfoCache.get(key);
                if (info != null && info.fileType == FileType.APK) {
                    if (info.state == DownloadState.SUCC && !info.isWiseDownload()) {
                        list.add(info);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds the mobile-data dialog on the main thread and returns at once for a null or empty
     * list. The first item's commonInfo is used for every stat report.
     */
    public void showContinueDownloadDialog(final ArrayList<DownloadInfo> list, final long size) {
        if (list == null || list.size() == 0) {
            return;
        }

        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                final STCommonInfoGC saveSt = list.get(0).commonInfo;
                final DialogHelper.TwoButtonConfig config = new DialogHelper.TwoButtonConfig() {
                    @Override
                    public void onPositiveClick() {
                        // Positive: each item goes through resumeDownloadOnWifi, which parks it as
                        // a paused non-Wi-Fi booking instead of downloading now.
                        StatReporter.reportWithExtra(saveSt, 884, 2, 200);

                        for (DownloadInfo info : list) {
                            DownloadProxy.this.resumeDownloadOnWifi(info);
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        StatReporter.reportWithExtra(saveSt, 884, 1, 200);

                        // Negative: each INIT, FAIL, PAUSED or USER_PAUSED item becomes NORMAL and
                        // is started on TaskExecutor through startDownloadTask. This skips the
                        // data-tip logic in startDownload, and 1128 is sent for each item.
                        for (final DownloadInfo info : list) {
                            if (info != null
                                    && (info.state == DownloadState.INIT
                                    || info.state == DownloadState.FAIL
                                    || info.state == DownloadState.PAUSED || info.state == DownloadState.USER_PAUSED)) {
                                // 重置为普通下载
                                info.uiType = DownloadScene.NORMAL;
                                TaskExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DownloadProxy.this.startDownloadTask(info);
                                    }
                                });
                                DownloadProxy.this.uiHandler.sendMessage(DownloadProxy.this.uiHandler.obtainMessage(1128, info.downloadTicket));
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                config.title = Global.getApp().getString(R.string.dialog_continue_download_title);

                // One item uses the single-task text with the formatted remaining size. More than
                // one item also passes the item count.
                if (list.size() == 1) {
                    final String retStr = FileSizeFormatter.formatSize(size, 1);

                    config.message = String.format(Global.getApp().getString(R.string.dialog_continue_download), retStr);
                } else if (list.size() > 1) {
                    final String retStr = FileSizeFormatter.formatSize(size, 1);
                    config.message = String.format(Global.getApp().getString(R.string.dialog_continue_download_2), list
                            .size(), retStr);
                }

                config.positiveText = Global.getApp().getString(R.string.dialog_continue_download_rbtnres);
                config.negativeText = Global.getApp().getString(R.string.dialog_continue_download_lbtnres);
                config.subtitle = DownloadProxy.this.serviceTag;
                config.timeoutMillis = System.currentTimeMillis();

                DialogHelper.show(config, false);

                StatReporter.reportWithType(saveSt, 884);
            }
        });
    }

    /**
     * 标记已提示过流量
     *
     * @return 列表中是否已有提示过的任务, 空列表时为true
     */
    private boolean markTipShown(ArrayList<DownloadInfo> list) {
        // Flags every unflagged item and returns true if at least one was already flagged. A null
        // or empty list returns true. For example, a single new item returns false on the first
        // call and true on the next.
        boolean enabled = true;

        if (list != null && list.size() > 0) {
            enabled = false;
            for (DownloadInfo item : list) {
                if (item.isEnabled) {
                    enabled = true;
                } else {
                    item.isEnabled = true;
                }
            }
        }

        return enabled;
    }

    /**
     * On TaskExecutor, puts the space needed into TaskInfo.timestamp and the ticket into extra,
     * sends 1199 and shows the space dialog through notifier. notifier must already be created by
     * the constructor's background job. A null info still sends an empty TaskInfo.
     */
    private void notifySpaceNotEnough(final DownloadInfo info) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TaskInfo ti = new TaskInfo();

                // Space needed is 1.5 times the size, with the patch added for SLL updates. For
                // example, updateTime 20,000,000 alone gives 30,000,000, and the float product is
                // truncated to long.
                if (info != null) {
                    // 空间要求为1.5倍
                    if (info.isSllUpdate()) {
                        ti.timestamp = (long) ((info.updateTime + info.sllFileSize) * 1.5f);
                    } else {
                        ti.timestamp = (long) (info.updateTime * 1.5f);
                    }
                    ti.extra = info.downloadTicket;
                }

                DownloadProxy.this.uiHandler.sendMessage(DownloadProxy.this.uiHandler.obtainMessage(1199, ti));
                DownloadProxy.this.notifier.showDialog(InstallDialogManager.DialogType.DOWNLOAD_SPACE_NOT_ENOUGH, ti, info);
            }
        });
    }

    /**
     * A task whose file already exists is reported as SUCC. Otherwise a task that is not yet
     * booked is parked: it becomes PAUSED under WISE_NO_WIFI_BOOKING_DOWNLOAD, and its engine task
     * is paused. That applies to any task waiting for Wi-Fi, and to the listed states when mode is
     * not -10.
     */
    public void resumeDownloadOnWifi(DownloadInfo info) {
        if (info != null) {
            // 1. 检查文件是否已经有了
            if (!TextUtils.isEmpty(info.downloadTicket) && info.refreshLocalState() > 0) {
                saveInfo(info);
                notifyStateChanged(info, DownloadState.SUCC);
            } else {
                if (!info.isNoWifiBooking()
                        && (info.state == DownloadState.WAITTING_FOR_WIFI
                        || (info.state == DownloadState.DOWNLOADING
                        || info.state == DownloadState.QUEUING
                        || info.state == DownloadState.INIT
                        || info.state == DownloadState.FAIL
                        || info.state == DownloadState.PAUSED || info.state == DownloadState.USER_PAUSED)
                        && info.mode != -10)) {
                    info.ensureResponse();
                    info.state = DownloadState.PAUSED;
                    info.uiType = DownloadScene.WISE_NO_WIFI_BOOKING_DOWNLOAD;
                    if (cacheInfo(info)) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1015, info));
                    }
                    getInstance().saveInfo(info);
                    DownloadManager.getInstance().pauseTask(info.getUpdateType(), info.downloadTicket);
                }

                // 1005 is sent for any task left PAUSED, including one that was already booked and
                // so skipped the block above.
                if (info.state == DownloadState.PAUSED) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1005, info.downloadTicket));
                }
            }
        }
    }

    /**
     * 删除旧版本
     *
     * @param info
     */
    public void deleteOlderVersions(DownloadInfo info) {
        // For the app's own self update nothing is deleted. Otherwise each cached APK of the same
        // package with a lower versionCode is deleted with its files on TaskExecutor; for example,
        // new version 101 removes 99 and 100.
        final List<DownloadInfo> oldvers = findApkInfosByPackage(info.packageName2);
        if (oldvers != null) {
            for (DownloadInfo item : oldvers) {
                // 自身更新不删除
                if (info.selfUpdate == 1 && TextUtils.equals(info.packageName2, Global.getApp().getPackageName())) {
                    return;
                }

                if (item.versionCode < info.versionCode) {
                    getInstance().deleteAppDownload(item.downloadTicket, true);
                }
            }
        }
    }

    public boolean isSpecialErrorCode(int mode) {
        // Only -10 counts. onTaskFailed uses it to choose its tip branch, and restartDownloads
        // skips tasks whose mode holds it.
        return mode == -10;
    }


    public String joinIds(ArrayList<DownloadInfo> items) {
        // Joins appIds with ';' and then removes the trailing separator. For example, ids 7 and 9
        // give "7;9". Null or empty input gives an empty string.
        String result = "";
        if (items != null && !(items != null && items.size() == 0)) {
            for (DownloadInfo item : items) {
                result += String.valueOf(item.appId) + ";";
            }
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Shown on the main thread only when an activity is given. An exposure stat is reported before
     * show, and any exception from show is swallowed.
     */
    public void showWifiReminderDialog(final Activity a, final DownloadInfo info) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (a != null) {
                    final Dialog dialog = new Dialog(a, R.style.dialog);
                    dialog.setCancelable(true);
                    dialog.addContentView(DownloadProxy.this.createWifiReminderView(dialog, info), new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    dialog.setOwnerActivity(a);
                    STInfoV2 exposure = new STInfoV2(20340501, "-1", 6000, "-1", 100);
                    exposure.logType = LogType.LOG_TYPE_ENUM_USER_ACTION_TRIGGER_WIFI.getCode();
                    StatHelper.reportUserAction(exposure);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Inflates the install dialog layout and replaces its texts. Cancel only dismisses the dialog.
     * Download-now dismisses it, turns a non-Wi-Fi booking back into NORMAL and saves it, then
     * resumes through DownloadMiddleResolver.
     */
    public View createWifiReminderView(final Dialog dialog, final DownloadInfo info) {
        final View view = LayoutInflater.from(Global.getApp())
                .inflate(R.layout.dialog_install_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(Global.getApp().getResources().getString(R.string.download_remind));
        Button dialogExitBtn = (Button) view.findViewById(R.id.btn_exit);
        dialogExitBtn.setText(Global.getApp().getResources().getString(R.string.download_cancel));
        Button btnInstall = (Button) view.findViewById(R.id.btn_install);
        btnInstall.setText(Global.getApp().getResources().getString(R.string.download_now));
        TextView tipText1 = (TextView) view.findViewById(R.id.title_tip_1);
        tipText1.setText(Global.getApp().getResources().getString(R.string.download_remind_tip));
        dialogExitBtn.setOnClickListener(new SlotModelClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                }
            }

            @Override
            public STInfoV2 createModel() {
                STInfoV2 st = new STInfoV2(20340501, "-1", 6000, "-1", 200);
                st.slotId = "05_001";
                st.logType = LogType.LOG_TYPE_ENUM_USER_ACTION_TRIGGER_WIFI.getCode();
                return st;
            }
        });

        btnInstall.setOnClickListener(new SlotModelClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                }
                //改为普通下载
                if (info.isNoWifiBooking()) {
                    info.uiType = DownloadScene.NORMAL;
                    DownloadProxy.getInstance().saveInfo(info);
                }
                DownloadMiddleResolver.getInstance().resumeDownload(info);
            }

            @Override
            public STInfoV2 createModel() {
                STInfoV2 st = new STInfoV2(20340501, "-1", 6000, "-1", 200);
                st.slotId = "05_001";
                st.logType = LogType.LOG_TYPE_ENUM_USER_ACTION_TRIGGER_WIFI.getCode();
                return st;
            }
        });

        return view;
    }

    /**
     * Always returns true for a non-null info, because the dialog is posted and the answer arrives
     * later. Both buttons report a stat on TaskExecutor.
     */
    public boolean showPauseRemindDialog(final DownloadInfo info) {
        if (info == null) {
            return false;
        }

        //为了不阻塞返回
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.TwoButtonConfig config = new DialogHelper.TwoButtonConfig() {
                    @Override
                    public void onPositiveClick() {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The page id comes from the current activity, or 6000 when no
                                // activity is showing.
                                StatHelper.reportUserAction(new STInfoV2(204501, "02_001",
                                        Global.getAllCurActivity() != null ? Global.getCurActivityPageId() : 6000,
                                        "-1", 200));
                            }
                        });

                        // Positive: a task that is not yet booked and is USER_PAUSED, PAUSED,
                        // DOWNLOADING or QUEUING becomes a paused WISE_NO_WIFI_BOOKING_DOWNLOAD.
                        // It is saved and announced with 1005 before its engine task is paused.
                        if (!info.isNoWifiBooking()
                                && (info.state == DownloadState.USER_PAUSED
                                || info.state == DownloadState.PAUSED
                                || info.state == DownloadState.DOWNLOADING || info.state == DownloadState.QUEUING)) {
                            info.state = DownloadState.PAUSED;
                            info.uiType = DownloadScene.WISE_NO_WIFI_BOOKING_DOWNLOAD;
                            DownloadProxy.getInstance().saveInfo(info);
                            DownloadProxy.this.uiHandler.sendMessage(DownloadProxy.this.uiHandler.obtainMessage(1005, info.downloadTicket));
                            DownloadManager.getInstance().pauseTask(info.getUpdateType(), info.downloadTicket);
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                StatHelper.reportUserAction(new STInfoV2(204501, "01_001",
                                        Global.getAllCurActivity() != null ? Global.getCurActivityPageId() : 6000,
                                        "-1", 200));
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                config.title = Global.getApp().getString(R.string.dialog_continue_download_title);
                config.message = Global.getApp().getString(R.string.download_pause_remind_tip);
                config.positiveText = Global.getApp().getString(R.string.dialog_continue_download_rbtnres);
                config.negativeText = Global.getApp().getString(R.string.download_cancel);
                config.subtitle = DownloadProxy.this.serviceTag;
                config.timeoutMillis = System.currentTimeMillis();
                DialogHelper.show(config);
            }
        });

        return true;
    }

    /**
     * One queued request for the consumer thread: the task and the state it should move to. Only
     * PAUSED and DOWNLOADING are acted on.
     */
    public class DownloadEvent {
        DownloadInfo info;
        DownloadState state;
    }

    /**
     * A blocking queue that is also its own consumer. run loops forever, waiting on lock while the
     * queue is empty and then handling one event at a time. Because the loop waits on lock rather
     * than on take, a producer has to notify lock after adding an event for the loop to wake.
     */
    public class DownloadEventQueue extends LinkedBlockingQueue<DownloadEvent>
            implements Runnable {
        public Object lock = new Object();

        @Override
        public void run() {
            DownloadEvent event = null;
            while (true) {
                synchronized (lock) {
                    while (size() == 0) {
                        try {
                            lock.wait();
                        } catch (Exception e) {

                        }
                    }
                    try {
                        event = take();
                        if (event != null) {
                            // PAUSED pauses the task through cancelDownloadSimple, and DOWNLOADING
                            // hands the info to DownloadMiddleResolver.cancelDownload. Other
                            // states are taken and dropped, and exceptions are swallowed so the
                            // thread keeps running.
                            if (event.state == DownloadState.PAUSED) {
                                if (event.info != null) {
                                    DownloadProxy.this.cancelDownloadSimple(event.info.downloadTicket);
                                }
                            } else if (event.state == DownloadState.DOWNLOADING) {
                                DownloadMiddleResolver.getInstance().cancelDownload(event.info);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
