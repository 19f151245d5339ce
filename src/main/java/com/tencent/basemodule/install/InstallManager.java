/*
 * Turns finished downloads into queued install tasks. installTask and installTasks move the work
 * onto the shared TaskExecutor, and startInstall decides whether an automatic install may go
 * ahead, opens the install log, posts message 1136 and hands the task to InstallQueueManager. Each
 * rejected attempt posts message 1137 with a TaskInfo whose first argument is -2. The install mode
 * is 4 when the app holds INSTALL_PACKAGES and 0 otherwise, and that mode picks the silent or the
 * system queue. The singleton also listens for message 1006 carrying a download ticket and
 * auto-installs that download.
 */
package com.tencent.basemodule.install;

import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.st.wsd.download.InstallStManager;
import com.tencent.basemodule.st.wsd.model.AppInstallBatch;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.SystemUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.StatAppInstall;

import java.util.ArrayList;

public class InstallManager
        implements com.tencent.basemodule.message.handler.MessageHandler
{

    /**
     * Registration happens here, so handleMessage only receives message 1006 once getInstance has
     * created the singleton.
     */
    public InstallManager()
    {
        permissionCache = new SparseIntArray();
        MessageCenter.getInstance().registerShort(1006, this);
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two
     * instances and register the handler twice.
     */
    public static synchronized InstallManager getInstance()
    {
        if (instance == null)
            instance = new InstallManager();
        return instance;
    }

    /**
     * Returns at once and runs the install on an executor thread; a null info is checked inside
     * the task and skipped with no message. The download ticket is passed as both ticket and
     * extra, and the queue later uses extra to find the DownloadInfo again.
     */
    public synchronized void installTask(final DownloadInfo info, final boolean autoTriggered)
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                if (info != null)
                    startInstall(info.downloadTicket, info.packageName2, info.sourceUrl, info.getFilePath(), info.versionCode, info.signature, info.downloadTicket, info.updateTime, autoTriggered, info);
            }
        });
    }

    /**
     * Queues one background task that installs each non-null entry in list order; a null or empty
     * list does nothing.
     */
    public void installTasks(final ArrayList<DownloadInfo> infos, final boolean autoTriggered)
    {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                DownloadInfo info;
                if (infos != null && !infos.isEmpty())
                    for (int i = 0; i < infos.size(); i++)
                    {
                        info = (DownloadInfo)infos.get(i);
                        if (info != null)
                            startInstall(info.downloadTicket, info.packageName2, info.sourceUrl, info.getFilePath(), info.versionCode, info.signature, info.downloadTicket, info.updateTime, autoTriggered, info);
                    }
            }
        });
    }

    /**
     * Runs on the executor thread. The order is: reject an empty save path, apply the auto-trigger
     * gates, compute the mode, record the start and open the log, announce with 1136, then
     * enqueue. The md5 parameter receives the download's signature field.
     */
    public void startInstall(String ticket, String packageName, String sourceUrl, String savePath, int versionCode, String md5, String extra, long updateTime, boolean autoTriggered, DownloadInfo info)
    {
        if(TextUtils.isEmpty(savePath))
        {
            messageHandler.sendMessage(messageHandler.obtainMessage(1137, new TaskInfo(-2, packageName, versionCode, sourceUrl)));
            return;
        }
        boolean isWiseDownload = false;
        // Manually started installs skip every gate below; only auto-triggered ones are filtered.
        if (autoTriggered) {
            DownloadInfo info2;
            // App updates follow the recent-task and permission rules; any other auto-triggered
            // download only needs the auto-install setting turned on.
            if ((info2 = DownloadProxy.getInstance().findInfoByTicket(ticket)) != null && info2.isAppUpdate())
            {
                isWiseDownload = true;
                // The number of recent tasks scanned depends on screen state, by default 5 with
                // the screen on and 3 with it off; if the app is among them the update is rejected
                // rather than installed.
                int installedNumInRecentTasks = DeviceUtils.isScreenOn() ? 
                          Settings.get().getInt("key_wifi_auto_download_install_task_screenon", 5)
                        : Settings.get().getInt("key_wifi_auto_download_install_task_screenoff", 3);
                
                if (DeviceUtils.isAppInRecentTasks(installedNumInRecentTasks, packageName))
                {
                	DownloadProxy.getInstance().findInfoByTicket(ticket);
                    messageHandler.sendMessage(messageHandler.obtainMessage(1137, new TaskInfo(-2, packageName, versionCode, sourceUrl)));		
                    return;
                }
                // An automatic update also requires the install permission (mode 4); without it
                // the update is rejected like the cases above.
                if (!hasPermission())
                {
                    messageHandler.sendMessage(messageHandler.obtainMessage(1137, new TaskInfo(-2, packageName, versionCode, sourceUrl)));
                    return;
                }
            } else if (!Settings.get().isAutoInstall())
            {
                messageHandler.sendMessage(messageHandler.obtainMessage(1137, new TaskInfo(-2, packageName, versionCode, sourceUrl)));
                return;
            }
        }
        // 4 when INSTALL_PACKAGES is granted, else 0; the value is stored as the log's installType
        // and chooses the queue in dispatchInstall.
        int permissionState = getPermissionState(1);
        InstallStManager.recordDownloadStart(info);
        // Opens the install's detail log, which the install checks append to and report at the
        // end (InstallStManager.recordInstallDetail / reportInstallEnd).
        AppInstallBatch installLog = new AppInstallBatch();
        installLog.installInfo = new StatAppInstall();
        installLog.installInfo.packageName = packageName;
        installLog.installInfo.versionCode = versionCode;
        installLog.installInfo.installType = (byte) permissionState;
        installLog.installInfo.apkFilePath = savePath;
        installLog.installInfo.startTime = System.currentTimeMillis();
        installLog.entries = new ArrayList<>();
        // The log is stored under the key buildKey makes from package name and version code, the
        // same two values the log itself records.
        InstallStManager.getInstance().installLogMap.put(SystemUtils.buildKey(packageName, versionCode), installLog);
        TaskInfo taskInfo;
        (taskInfo = new TaskInfo(permissionState, 1, packageName, sourceUrl)).cacheable = autoTriggered;
        messageHandler.sendMessage(messageHandler.obtainMessage(1136, taskInfo));
        dispatchInstall(permissionState, ticket, packageName, sourceUrl, savePath, versionCode, md5, extra, updateTime, autoTriggered, info, isWiseDownload, false);
    }

    /**
     * Mode 4 goes to the silent queue; mode 0 and any other value go to the system installer
     * queue.
     */
    private void dispatchInstall(int installType, String ticket, String packageName, String sourceUrl, String savePath, int versionCode, String md5, String extra, long updateTime, boolean autoTriggered, DownloadInfo info, boolean isWiseDownload, boolean flag2)
    {
        if (installType == 0)
        {
            InstallQueueManager.getInstance().enqueueSystemInstall(savePath, packageName, versionCode, sourceUrl, md5, extra, updateTime, autoTriggered);
        } else
        if (installType == 4)
        {
            InstallQueueManager.getInstance().enqueueSilentInstall(savePath, packageName, versionCode, sourceUrl, md5, extra, updateTime, autoTriggered);
        } else
        {
            InstallQueueManager.getInstance().enqueueSystemInstall(savePath, packageName, versionCode, sourceUrl, md5, extra, updateTime, autoTriggered);
        }
    }

    /**
     * True only when INSTALL_PACKAGES is granted to this app's own package.
     */
    public boolean hasPermission()
    {
        return isPermissionGranted(getPermissionState(1));
    }

    public boolean isPermissionGranted(int mode)
    {
        return mode == 4;
    }

    /**
     * Type 1 checks INSTALL_PACKAGES and any other type checks DELETE_PACKAGES; the result is 4
     * when granted and 0 otherwise, the encoding isPermissionGranted expects.
     */
    public int getPermissionState(int type)
    {
        return checkPermission2(type) ? 4 : 0;
    }

    private boolean checkPermission2(int type)
    {
        String permission;

        if (type == 1)
            permission = "android.permission.INSTALL_PACKAGES";
        else
            permission = "android.permission.DELETE_PACKAGES";

        PackageManager pm=Global.getApp().getPackageManager();

        // Asks the PackageManager about this app's own package name; the raw result is logged
        // under the Permission tag before being compared.
        int result=pm.checkPermission(permission, Global.getApp().getPackageName());

        Log.i("Permission","hasPermission: "+result);

        if(result==PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Only message 1006 with a String ticket is handled; the download must exist, be flagged
     * autoInstall and not be a wise download, and it is then installed as auto-triggered.
     */
    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1006)
            if (msg.obj != null && msg.obj instanceof String)
            {
                String ticket = (String)msg.obj;
                DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(ticket);
                if (info != null && info.autoInstall && !info.isWiseDownload())
                    installTask(info, true);
            }
    }

    public static InstallManager instance = null;
    public SparseIntArray permissionCache;
    public MessageHandler messageHandler = MessageHandler.getInstance();
}
