/*
 * Entry points that turn stat events into report calls. reportUserAction builds a StatUserAction
 * from an STInfoV2, in dev builds may also write it to a local log, and hands it to ReportManager
 * with action type 6. The download and install paths fetch a BaseStManager from StatCenter under
 * keys 14 and 5. On first use they create the singleton and register it, then forward details to
 * it.
 */
package com.tencent.basemodule.st.wsd;

import com.qq.taf.jce.JceStruct;
import com.tencent.download.DownloadListener;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.st.wsd.type.LogTypes;
import com.tencent.basemodule.st.wsd.download.AppDownloadStManager;
import com.tencent.basemodule.st.wsd.download.BaseStManager;
import com.tencent.basemodule.st.wsd.download.InstallStManager;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoV2;
import com.tencent.basemodule.st.wsd.report.ReportLogWriter;
import com.tencent.basemodule.st.wsd.report.ReportManager;
import com.tencent.basemodule.st.wsd.report.StatActionBuilder;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.StatUserAction;

public class StatHelper {

    public static void reportUserAction(final STInfoV2 info) {
        // A null info does nothing.
        if (info != null) {
            final StatUserAction statUserAction = StatActionBuilder.buildAction(info);

            //report local: save the log as report simple or full.
            if (Global.isDev() && Global.REPORT_LOCAL) {
                TaskExecutor.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The writer is created lazily, inside the task, under the name
                        // "useraction", and is kept in the static field for later writes.
                        if (reportLogger == null) {
                            reportLogger = new ReportLogWriter(Global.getApp().getApplicationContext(), "useraction");
                        }
                        // Simple mode writes six labelled fields; otherwise the struct's full
                        // toString is written.
                        if (Global.reportSimple) {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("scene: ").append(statUserAction.scene).append("\n");
                            buffer.append("action: ").append(statUserAction.action).append("\n");
                            buffer.append("extraData:").append(statUserAction.extraData).append("\n");
                            buffer.append("slot: ").append(statUserAction.slot).append("\n");
                            buffer.append("appId: ").append(statUserAction.appId).append("\n");
                            buffer.append("packageName: ").append(statUserAction.packageName).append("\n");
                            reportLogger.write(buffer.toString());
                        } else {
                            reportLogger.write(statUserAction.toString());
                        }
                    }
                }, 100);
            }
            byte actionType = 6;
            byte logType = getLogType(info);
            // The send happens at once with action type 6, whatever the local-log flags.
            reportStructWithType(actionType, logType, statUserAction);
        }
    }

    /**
     * Null gives the user-action code. A negative logType is returned as given, e.g. -3 stays -3.
     * Otherwise, actionId 900 or 905 gives the start-download code, and any other actionId returns
     * info.logType.
     */
    public static byte getLogType(STInfoV2 info) {
        if (info == null) {
            return LogTypes.LogType.LOG_TYPE_ENUM_USER_ACTION.getCode();
        } else if (info.logType < 0) {//为负数指定LogType
            return (byte) info.logType;
        } else if (info.actionId == 900 || info.actionId == 905) {
            return LogTypes.LogType.LOG_TYPE_ENUM_USER_ACTION_START_DOWNLOAD.getCode();
        }
        return info.logType;
    }

    public static DownloadListener getDownloadStat(String key, long downloadTime, long downloadLength, byte status,
                                    STCommonInfoGC downloadState, SimpleDownloadInfo.DownloadScene downloadScene,
                                    SimpleDownloadInfo.FileType fileType) {
        // First call creates the manager and registers it with setReporter, which also makes
        // StatCenter its listener.
        BaseStManager reporter = StatCenter.getInstance().getReporter(14);
        if (reporter == null) {
            reporter = AppDownloadStManager.getInstance();
            StatCenter.getInstance().setReporter(14, reporter);
        }
        // Returns null when the reporter under 14 is not an AppDownloadStManager. Otherwise it
        // caches the passed values on it and returns it as the DownloadListener.
        AppDownloadStManager statMgr = null;
        if (reporter instanceof AppDownloadStManager) {
            statMgr = (AppDownloadStManager) reporter;
            statMgr.cacheInfo(key, downloadTime, downloadLength, status, downloadState, downloadScene, fileType);
        }
        return statMgr;
    }

    public static BaseStManager getStatLogger() {
        // Same lazy create-and-register pattern under key 5 for the install manager.
        BaseStManager reporter = StatCenter.getInstance().getReporter(5);
        if (reporter == null) {
            reporter = InstallStManager.getInstance();
            StatCenter.getInstance().setReporter(5, reporter);
        }
        return reporter;
    }

    public static void reportAsync(String packageName, int installDuration, byte status,
                                   byte installType, String appName) {
        // Runs on the caller's thread, unlike reportAsyncFlagged, which queues its work on
        // TaskExecutor.
        BaseStManager reporter = getStatLogger();
        if (reporter != null && reporter instanceof InstallStManager) {
            ((InstallStManager) reporter).recordInstallDetail(packageName, installDuration, status, installType, appName);
        }
    }

    public static void reportAsyncFlagged(String packageName, int installDuration, byte status,
                                          byte installType, String appName, boolean isMSDKInstall) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseStManager reporter = getStatLogger();
                if (reporter != null && reporter instanceof InstallStManager) {
                    ((InstallStManager) reporter).reportInstallEnd(packageName, installDuration, status, installType, appName, isMSDKInstall);
                }
            }
        });
    }

    public static void reportStruct(final byte logType, final JceStruct recodeStruct) {
        // logType is passed as both the type and the log type.
        ReportManager.getInstance().sendStruct(logType, logType, recodeStruct);
    }

    public static void reportStructWithType(final byte type, final byte logType, final JceStruct recodeStruct) {
        ReportManager.getInstance().sendStruct(type, logType, recodeStruct);
    }

    /**
     * Created on first use by the local-log task in reportUserAction.
     */
    private static ReportLogWriter reportLogger;
}
