/*
 * Collects and reports app installation statistics and a start/finish pair of install events.
 * Per-install batches in installLogMap, keyed by package and version through SystemUtils.buildKey,
 * gather detail entries via recordInstallDetail. reportInstallEnd folds those entries into the
 * batch's StatAppInstall, reports it, builds a field map on a background task and then drops the
 * batch. Separately, recordDownloadStart reports an install start and keeps the download's common
 * info in the static gcInfoByKey. reportDownloadState, reached from handleMessage for the message
 * registered in the constructor, reports the finish from that info.
 */
package com.tencent.basemodule.st.wsd.download;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatHelper;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.model.AppInstallBatch;
import com.tencent.basemodule.st.wsd.model.LogEntry;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.report.ReportLogWriter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.helper.StatUtils;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.SystemUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.StatAppInstall;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallStManager extends BaseStManager implements MessageHandler {
    /**
     * Shared across instances: common info stored by recordDownloadStart under the local buildKey
     * and read back by reportDownloadState. Lookups miss if recordDownloadStart never ran for that
     * package and version.
     */
    public static ConcurrentHashMap<String, STCommonInfoGC> gcInfoByKey = new ConcurrentHashMap<>();
    public static InstallStManager instance = null;
    private ReportLogWriter logWriter;
    public final String installDetailLogTag;
    /**
     * Install batches keyed by SystemUtils.buildKey(package, version). Every record and report
     * method here does nothing for a key with no batch, and reportInstallEnd removes the batch
     * once it is reported.
     */
    public ConcurrentHashMap<String, AppInstallBatch> installLogMap;
    public final String installLogTag;

    public InstallStManager() {
        this.installLogTag = "StatAppInstallLog";
        this.installDetailLogTag = "StatAppInstallDetailLog";
        this.installLogMap = null;
        this.installLogMap = new ConcurrentHashMap<>();
        // Registering here means handleMessage receives message 13007 as soon as the singleton
        // exists.
        MessageCenter.getInstance().registerSecondary(13007, this);
    }

    public static synchronized InstallStManager getInstance() {
        if (instance == null) {
            instance = new InstallStManager();
        }
        return instance;
    }

    /**
     * Passes 0 to 4 through as the same byte value; any other int, e.g. 7 or -1, becomes 0.
     */
    public byte toByteType(int i) {
        byte b;
        switch (i) {
            case 0:
                b = (byte) 0;
                break;
            case 1:
                b = (byte) 1;
                break;
            case 2:
                b = (byte) 2;
                break;
            case 3:
                b = (byte) 3;
                break;
            case 4:
                b = (byte) 4;
                break;
            default:
                b = (byte) 0;
                break;
        }
        return b;
    }

    /**
     * Returns null for a null or empty package name, or when no batch is stored for that key.
     */
    public AppInstallBatch getInstallLog(String str, int i) {
        AppInstallBatch appInstallBatch = null;
        if (!TextUtils.isEmpty(str)) {
            String buildKey = SystemUtils.buildKey(str, i);
            if (this.installLogMap.containsKey(buildKey)) {
                appInstallBatch = this.installLogMap.get(buildKey);
            }
        }
        return appInstallBatch;
    }

    public StatAppInstall getStatAppInstall(String str, int i) {
        StatAppInstall statAppInstall = null;
        if (!TextUtils.isEmpty(str)) {
            AppInstallBatch installLog = getInstallLog(str, i);
            if (installLog != null) {
                statAppInstall = installLog.installInfo;
            }
        }
        return statAppInstall;
    }

    /**
     * Returns the batch's own entries list, so items added to it change the stored batch; returns
     * null when there is no batch.
     */
    public List<LogEntry> getInstallDetailList(String str, int i) {
        List<LogEntry> list = null;
        if (!TextUtils.isEmpty(str)) {
            AppInstallBatch installLog = getInstallLog(str, i);
            if (installLog != null) {
                list = installLog.entries;
            }
            LogUtils.logWithCaller("InstallStManager", "installLogMap get cache packageName:" + str + ",versionCode = " + i + ",statAppInstallWithDetail.installDetailList = " + (list == null ? "null" : Integer.valueOf(list.size())));
        }
        return list;
    }

    public void removeInstallLog(String str, int i) {
        if (!TextUtils.isEmpty(str)) {
            this.installLogMap.remove(SystemUtils.buildKey(str, i));
        }
    }

    /**
     * Multi-line text dump of the report fields, written to the local report file in dev builds.
     */
    private String installToString(StatAppInstall statAppInstall) {
        return "StatAppInstall: {" + "  \npackageName=" + statAppInstall.packageName + "  \ntime=" + statAppInstall.time + "  \nsavePackage=" + statAppInstall.savePackage + "  \ntype=" + statAppInstall.type + "  \nresult=" + statAppInstall.result + "  \nOpType=" + statAppInstall.OpType + "  \ninstallType=" + statAppInstall.installType + "  \nscene=" + statAppInstall.scene + "  \nextraData=" + statAppInstall.extraData + "  \nversionCode=" + statAppInstall.versionCode + "  \nappId=" + statAppInstall.appId + "  \napkId=" + statAppInstall.apkId + "  \nfailDesc=" + statAppInstall.failDesc + "  \ncallerUin=" + statAppInstall.callerUin + "  \ncallerVia=" + statAppInstall.callerVia + "  \nsignatureMd5=" + statAppInstall.signatureMd5 + "  \nmanifestMd5=" + statAppInstall.manifestMd5 + "  \nappType=" + statAppInstall.appType + "  \nchannelId=" + statAppInstall.channelId + "  \nactionFlag=" + statAppInstall.actionFlag + "  \nslot=" + statAppInstall.slot + "  \nrecommendId=" + statAppInstall.recommendId + "  \ncategoryId=" + statAppInstall.categoryId + "  \nisCache=" + statAppInstall.isCache + "  \ncallFrom=" + statAppInstall.callFrom + "  \npushId=" + statAppInstall.pushId + "  \npushInfo=" + statAppInstall.pushInfo + "  \nidType=" + statAppInstall.idType + "  \nuiType=" + statAppInstall.uiType + "  \ncategoryTagId=" + statAppInstall.categoryTagId + "  \nisPassInstallCheck=" + statAppInstall.isPassInstallCheck + "  \ncreateVia=" + statAppInstall.createVia + "  \nsearchUid=" + statAppInstall.searchUid + "  \nexpatiation=" + statAppInstall.expatiation + "  \ncallerVersionCode=" + statAppInstall.callerVersionCode + "  \nsourceScene=" + statAppInstall.sourceScene + "  \ndownloadDate=" + statAppInstall.downloadDate + "  \nnotDisturbingInstallStatus=" + statAppInstall.notDisturbingInstallStatus + "  \nlastModifiedTime=" + statAppInstall.lastModifiedTime + "  \napkFilePath=" + statAppInstall.apkFilePath + "  \napkFileLenth=" + statAppInstall.apkFileLenth + "  \nfailCode=" + statAppInstall.failCode + "  \nsourceSceneSlot=" + statAppInstall.sourceSceneSlot + "  \ncontentId=" + statAppInstall.contentId + "  \nversionInfo=" + statAppInstall.versionInfo + "  \ntraceId=" + statAppInstall.traceId + "  \npkgType=" + statAppInstall.pkgType + "  \nBuildNo=" + statAppInstall.BuildNo + "  \nsrcVersionCode=" + statAppInstall.srcVersionCode + "  \nrandom=" + statAppInstall.random + "  \nstartTime=" + statAppInstall.startTime + "  \nlocalVersionCode=" + statAppInstall.localVersionCode + "}";
    }

    /**
     * Appends a detail entry only when a batch with non-null installInfo and entries exists. b
     * becomes the entry priority, which later picks its B43 to B49 slot, b2 becomes its kind and
     * str2 its payload, timestamped with server time.
     */
    public void recordInstallDetail(String str, int i, byte b, byte b2, String str2) {
        if (!TextUtils.isEmpty(str) && getStatAppInstall(str, i) != null) {
            List installDetailList = getInstallDetailList(str, i);
            if (installDetailList != null) {
                LogEntry logEntry = new LogEntry();
                logEntry.priority = b;
                logEntry.timestamp = StatUtils.currentServerTime();
                logEntry.kind = b2;
                logEntry.payload = str2;
                installDetailList.add(logEntry);
                LogUtils.logWithCaller("InstallStManager", "recordAppInstallDetailLog begin, packageName=" + str + ", versionCode=" + i + ", detailType=" + b + ", result=" + b2 + ", resultDesc=" + str2 + ", installDetailList.size()=" + installDetailList.size() + ",time = " + StatUtils.currentServerTime());
            }
        }
    }

    /**
     * Finishes an install batch: joins the entry payloads into failDesc, stamps time, result and
     * check flag, reports it, then removes the batch. Nothing happens unless the batch, its
     * installInfo and its entries all exist.
     */
    public void reportInstallEnd(String str, int i, byte b, byte b2, String str2, boolean z) {
        LogUtils.logWithCaller("InstallStManager", "reportAppInstallEndLog begin, packageName=" + str + ", versionCode=" + i + ", installType=" + b + ", result=" + b2 + ", failDesc=" + str2 + ", checkPassed=" + z);
        if (!TextUtils.isEmpty(str)) {
            AppInstallBatch installLog = getInstallLog(str, i);
            if (installLog != null) {
                StatAppInstall statAppInstall = installLog.installInfo;
                if (statAppInstall != null) {
                    List<LogEntry> list = installLog.entries;
                    if (list != null) {
                        String str3 = "";
                        // Null entries are skipped; payloads "a" and "b" give "a;b;".
                        for (int i2 = 0; i2 < list.size(); i2++) {
                            LogEntry logEntry = list.get(i2);
                            if (logEntry != null) {
                                str3 = str3 + logEntry.payload + ";";
                            }
                        }
                        // For results 1 and 3 the APK's MD5 is appended, or getFileMd5's status
                        // text when it cannot be computed.
                        if (b2 == (byte) 1 || b2 == (byte) 3) {
                            str3 = str3 + "apk md5:" + getFileMd5(statAppInstall.apkFilePath) + ";";
                        }
                        LogUtils.logWithCaller("InstallStManager", "reportAppInstallEndLog statAppInstallWithDetail.installDetailList = " + installLog.entries.size() + ",finalFailDesc = " + str3);
                        statAppInstall.time = StatUtils.currentServerTime();
                        statAppInstall.result = b2;
                        statAppInstall.failDesc = StringUtils.stripWhitespace(str3);
                        statAppInstall.isPassInstallCheck = z ? (byte) 1 : (byte) 0;
                        // On result 1, the locally installed APK info, when found, overwrites
                        // signatureMd5 with its apkName and sets appType.
                        if (b2 == (byte) 1) {
                            LocalApkInfo apkInfo = ApkResourceManager.getInstance().getApkInfo(str);
                            if (apkInfo != null) {
                                statAppInstall.signatureMd5 = apkInfo.apkName;
                                statAppInstall.appType = apkInfo.getAppType();
                            }
                        }
                        // Both reports run before removal. The background task in
                        // reportInstallEvent holds its own reference to the batch, so removing the
                        // map entry does not affect it.
                        reportInstallLog(installLog);
                        reportInstallEvent(installLog);
                        removeInstallLog(str, i);
                    }
                }
            }
        }
    }

    /**
     * Struct type passed to StatHelper.reportStruct for install reports.
     */
    public byte getReportType() {
        return (byte) 5;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void handleMessage(Message message) {
        // Only messages with a payload are handled; obj must be a LocalApkInfo or the cast throws.
        if (message != null && message.obj != null) {
            int i = message.arg1;
            final LocalApkInfo localApkInfo = (LocalApkInfo) message.obj;
            // arg1 of 1 schedules a finish report off the calling thread. A download of update
            // type 2 reports state 0; anything else, including no matching download, reports 6.
            if (i == 1) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DownloadInfo findApkInfoByCode = DownloadProxy.getInstance().findApkInfoByCode(localApkInfo.packageName, localApkInfo.versionCode);
                        if (findApkInfoByCode == null || findApkInfoByCode.getUpdateType() != 2) {
                            reportDownloadState(localApkInfo.packageName, localApkInfo.versionCode, 6);
                        } else {
                            reportDownloadState(localApkInfo.packageName, localApkInfo.versionCode, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports synchronously. In dev builds with REPORT_LOCAL it first writes a text dump to the
     * "installlog" writer, which is created on first use.
     */
    public void reportInstallLog(AppInstallBatch appInstallBatch) {
        if (appInstallBatch != null && appInstallBatch.installInfo != null && appInstallBatch.entries != null) {
            StatAppInstall statAppInstall = appInstallBatch.installInfo;
            LogUtils.logWithCaller("InstallStManager", "logReportToServer begin, packageName=" + statAppInstall.packageName + ", versionCode=" + statAppInstall.versionCode + ", installType=" + statAppInstall.installType + ", result=" + statAppInstall.result + ", resultDesc=" + statAppInstall.failDesc + ", time=" + statAppInstall.time + ", startTime=" + statAppInstall.startTime + ", localVersionCode=" + statAppInstall.localVersionCode);
            if (Global.isDev() && Global.REPORT_LOCAL) {
                if (this.logWriter == null) {
                    this.logWriter = new ReportLogWriter(Global.getApp().getApplicationContext(), "installlog");
                }
                this.logWriter.write(installToString(statAppInstall));
            }
            StatHelper.reportStruct(getReportType(), statAppInstall);
        }
    }

    /**
     * Runs on TaskExecutor and maps report fields to keys B1 to B49. B1 and B2 come from Global
     * and B3 to B42 from StatAppInstall, with numbers turned into strings. B43 to B49 come from
     * the detail entries.
     */
    public void reportInstallEvent(final AppInstallBatch appInstallBatch) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (appInstallBatch != null && appInstallBatch.installInfo != null && appInstallBatch.entries != null) {
                    StatAppInstall statAppInstall = appInstallBatch.installInfo;
                    Map hashMap = new HashMap();
                    hashMap.put("B1", Global.getQUA());
                    hashMap.put("B2", Global.getPhoneGuid());
                    hashMap.put("B3", statAppInstall.packageName);
                    hashMap.put("B4", String.valueOf(statAppInstall.time));
                    hashMap.put("B5", String.valueOf(statAppInstall.savePackage));
                    hashMap.put("B6", String.valueOf(statAppInstall.type));
                    hashMap.put("B7", String.valueOf(statAppInstall.result));
                    hashMap.put("B8", String.valueOf(statAppInstall.OpType));
                    hashMap.put("B9", String.valueOf(statAppInstall.installType));
                    hashMap.put("B10", String.valueOf(statAppInstall.scene));
                    hashMap.put("B11", statAppInstall.extraData);
                    hashMap.put("B12", String.valueOf(statAppInstall.versionCode));
                    hashMap.put("B13", String.valueOf(statAppInstall.appId));
                    hashMap.put("B14", String.valueOf(statAppInstall.apkId));
                    hashMap.put("B15", statAppInstall.failDesc);
                    hashMap.put("B16", String.valueOf(statAppInstall.callerUin));
                    hashMap.put("B17", statAppInstall.callerVia);
                    hashMap.put("B18", statAppInstall.signatureMd5);
                    hashMap.put("B19", statAppInstall.manifestMd5);
                    hashMap.put("B20", String.valueOf(statAppInstall.appType));
                    hashMap.put("B21", statAppInstall.channelId);
                    hashMap.put("B22", String.valueOf(statAppInstall.actionFlag));
                    hashMap.put("B23", statAppInstall.slot);
                    // B24 is "accountType-userId" from the reporter, or empty when there is none.
                    hashMap.put("B24", statAppInstall.reporter != null ? statAppInstall.reporter.accountType + "-" + statAppInstall.reporter.userId : "");
                    hashMap.put("B25", String.valueOf(statAppInstall.pushId));
                    hashMap.put("B26", statAppInstall.pushInfo);
                    hashMap.put("B27", String.valueOf(statAppInstall.idType));
                    hashMap.put("B28", String.valueOf(statAppInstall.uiType));
                    hashMap.put("B29", String.valueOf(statAppInstall.isPassInstallCheck));
                    hashMap.put("B30", statAppInstall.createVia);
                    hashMap.put("B31", statAppInstall.searchUid);
                    hashMap.put("B32", statAppInstall.expatiation);
                    hashMap.put("B33", String.valueOf(statAppInstall.callerVersionCode));
                    hashMap.put("B34", String.valueOf(statAppInstall.sourceScene));
                    hashMap.put("B35", String.valueOf(statAppInstall.downloadDate));
                    hashMap.put("B36", String.valueOf(statAppInstall.notDisturbingInstallStatus));
                    hashMap.put("B37", String.valueOf(statAppInstall.lastModifiedTime));
                    hashMap.put("B38", String.valueOf(statAppInstall.failCode));
                    hashMap.put("B39", statAppInstall.sourceSceneSlot);
                    hashMap.put("B40", statAppInstall.contentId);
                    hashMap.put("B41", statAppInstall.versionInfo);
                    hashMap.put("B42", statAppInstall.traceId);
                    // Each slot starts empty, so a priority with no entries yields an empty
                    // string.
                    String str = "";
                    String str2 = "";
                    String str3 = "";
                    String str4 = "";
                    String str5 = "";
                    String str6 = "";
                    String str7 = "";
                    List<LogEntry> list = appInstallBatch.entries;
                    if (!(list == null || list.isEmpty())) {
                        // entries of type -10 are concatenated, for the other types the last one wins
                        for (int i = 0; i < list.size(); i++) {
                            LogEntry logEntry = list.get(i);
                            String formatEntry;
                            if (logEntry != null) {
                                formatEntry = InstallStManager.this.formatEntry(logEntry);
                                // Priority to key: -10 to B43, 2 to B44, 1 to B45, 0 to B46, 3 to
                                // B47, 4 to B48, 5 to B49; other priorities are dropped. Two -10
                                // entries formatted "-10,5,0,a;" and "-10,6,0,b;" give B43
                                // "-10,5,0,a;-10,6,0,b;". Two priority-1 entries leave only the
                                // second in B45.
                                switch (logEntry.priority) {
                                    case (byte) -10:
                                        str = str + formatEntry;
                                        break;
                                    case (byte) 0:
                                        str7 = formatEntry;
                                        break;
                                    case (byte) 1:
                                        str2 = formatEntry;
                                        break;
                                    case (byte) 2:
                                        str3 = formatEntry;
                                        break;
                                    case (byte) 3:
                                        str6 = formatEntry;
                                        break;
                                    case (byte) 4:
                                        str5 = formatEntry;
                                        break;
                                    case (byte) 5:
                                        str4 = formatEntry;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    hashMap.put("B43", str);
                    hashMap.put("B44", str3);
                    hashMap.put("B45", str2);
                    hashMap.put("B46", str7);
                    hashMap.put("B47", str6);
                    hashMap.put("B48", str5);
                    hashMap.put("B49", str4);
                }
            }
        });
    }

    /**
     * Formats as priority,timestamp,kind,payload followed by a semicolon. For example, priority 1,
     * timestamp 500, kind 0 and payload "ok" give "1,500,0,ok;". Null input returns null.
     */
    public String formatEntry(LogEntry logEntry) {
        if (logEntry != null) {
            return logEntry.priority + "," + logEntry.timestamp + "," + logEntry.kind + "," + logEntry.payload + ";";
        }
        return null;
    }

    /**
     * Returns the MD5 from FileNameHelper or a status text instead. The text is "filePath is null"
     * for an empty path, "file is not exist" when the file is missing and "exception happened" if
     * computing it throws. The result goes straight into failDesc.
     */
    public static String getFileMd5(String str) {
        LogUtils.logWithCaller("InstallStManager", "getFileMd5 start filePath = " + str);
        String str2 = "exception happened";
        if (TextUtils.isEmpty(str)) {
            LogUtils.logWarning("InstallStManager", "\u6587\u4ef6\u8def\u5f84\u4e3a\u7a7a\uff1a" + str);
            str2 = "filePath is null";
        } else {
            try {
                File file = new File(str);
                if (file.exists()) {
                    str2 = FileNameHelper.getFileMd5(file);
                } else {
                    LogUtils.logWarning("InstallStManager", "\u6587\u4ef6\u4e0d\u5b58\u5728\uff1a" + str);
                    str2 = "file is not exist";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.logWithCaller("InstallStManager", "getFileMd5 end md5Str = " + str2);
        }
        return str2;
    }

    /**
     * Update type 2 reports install start code 3, other types 5. The common info is then kept so
     * reportDownloadState can report the matching finish; a null DownloadInfo is ignored.
     */
    public static void recordDownloadStart(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            if (downloadInfo.getUpdateType() == 2) {
                StatReporter.reportCommon(StInfoFactory.newInstallStart(downloadInfo.commonInfo, 3));
            } else {
                StatReporter.reportCommon(StInfoFactory.newInstallStart(downloadInfo.commonInfo, 5));
            }
            gcInfoByKey.put(buildKey(downloadInfo.packageName2, downloadInfo.versionCode), downloadInfo.commonInfo);
        }
    }

    /**
     * Reports nothing when recordDownloadStart never stored info for this package and version.
     */
    public static void reportDownloadState(String str, int i, int i2) {
        STCommonInfoGC sTCommonInfoGC = gcInfoByKey.get(buildKey(str, i));
        if (sTCommonInfoGC != null) {
            StatReporter.reportCommon(StInfoFactory.newInstallFinish(sTCommonInfoGC, i2));
        }
    }

    /**
     * Plain concatenation, e.g. "com.a" and 12 give "com.a12". This is the key format of
     * gcInfoByKey, separate from SystemUtils.buildKey used for installLogMap.
     */
    public static String buildKey(String str, int i) {
        return str + i;
    }
}
