/*
 * Turns download-engine callbacks into start and finish statistics for app downloads. Callers may
 * cache per-ticket STCommonInfoGC through cacheInfo. Each callback looks that up by ticket and
 * falls back to the commonInfo of the DownloadInfo that DownloadProxy finds for the same ticket. A
 * start is reported at most once per package-and-version key held in startedKeys. Success or
 * failure both clear that key and report a finish with elapsed time, which also drops the ticket's
 * cached info. getInstance hands out one lazily created shared instance.
 */
package com.tencent.basemodule.st.wsd.download;

import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.download.DownloadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppDownloadStManager extends BaseStManager implements DownloadListener {
    /**
     * Cached stat info keyed by download ticket; cacheInfo fills it and reportStatWithCost removes
     * each ticket's entry. It is a concurrent map, so callbacks can read and remove entries
     * without extra locking.
     */
    public ConcurrentHashMap<String, STCommonInfoGC> gcInfoMap;
    public static AppDownloadStManager instance = null;
    /**
     * Keys (packageName2 joined with versionCode) whose start was already reported. Entries leave
     * only on success or failure, so a pause followed by a resume does not report a second start.
     */
    private List<String> startedKeys;

    public AppDownloadStManager() {
        this.gcInfoMap = new ConcurrentHashMap<>();
        this.startedKeys = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls still create only
     * one.
     */
    public static synchronized AppDownloadStManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadStManager();
        }
        return instance;
    }

    /**
     * Stores a copy of the given info under the ticket, with seq overwritten by the file type's
     * ordinal (the first FileType constant gives 0). Later callbacks for that ticket then use it
     * instead of the download record's commonInfo.
     */
    public void cacheInfo(String str, long j, long j2, byte b, STCommonInfoGC sTCommonInfoGC, SimpleDownloadInfo.DownloadScene downloadScene, SimpleDownloadInfo.FileType fileType) {
        if (this.gcInfoMap != null) {
            STCommonInfoGC sTCommonInfoGC2 = new STCommonInfoGC(sTCommonInfoGC);
            sTCommonInfoGC2.seq = fileType.ordinal();
            this.gcInfoMap.put(str, sTCommonInfoGC2);
        }
    }

    public void reportStat(String str, STCommonInfoGC sTCommonInfoGC, int i) {
        // Reports a download-start event with the code chosen by onTaskStarted (3 or 5); unlike
        // the finish path, the ticket's cache entry is kept.
        StatReporter.reportCommon(StInfoFactory.newDownloadStart(sTCommonInfoGC, i));
    }

    /**
     * Reports a finish event with elapsed time j and the record's updateTime j2. It then removes
     * the ticket's cached info, so a later callback for the same ticket falls back to the
     * DownloadInfo.
     */
    public void reportStatWithCost(String str, STCommonInfoGC sTCommonInfoGC, int i, long j, long j2) {
        StatReporter.reportCommon(StInfoFactory.newDownloadFinish(sTCommonInfoGC, i, j, j2));
        this.gcInfoMap.remove(str);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onTaskAlreadyCompleted(int i, String str, String str2) {
        LogUtils.logInfo("GAME_CENTER_AppDownloadSTManager", "<onTaskAlreadyCompleted>");
    }

    @Override
    public void onTaskSizeDetermined(int i, String str, long j, String str2, String str3) {
    }

    @Override
    public void onTaskReceived(int i, String str, long j, long j2, double d) {
    }

    @Override
    public void onTaskStarted(int i, String str) {
        LogUtils.logInfo("GAME_CENTER_AppDownloadSTManager", "<onTaskStarted>");
        // Cached info wins and the record's commonInfo is only a fallback; with no DownloadInfo
        // for the ticket nothing is reported.
        STCommonInfoGC sTCommonInfoGC = this.gcInfoMap.get(str);
        DownloadInfo findInfoByTicket = DownloadProxy.getInstance().findInfoByTicket(str);
        if (sTCommonInfoGC == null && findInfoByTicket != null) {
            sTCommonInfoGC = findInfoByTicket.commonInfo;
        }
        if (sTCommonInfoGC != null && findInfoByTicket != null) {
            // the start is reported only once per package and version
            String str2 = findInfoByTicket.packageName2 + findInfoByTicket.versionCode;
            boolean contains = this.startedKeys.contains(str2);
            LogUtils.logInfo("GAME_CENTER_AppDownloadSTManager", "<onTaskStarted> info.downloadState = " + findInfoByTicket.state + ",key = " + str2 + ",hasStarted = " + contains);
            if (!contains) {
                // Callback type 2 reports start code 3, any other type code 5.
                if (i == 2) {
                    reportStat(str, sTCommonInfoGC, 3);
                } else {
                    reportStat(str, sTCommonInfoGC, 5);
                }
                // Added only after reporting, so the next start of the same package and version,
                // for example after a resume, is skipped.
                this.startedKeys.add(str2);
            }
        }
    }

    @Override
    public void onTaskFailed(int i, String str, int i2, byte[] bArr, String str2) {
        LogUtils.logInfo("GAME_CENTER_AppDownloadSTManager", "<onTaskFailed>");
        STCommonInfoGC sTCommonInfoGC = this.gcInfoMap.get(str);
        DownloadInfo findInfoByTicket = DownloadProxy.getInstance().findInfoByTicket(str);
        if (sTCommonInfoGC == null && findInfoByTicket != null) {
            sTCommonInfoGC = findInfoByTicket.commonInfo;
        }
        if (findInfoByTicket != null) {
            // Clearing the key lets a retried download of the same version report a start again.
            this.startedKeys.remove(findInfoByTicket.packageName2 + findInfoByTicket.versionCode);
            // Elapsed time is now minus startTime, e.g. started at 1000 and failing at 4000 gives
            // 3000. Type 2 reports code 1, other types 7.
            if (i == 2) {
                reportStatWithCost(str, sTCommonInfoGC, 1, System.currentTimeMillis() - findInfoByTicket.startTime, findInfoByTicket.updateTime);
            } else {
                reportStatWithCost(str, sTCommonInfoGC, 7, System.currentTimeMillis() - findInfoByTicket.startTime, findInfoByTicket.updateTime);
            }
        }
    }

    @Override
    public void onTaskPaused(int i, String str) {
        // Only logs whether the pause came from the user or was automatic; it reports nothing and
        // leaves startedKeys as is. Unlike the other callbacks it needs cached info and does not
        // fall back to the download record.
        STCommonInfoGC sTCommonInfoGC = this.gcInfoMap.get(str);
        DownloadInfo findInfoByTicket = DownloadProxy.getInstance().findInfoByTicket(str);
        if (sTCommonInfoGC != null && findInfoByTicket != null) {
            if (SimpleDownloadInfo.DownloadState.USER_PAUSED == findInfoByTicket.state) {
                LogUtils.logInfo("GAME_CENTER_AppDownloadSTManager", "<onTaskPaused> name = " + sTCommonInfoGC.appModel.apkSignature + ", pkgName = " + sTCommonInfoGC.appModel.packageName + ", paused by user");
            }
            if (SimpleDownloadInfo.DownloadState.PAUSED == findInfoByTicket.state) {
                LogUtils.logInfo("GAME_CENTER_AppDownloadSTManager", "<onTaskPaused> name = " + sTCommonInfoGC.appModel.apkSignature + ", pkgName = " + sTCommonInfoGC.appModel.packageName + ", paused auto");
            }
        }
    }

    @Override
    public void onTaskSucceed(int i, String str, String str2, String str3) {
        // Like the failure path, the download record's commonInfo is used when nothing was cached
        // for this ticket.
        STCommonInfoGC sTCommonInfoGC = this.gcInfoMap.get(str);
        DownloadInfo findInfoByTicket = DownloadProxy.getInstance().findInfoByTicket(str);
        if (sTCommonInfoGC == null && findInfoByTicket != null) {
            sTCommonInfoGC = findInfoByTicket.commonInfo;
        }
        if (findInfoByTicket != null) {
            // The key is cleared first, as on failure; success codes are 0 for callback type 2 and
            // 6 otherwise.
            this.startedKeys.remove(findInfoByTicket.packageName2 + findInfoByTicket.versionCode);
            if (i == 2) {
                reportStatWithCost(str, sTCommonInfoGC, 0, System.currentTimeMillis() - findInfoByTicket.startTime, findInfoByTicket.updateTime);
            } else {
                reportStatWithCost(str, sTCommonInfoGC, 6, System.currentTimeMillis() - findInfoByTicket.startTime, findInfoByTicket.updateTime);
            }
        }
    }

    @Override
    public void onExtMsg(int i, String str, String str2) {
    }
}
