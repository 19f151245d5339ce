/*
 * Runs the install pipeline behind two FIFO queues: a system queue, whose tasks go to the platform
 * install screen, and a silent queue, whose tasks are installed directly through AppInstallManager
 * and fall back to the install screen if that fails. Each queue has its own list lock, its own
 * wait lock and one worker thread that is started on the first enqueue and sleeps on the wait lock
 * while its list is empty. Before installing, a worker runs runInstallChecks, a chain of APK
 * checks that reports each step through StatHelper and may show dialogs through
 * InstallDialogManager. Message 1038 wakes the system worker and releases any thread blocked in
 * retryInstall waiting for an uninstall result.
 */
package com.tencent.basemodule.install;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.st.wsd.StatHelper;
import com.tencent.basemodule.st.wsd.download.InstallStManager;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.HandlerUtil;

import java.util.ArrayList;

public class InstallQueueManager
{

    /**
     * Both worker threads are created here but not started; wakeSystemThread and wakeSilentThread
     * start them on demand.
     */
    public InstallQueueManager()
    {
        resultLock = new Object();
        systemWaitLock = new Object();
        systemQueueLock = new Object();
        systemQueue = new ArrayList<>();
        systemThread = new SystemInstallThread();
        silentWaitLock = new Object();
        silentQueueLock = new Object();
        silentQueue = new ArrayList<>();
        silentThread = new SilentInstallThread();
        messageHandler = MessageHandler.getInstance();
        resultListener = new InstallResultListener();
        registerResultListener();
    }

    public static synchronized InstallQueueManager getInstance()
    {
        if (instance == null)
            instance = new InstallQueueManager();
        return instance;
    }

    public void registerResultListener()
    {
        MessageCenter.getInstance().registerShort(1038, resultListener);
    }

    /**
     * Returns a pair whose first value tells the worker whether to install now; workers read only
     * first. A visible task whose dialog takes over returns (false,false), a reported failure
     * returns (false,true), and (true,true) needs every check to pass. Checks run in fixed order:
     * broken file, signature, external space, internal space, SDK version, certificates, package
     * uid, target SDK, manifest, version downgrade. Each passing step is reported by name with
     * result byte 0 before the next one runs.
     */
    public Pair<Boolean, Boolean> runInstallChecks(InstallDialogManager ws, TaskInfo info)
    {
        Context context = Global.getApp();
        // Here first is true when the file is broken, the reverse of the later checks, where first
        // is true when the check passed.
        Pair<Boolean, String> brokenResult = ApkUtil.checkApkFileValid(context, info.alias);
        if(brokenResult.first){
            // A visible task whose broken-file dialog returns true stops with (false,false) and no
            // failure report; otherwise the failure is reported with result byte 3 and the task
            // ends.
            if(info.visible && ws.showDialog(InstallDialogManager.DialogType.BROKEN, info)){
                return Pair.create(false,false);
            }else{
                String msg="broken[" + brokenResult.second+"]";
                StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)3, msg);
                StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)3, msg, false);
                logBrokenPackage(info, msg);
                return Pair.create(false,true);
            }
        }else{
            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, "check broken");
            // Compares the APK's signature with the task's md5 field, which holds the download's
            // signature.
            Pair<Boolean,String > signatureResult=AppInstallManager.checkSignature(info.path,info.md5);
            if(!signatureResult.first){
                if(info.visible){
                    // waitForResult is set only for the duration of the dialog call and cleared
                    // right after, whatever the answer.
                    ws.setWaitForResult(true);
                    boolean shouldRetry=ws.showDialog(InstallDialogManager.DialogType.DIFF_SIGNATURE,info);
                    ws.setWaitForResult(false);
                    // A confirmed signature dialog removes the installed app through retryInstall
                    // before returning (false,false); a declined dialog, or a task that is not
                    // visible, is reported as a failure.
                    if(shouldRetry){
                        retryInstall(ws,info);
                        return Pair.create(false,false);
                    }
                }
                String msg="diff signature["+signatureResult.second+"]";
                StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)3, msg);
                StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)3, msg, false);
                return Pair.create(false,true);
            }else{
                StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, "check signature");
                Pair<Boolean,String > externalSpaceResult=AppInstallManager.checkInstallExternalMemory(info.timestamp,info.alias);
                info.result=externalSpaceResult;
                Pair<Boolean, Boolean> externalSpacePair=null;

                // checkStepNoCancel returns a pair only when a visible task's dialog is confirmed,
                // so an external-space shortfall alone never stops a task that is not visible.
                externalSpacePair=checkStepNoCancel(info,externalSpaceResult,ws,
                        InstallDialogManager.DialogType.INSTALL_EXTERNAL_SPACE_NOT_ENOUGH,
                        "check external space",
                        "space not enough",externalSpaceResult.second);
                if(externalSpacePair==null){
                    Pair<Boolean,String > internalSpaceResult=AppInstallManager.checkInstallInternalMemory(info.timestamp);
                    // Low internal space always ends the task: message 1198 is posted, a visible
                    // task also gets the space dialog, and both paths report result byte 3, with
                    // messages that differ by whether a prompt was shown.
                    if(!internalSpaceResult.first){
                        messageHandler.sendMessage(messageHandler.obtainMessage(1198,info));

                        if(info.visible){
                            ws.setWaitForResult(true);
                            ws.showInstallDialog(InstallDialogManager.DialogType.INSTALL_SPACE_NOT_ENOUGH,info,internalSpaceResult);
                            ws.setWaitForResult(false);
                            String msg = "space not enough[" + internalSpaceResult.second +"]"+", cancel before app uninstall";
                            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)3, msg);
                            StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)3, msg, false);
                            return Pair.create(false,true);
                        }else{
                            String msg="space not enough["+internalSpaceResult.second+"], cancel no prompt";
                            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)3, msg);
                            StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)3, msg, false);
                            return Pair.create(false,true);

                        }
                    }else{
                        StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, "check internal space");
                        Pair<Boolean,String > romResult=AppInstallManager.checkSdkVersion(info.alias);
                        // An unsupported SDK is reported with result byte 1 instead of 3, before
                        // any dialog; the dialog's answer does not change the (false,true) result.
                        if(!romResult.first){
                            String msg="rom unsupport["+romResult.second+"]";
                            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)1, msg);
                            StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)1,msg,false);
                            if(info.visible){
                                ws.showDialog(InstallDialogManager.DialogType.ROM_UNSUPPORT,info);
                            }
                            return Pair.create(false,true);
                        }else{
                            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, "check rom");
                            Pair<Boolean,String> certificateResult=ApkUtil.checkApkCertificates(info.alias, info.timestamp);
                            Pair<Boolean, Boolean> certPair=null;
                            // On a failed certificate check a visible task gets the dialog:
                            // confirming returns (false,false), otherwise the failure is reported
                            // and (false,true) returned.
                            certPair=checkStep(info,certificateResult,ws,
                                    InstallDialogManager.DialogType.CHECK_CERTIFICATE_FAIL,
                                    "check certificate",
                                    "access certificate fail",certificateResult.second);
                            if(certPair==null){
                                Pair<Boolean,String > packageInstallResult=ApkUtil.checkPackageInstalled(info.path);
                                Pair<Boolean, Boolean> packagePair=null;
                                // The uid check is report-only: reportCheckFailure returns null in
                                // both branches, so the chain continues after a mismatch.
                                packagePair=reportCheckFailure(info,packageInstallResult,"check uid changed",
                                        "diff uid",packageInstallResult.second);
                                if(packagePair==null){
                                    Pair<Boolean,String> targetSdkVersionResult=ApkUtil.checkTargetSdkVersion(info.path, info.alias);
                                    Pair<Boolean, Boolean> targetSdkVersionPair=null;
                                    // CHECK_MODEL_DOWNGRADE is the only checkStep dialog whose
                                    // confirmation also calls retryInstall.
                                    targetSdkVersionPair=checkStep(info,targetSdkVersionResult,ws,
                                            InstallDialogManager.DialogType.CHECK_MODEL_DOWNGRADE,
                                            "check model downgrade",
                                            "targetSdkVersion abnormal",targetSdkVersionResult.second);
                                    if(targetSdkVersionPair==null){
                                        Pair<Boolean,String > manifestResult=ApkUtil.checkManifestFile(info.alias);
                                        Pair<Boolean, Boolean> manifestPair=null;
                                        manifestPair=checkStep(info,manifestResult,
                                                ws, InstallDialogManager.DialogType.CHECK_MANIFEST,
                                                "check manifest",
                                                "bad manifest",manifestResult.second);
                                        if(manifestPair==null){
                                            Pair<Boolean,String> versionDowngradeResult=ApkUtil.checkAppVersionDowngrade(info.path, info.status);
                                            Pair<Boolean, Boolean> versionDowngradePair=null;
                                            versionDowngradePair=checkStep(info,versionDowngradeResult,ws,
                                                    InstallDialogManager.DialogType.HAS_INSTALLED,
                                                    "check app version",
                                                    "version lower",versionDowngradeResult.second);
                                            if(versionDowngradePair==null){
                                                // Only a download found by the ticket in info.extra
                                                // whose updateTime equals the current size of the
                                                // file at info.alias yields (true,true); any other
                                                // outcome ends the task without installing.
                                                DownloadInfo di=DownloadProxy.getInstance().findInfoByTicket(info.extra);
                                                if(di!=null && di.updateTime==FileUtil.getFileSize(info.alias)){
                                                    return Pair.create(true,true);
                                                }
                                                return Pair.create(false,true);
                                            }else{
                                                return versionDowngradePair;
                                            }
                                        }else{
                                            return manifestPair;
                                        }
                                    }else{
                                        return targetSdkVersionPair;
                                    }
                                }else{
                                    return packagePair;
                                }

                            }else{
                                return certPair;
                            }
                        }
                    }
                }else{
                    return externalSpacePair;
                }

            }
        }
    }

    /**
     * Returns null when the step passed, after reporting stName with byte 0; otherwise a terminal
     * pair. Only the model-downgrade and external-space dialogs set waitForResult before showing,
     * and every dialog clears it afterwards.
     */
    private Pair<Boolean, Boolean> checkStep(TaskInfo info, Pair<Boolean, String> result, InstallDialogManager ws, InstallDialogManager.DialogType dialog, String stName, String errMsg, String errDetail){
        if(!result.first){
            if(info.visible){
                if(dialog== InstallDialogManager.DialogType.CHECK_MODEL_DOWNGRADE
                        || dialog== InstallDialogManager.DialogType.INSTALL_EXTERNAL_SPACE_NOT_ENOUGH){
                    ws.setWaitForResult(true);
                }
                boolean confirmed=ws.showDialog(dialog,info);
                ws.setWaitForResult(false);
                if(confirmed) {
                    if(dialog== InstallDialogManager.DialogType.CHECK_MODEL_DOWNGRADE){
                        retryInstall(ws,info);
                    }
                    return Pair.create(false, false);
                }
            }
            String msg=errMsg+"["+errDetail+"]";
            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)3, msg);
            StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)3,msg,false);
            return Pair.create(false,true);
        }else{
            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, stName);
            return null;
        }
    }

    /**
     * Reports the failure with byte 3, or success under stName, and returns null in both cases, so
     * callers never stop on it.
     */
    private Pair<Boolean, Boolean> reportCheckFailure(TaskInfo info, Pair<Boolean, String> result, String stName, String errMsg, String errDetail){
        if(!result.first){
            String msg=errMsg+"["+errDetail+"]";
            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)3, msg);
            StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte)3,msg,false);
        }else{
            StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, stName);
            return null;
        }
        return null;
    }

    /**
     * Ends the chain only when a visible task's dialog returns true, reporting the failure first;
     * in every other case, including a failure with no dialog shown, it reports stName with byte 0
     * and returns null.
     */
    private Pair<Boolean, Boolean> checkStepNoCancel(TaskInfo info, Pair<Boolean, String> result, InstallDialogManager ws, InstallDialogManager.DialogType dialog, String stName, String errMsg, String errDetail){
        if(!result.first) {
            if (info.visible) {
                ws.setWaitForResult(true);
                boolean confirmed = ws.showDialog(dialog, info);
                ws.setWaitForResult(false);
                if (confirmed) {

                    String msg = errMsg + "[" + errDetail + "]";
                    StatHelper.reportAsync(info.path, info.status, (byte) -10, (byte) 3, msg);
                    StatHelper.reportAsyncFlagged(info.path, info.status, InstallStManager.getInstance().toByteType(info.category), (byte) 3,msg, false);
                    return Pair.create(false, true);
                }
            }
        }
        StatHelper.reportAsync(info.path, info.status, (byte)-10, (byte)0, stName);
        return null;

    }

    /**
     * Removes the installed copy and then reinstalls the task. Category 4 first tries
     * uninstallPackage and shows the uninstall toast, falling back to the uninstall screen only if
     * that fails; other categories always use the uninstall screen. If ApkResourceManager has no
     * entry for info.path afterwards, category 4 is re-queued silently with installType 4, and
     * others are sent straight to the install screen with installType 0.
     */
    public void retryInstall(InstallDialogManager ws, TaskInfo info){
        if(info!=null) {
            if (info.category == 4) {
                boolean uninstalled=AppInstallManager.uninstallPackage(info).success;

                showInstallToast(SHOW_TOAST_TYPE_SILENT_UNINSTALL, uninstalled,null,info);

                if(!uninstalled){
                    AppInstallManager.launchUninstallIntent(info.path);

                    try {
                        synchronized (resultLock) {
                            // Blocks the calling thread, which is a queue worker when reached from
                            // runInstallChecks, until InstallResultListener notifies resultLock on
                            // message 1038; there is no timeout, and an interrupt just lets it
                            // continue.
                            resultLock.wait();
                        }
                    } catch (InterruptedException e) {

                    }

                }
                LocalApkInfo lai = ApkResourceManager.getInstance().getApkInfo(info.path);
                if(lai==null){
                    // The download for info.extra must still exist here, because the lookup result
                    // is dereferenced directly.
                    DownloadProxy.getInstance().getInfoByTicket(info.extra).installType=4;
                    addToSilentQueue(info);
                }
            }else{
                AppInstallManager.launchUninstallIntent(info.path);
                try {
                    synchronized (resultLock){
                        resultLock.wait();
                    }
                } catch (InterruptedException e){

                }
                LocalApkInfo lai= ApkResourceManager.getInstance().getApkInfo(info.path);
                if(lai==null){
                    DownloadProxy.getInstance().getInfoByTicket(info.extra).installType=0;
                    installImmediately(ws,info);
                }
            }
        }


    }

    public boolean isSystemQueueEmpty()
    {
        boolean flag;
        synchronized (systemQueueLock)
        {
            flag = systemQueue.isEmpty();
        }
        return flag;
    }

    /**
     * Takes the oldest task under systemQueueLock, or returns null when the queue is empty.
     */
    public TaskInfo pollSystemQueue()
    {
        TaskInfo obj = null;
        synchronized (systemQueueLock)
        {
            if (!systemQueue.isEmpty())
                obj = (TaskInfo)systemQueue.remove(0);
        }
        return obj;
    }

    /**
     * Builds a system task (mode 0) from the download's fields; an empty save path is dropped
     * without any message. cacheable records the auto-trigger flag.
     */
    public void enqueueSystemInstall(String savePath, String packageName, int versionCode, String sourceUrl, String md5, String extra, long updateTime, boolean autoTriggered)
    {
        if (!TextUtils.isEmpty(savePath))
        {
            TaskInfo info = new TaskInfo(0, 1, savePath, packageName, versionCode, sourceUrl, md5, extra, updateTime);
            info.cacheable = autoTriggered;
            submitSystemTask(info);
        }
    }

    /**
     * A task counts as a duplicate when its path is empty, or when the task being installed or any
     * queued task has the same path (ignoring case) and the same status. For example, queuing
     * /sdcard/a.apk twice with the same status while the first is still waiting keeps only the
     * first. The list is read without its lock here, so callers must hold systemQueueLock, as
     * addToSystemQueue does.
     */
    public boolean isSystemDuplicate(TaskInfo taskInfo)
    {
        boolean flag = true;
        if (TextUtils.isEmpty(taskInfo.path))
            return flag;
        TaskInfo current = systemThread.currentTask;
        if (current == null || !taskInfo.path.equalsIgnoreCase(current.path) || current.status != taskInfo.status)
        {
            int i = 0;
            int j = systemQueue.size();
            do
            {
                if (i >= j)
                    break;
                TaskInfo taskInfo1 = (TaskInfo)systemQueue.get(i);
                if (taskInfo1 != null && !TextUtils.isEmpty(taskInfo1.path) && taskInfo.path.equalsIgnoreCase(taskInfo1.path) && taskInfo1.status == taskInfo.status)
                    return flag;
                i++;
            } while (true);
            flag = false;
        }
        return flag;
    }

    public void submitSystemTask(TaskInfo taskInfo)
    {
        addToSystemQueue(taskInfo);
    }

    /**
     * Under the list lock, duplicates are dropped; a new task marks its download as installType 0,
     * is appended and is announced with message 1023. The worker is woken outside the lock even
     * when nothing was added.
     */
    public void addToSystemQueue(TaskInfo taskInfo)
    {
        synchronized (systemQueueLock)
        {
            if (!isSystemDuplicate(taskInfo))
            {
                DownloadInfo downloadInfo = DownloadProxy.getInstance().findInfoByTicket(taskInfo.extra);
                if (downloadInfo != null)
                    downloadInfo.installType = 0;
                systemQueue.add(taskInfo);
                messageHandler.sendMessage(messageHandler.obtainMessage(1023, taskInfo));
            }
        }
        wakeSystemThread();
    }

    /**
     * Rechecks emptiness while holding systemWaitLock; wakeSystemThread notifies under the same
     * lock after adding, so an enqueue that lands between the worker's first check and this wait
     * still wakes it. An interrupt simply returns to the worker loop.
     */
    public void waitForSystemTask()
    {
        synchronized (systemWaitLock)
        {
            try
            {
                if (isSystemQueueEmpty())
                    systemWaitLock.wait();
            }
            catch (InterruptedException ex) { }
        }
    }

    /**
     * A Thread can be started only once, so any later start attempt on a thread that is no longer
     * alive throws IllegalThreadStateException, which is ignored; the notify then wakes a worker
     * parked in waitForSystemTask.
     */
    public void wakeSystemThread()
    {
        if (!systemThread.isAlive())
        {
            try
            {
                systemThread.start();
            }
            catch (IllegalThreadStateException illegalthreadstateexception) { }
        }
        synchronized (systemWaitLock)
        {
            systemWaitLock.notifyAll();
        }
    }

    /**
     * Launches the platform install screen for the task; synchronized on this manager, so both
     * workers and retryInstall take turns calling it.
     */
    public synchronized void installImmediately(InstallDialogManager manager,TaskInfo info){
        AppInstallManager.launchInstallIntent(info.path,info.status,info.alias);
    }

    public boolean isSilentQueueEmpty()
    {
        boolean flag;
        synchronized (silentQueueLock)
        {
            flag = silentQueue.isEmpty();
        }
        return flag;
    }

    public TaskInfo pollSilentQueue()
    {
        TaskInfo obj = null;
        synchronized (silentQueueLock)
        {
            if (!silentQueue.isEmpty())
                obj = (TaskInfo)silentQueue.remove(0);
        }
        return obj;
    }

    /**
     * Silent-queue counterpart of enqueueSystemInstall, building the task with mode 4.
     */
    public void enqueueSilentInstall(String savePath, String packageName, int versionCode, String sourceUrl, String md5, String extra, long updateTime, boolean autoTriggered)
    {
        if (!TextUtils.isEmpty(savePath))
        {
            TaskInfo info = new TaskInfo(4, 1, savePath, packageName, versionCode, sourceUrl, md5, extra, updateTime);
            info.cacheable = autoTriggered;
            addToSilentQueue(info);
        }
    }

    /**
     * Same duplicate rule as isSystemDuplicate, checked against the silent worker's current task
     * and silentQueue; callers must hold silentQueueLock.
     */
    public boolean isSilentDuplicate(TaskInfo taskInfo)
    {
        boolean flag = true;
        if (TextUtils.isEmpty(taskInfo.path))
            return flag;
        TaskInfo current = silentThread.currentTask;
        if (current == null || !taskInfo.path.equalsIgnoreCase(current.path) || current.status != taskInfo.status)
        {
            int i = 0;
            int j = silentQueue.size();
            do
            {
                if (i >= j)
                    break;
                TaskInfo taskInfo1 = (TaskInfo)silentQueue.get(i);
                if (taskInfo1 != null && !TextUtils.isEmpty(taskInfo1.path) && taskInfo.path.equalsIgnoreCase(taskInfo1.path) && taskInfo1.status == taskInfo.status)
                    return flag;
                i++;
            } while (true);
            flag = false;
        }
        return flag;
    }

    /**
     * A new task marks its download as installType 4 and is announced with message 1032; the
     * silent worker is woken in every case.
     */
    public void addToSilentQueue(TaskInfo taskInfo)
    {
        synchronized (silentQueueLock)
        {
            if (!isSilentDuplicate(taskInfo))
            {
                DownloadInfo downloadInfo = DownloadProxy.getInstance().findInfoByTicket(taskInfo.extra);
                if (downloadInfo != null)
                    downloadInfo.installType = 4;
                silentQueue.add(taskInfo);
                messageHandler.sendMessage(messageHandler.obtainMessage(1032, taskInfo));
            }
        }
        wakeSilentThread();
    }

    /**
     * Same wait protocol as waitForSystemTask, but an interrupt prints its stack trace before
     * returning.
     */
    public void waitForSilentTask()
    {
        synchronized (silentWaitLock)
        {
            try
            {
                if (isSilentQueueEmpty())
                    silentWaitLock.wait();
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void wakeSilentThread()
    {
        if (!silentThread.isAlive())
        {
            try
            {
                silentThread.start();
            }
            catch (IllegalThreadStateException illegalthreadstateexception) { }
        }
        synchronized (silentWaitLock)
        {
            silentWaitLock.notifyAll();
        }
    }

    /**
     * Shows nothing for a null task, a task that is not visible, or when the app is not in front.
     * Install toasts use msg when it is given, otherwise a success or failure string with the task
     * title; uninstall toasts also need a non-empty title. The toast is posted to the main thread
     * because the workers call this from background threads, and any Throwable from Toast is
     * swallowed.
     */
    public void showInstallToast(final int type, boolean isSuccess, final String msg, final TaskInfo info){
        if(info==null || !info.visible || !Global.isAppFront()){
            return;
        }
        if(type==SHOW_TOAST_TYPE_SILENT_INSTALL ) {
            final String toast=TextUtils.isEmpty(msg)?
                    Global.getApp().getResources().getString(isSuccess?R.string.toast_root_install_succ:R.string.toast_root_install_fail,info.title):msg;

            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Global.getAllCurActivity() != null) {
                        try{
                            Toast.makeText(Global.getAllCurActivity(),toast,Toast.LENGTH_LONG).show();
                        }catch (Throwable ignore){

                        }
                    }
                }
            });
        }else if(type==SHOW_TOAST_TYPE_SILENT_UNINSTALL && !TextUtils.isEmpty(info.title)){
            final String toast=Global.getApp().getResources().getString(isSuccess?R.string.toast_root_uninstall_succ:R.string.toast_root_uninstall_fail,info.title);
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Global.getAllCurActivity() != null) {
                        try{
                            Toast.makeText(Global.getApp(), toast, Toast.LENGTH_LONG).show();
                        }catch (Throwable ignore){

                        }
                    }
                }
            });
        }
    }

    public void logBrokenPackage(TaskInfo info, String msg){


        LocalApkInfo lai=ApkResourceManager.getInstance().getApkInfo(info.path);

        if(TextUtils.isEmpty(info.md5) || lai==null || TextUtils.isEmpty(lai.apkName)){
        }else{



        }
    }

    /**
     * Toast kinds accepted by showInstallToast; any other value shows nothing.
     */
    private static final int SHOW_TOAST_TYPE_SILENT_UNINSTALL=-1;
    private static final int SHOW_TOAST_TYPE_SILENT_INSTALL=1;

    public static InstallQueueManager instance = null;
    /**
     * retryInstall waits on this monitor for an uninstall result; InstallResultListener notifies
     * it.
     */
    public final Object resultLock;
    public final Object systemWaitLock;
    /**
     * Guards systemQueue; systemWaitLock is a separate monitor used only to park and wake the
     * system worker.
     */
    public final Object systemQueueLock;
    public ArrayList<TaskInfo> systemQueue;
    public SystemInstallThread systemThread;
    public final Object silentWaitLock;
    public final Object silentQueueLock;
    public ArrayList<TaskInfo> silentQueue;
    public SilentInstallThread silentThread;
    public MessageHandler messageHandler;
    public InstallResultListener resultListener;


    /**
     * On message 1038 wakes the system worker and releases every thread waiting on resultLock, so
     * a single result releases all pending retryInstall waits at once.
     */
    public class InstallResultListener implements com.tencent.basemodule.message.handler.MessageHandler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1038:
                    InstallQueueManager.this.wakeSystemThread();
                    synchronized (resultLock){
                        resultLock.notifyAll();
                    }            }
        }
    }

    /**
     * Worker for the silent queue. A task that passes the checks is installed directly; if that
     * install fails, it shows the failure toast, sets the download back to installType 0 and
     * launches the platform install screen.
     */
    public class SilentInstallThread extends Thread{
        TaskInfo currentTask;
        boolean running=true;
        InstallDialogManager installer;

        public SilentInstallThread() {
            super();
            this.setName("Thread_SystemSilentInstall");
            installer=new InstallDialogManager();
            installer.setWaitForResult(false);
        }

        @Override
        public void run(){

            // Keeps the current task until it is done; a Throwable drops the task.
            while(running){
                // A new task is taken only when the previous one has been cleared; an empty queue
                // parks the thread in waitForSilentTask, and the loop then checks the queue again.
                if(this.currentTask==null){
                    if(isSilentQueueEmpty()){
                        waitForSilentTask();
                        continue;
                    }else if((this.currentTask=pollSilentQueue())==null){
                        continue;
                    }
                }
                try {
                    // A task whose position is not 1 is neither processed nor cleared, so the loop
                    // returns to it on every pass.
                    if(currentTask.position==1){
                        Pair r=runInstallChecks(installer,currentTask);
                        if(r!=null && ((Boolean)r.first).booleanValue()){
                            boolean installed=AppInstallManager.installPackage(currentTask).success;

                            if(!installed){
                                showInstallToast(SHOW_TOAST_TYPE_SILENT_INSTALL,false,null,currentTask);
                                // If the download for this ticket no longer exists this line
                                // throws, and the catch below then drops the task.
                                DownloadProxy.getInstance().getInfoByTicket(currentTask.extra).installType=0;
                                installImmediately(installer,currentTask);
                            }
                        }
                        // Cleared whatever the check result, so a failed or cancelled task is not
                        // retried by this worker.
                        currentTask=null;
                    }
                }catch (Throwable t){
                    currentTask=null;
                    continue;
                }

            }
        }
    }

    /**
     * Worker for the system queue, with the same loop as the silent worker, except that a task
     * passing the checks goes straight to the platform install screen.
     */
    public class SystemInstallThread extends Thread{
        TaskInfo currentTask;
        boolean running=true;
        InstallDialogManager installer;

        public SystemInstallThread() {
            super();
            this.setName("Thread_SystemInstall");
            installer=new InstallDialogManager();
            installer.setWaitForResult(false);
        }

        @Override
        public void run() {
            while(this.running){

                if(this.currentTask==null){
                    if(isSystemQueueEmpty()){
                        waitForSystemTask();
                        continue;
                    }else if((this.currentTask=pollSystemQueue())==null){
                        continue;
                    }
                }
                try{
                    if(currentTask.position==1){
                        Pair r=runInstallChecks(installer,currentTask);
                        if(r!=null && ((Boolean)r.first).booleanValue())
                            installImmediately(installer,currentTask);
                        // Cleared after every processed task, whether it was installed or not, so
                        // the next pass polls the queue.
                        this.currentTask=null;
                    }

                }catch (Throwable t){
                    this.currentTask=null;
                    continue;
                }
            }
        }
    }
}
