/*
 * Keeps an in-memory map of APK files found on storage, keyed by path, size and modification time
 * and mirrored in the LocalApkInfo database, and reports changes to registered LocalApkListener
 * instances. startScan runs scanDirectories on a background thread over the list from
 * collectScanDirs, and the scanning flag, set and cleared under scanLock, keeps a second scan from
 * starting while one runs. Cached files are reused, new ones are parsed with PackageManager and
 * stored, and unreadable ones are deleted. onPackageChanged and saveApkInfo delete package files
 * along with their records; removeApkInfo uses apkDao, which scanDirectories fills in the first
 * time a scan finds files.
 */
package com.tencent.basemodule.localres;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.common.callback.ListenerManager;
import com.tencent.basemodule.db.GlobalDbHolder;
import com.tencent.basemodule.db.dao.LocalApkInfoDao;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalApkManager extends ListenerManager<LocalApkListener> {
    private static final String[] APK_SUFFIXES = {"apk", "APK"};
    public LocalApkInfoDao apkDao;
    private volatile boolean initialized = false;
    private volatile boolean stopped = false;
    /**
     * Synchronized wrapper, so iteration must hold the map's lock, as removeApkInfo does, or work
     * on a copy.
     */
    public Map<String, LocalApkInfo> apkInfoMap = Collections.synchronizedMap(new HashMap());
    /**
     * True from startScan until scanDirectories returns normally; written under scanLock.
     */
    public volatile boolean scanning = false;
    private Object scanLock = new Object();

    public void startScan() {
        // The unlocked check skips the lock when a scan is already running; the recheck inside
        // stops two callers from both starting one.
        if (!this.scanning) {
            synchronized (this.scanLock) {
                if (this.scanning) {
                    return;
                }
                this.scanning = true;
            }
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    LocalApkManager.this.scanDirectories(LocalApkManager.this.collectScanDirs());
                }
            });
        }
    }

    public ArrayList<String> collectScanDirs() {
        ArrayList<String> scanDirs = new ArrayList<>();
        // The FileUtil default goes first, and ApkStorageSelector.apkDirs entries are added unless
        // equal to it, so only that path is de-duplicated.
        String baseDir = FileUtil.getApkDir();
        if (!TextUtils.isEmpty(baseDir)) {
            scanDirs.add(baseDir);
        }
        for (String dir : ApkStorageSelector.apkDirs) {
            if (!dir.equals(baseDir)) {
                scanDirs.add(dir);
            }
        }
        return scanDirs;
    }

    private void scanDirectories(List<String> scanDirs) {
        System.currentTimeMillis();
        List<String> filePathList = new ArrayList<>();
        try {
            for (String dir : scanDirs) {
                List<String> fileList = FileUtil.listFilesWithSuffix(dir, Arrays.asList(APK_SUFFIXES));
                if (fileList != null && !fileList.isEmpty()) {
                    filePathList.addAll(fileList);
                }
            }
        } catch (Throwable e) {
            // A listing failure keeps the paths gathered before it and continues with those.
            LogUtils.logError("LocalRes_LocalApkManager", "loadApkInfoByDir exception!");
            e.printStackTrace();
        }
        // With no files, listeners get -1 and the flag is cleared without touching the map or
        // database.
        if (filePathList == null || filePathList.isEmpty()) {
            LogUtils.logError("LocalRes_LocalApkManager", "【apk目录文件为空，直接返回.】");
            dispatchScanState(-1);
            synchronized (this.scanLock) {
                this.scanning = false;
            }
            return;
        }
        // Database rows load once, on the first scan that finds files; rows whose file is gone are
        // deleted instead of cached.
        if (this.apkDao == null) {
            this.apkDao = GlobalDbHolder.getInstance().getGlobalDataBase().getLocalApkInfoDao();
            List<LocalApkInfo> installList = this.apkDao.getInstalled(false);
            for (LocalApkInfo info : installList) {
                File apkFile = new File(info.apkPath);
                if (apkFile.exists()) {
                    this.apkInfoMap.put(makeCacheKey(info.apkPath, info.totalSize, info.updateTime), info);
                } else {
                    this.apkDao.deleteByFilePath(info.apkPath);
                }
            }
        }
        for (String file : filePathList) {
            long[] checkInfo = readFileStamp(file);
            String cacheKey = makeCacheKey(file, checkInfo[0], checkInfo[1]);
            // A hit means the same path, size and mtime were already parsed, so PackageManager is
            // skipped; a changed file gets a new key and is parsed again.
            LocalApkInfo apkInfo = this.apkInfoMap.get(cacheKey);
            if (apkInfo == null) {
                LogUtils.logInfo("LocalRes_LocalApkManager", "开始解析apk文件信息.. filePath:" + file);
                apkInfo = parseApkFile(file);
                LogUtils.logInfo("LocalRes_LocalApkManager", "解析文件信息完成. info=" + apkInfo);
                if (apkInfo != null) {
                    apkInfo.totalSize = checkInfo[0];
                    apkInfo.updateTime = checkInfo[1];
                    apkInfo.visible = true;
                    this.apkInfoMap.put(cacheKey, apkInfo);
                    // parseApkFile sets apkPath to the non-empty scanned path, so each parsed
                    // entry is stored.
                    if (!TextUtils.isEmpty(apkInfo.apkPath)) {
                        this.apkDao.insert(apkInfo);
                    }
                } else {
                    // Files PackageManager cannot read are deleted from storage.
                    File tmpFile = new File(file);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
            }
            if (apkInfo != null) {
                // A fresh copy of the whole list is sent after each file that yields an entry, so
                // listeners see it grow during the scan.
                List<LocalApkInfo> updatedList = new ArrayList<>(this.apkInfoMap.values());
                if (updatedList.size() != 0 && updatedList.size() % 1 == 0) {
                    dispatchApkList(updatedList);
                }
            }
        }
        // 0 means the scan ended with at least one entry, -1 that there is none.
        if (!this.apkInfoMap.isEmpty()) {
            dispatchScanState(0);
        } else {
            dispatchScanState(-1);
        }
        System.currentTimeMillis();
        synchronized (this.scanLock) {
            this.scanning = false;
        }
    }

    // Returns {size, lastModified}; falls back to the stream size when the reported length is not positive.
    private long[] readFileStamp(String filePath) {
        // Example: a File.length() of 0 is re-measured with FileInputStream.available(), staying 0
        // if opening fails; a missing file yields {0, 0}.
        long[] checkInfo = {0L, 0L};
        File file = new File(filePath);
        long length = file.length();
        if (length <= 0L) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                length = stream.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        checkInfo[0] = length;
        checkInfo[1] = file.lastModified();
        return checkInfo;
    }

    private String cacheKeyOf(LocalApkInfo info) {
        return makeCacheKey(info.apkPath, info.totalSize, info.updateTime);
    }

    private String makeCacheKey(String filePath, long fileSize, long updateTime) {
        // Concatenated without separators: path /a/x.apk, size 1024 and time 5000 give
        // /a/x.apk10245000.
        return filePath + fileSize + updateTime;
    }

    /**
     * Builds the same style of key from the int arguments and returns the first entry whose
     * getUniqueKey matches and whose file exists; null for an empty path or no match.
     */
    public LocalApkInfo findCachedApk(String filePath, int szFile, int lastMod) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String cacheKeyOf = filePath + szFile + lastMod;

        // Iterates a copy so concurrent map changes cannot disturb the loop.
        List<LocalApkInfo> infos = new ArrayList<>(this.apkInfoMap.values());
        try {
            for (int i = 0; i < infos.size(); i++) {
                LocalApkInfo info = infos.get(i);
                if (info.getUniqueKey().equals(cacheKeyOf) && new File(info.apkPath).exists()) {
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addApkInfo(LocalApkInfo info) {
        // Goes through saveApkInfo with notification on, which deletes the file and its records.
        saveApkInfo(info, true);
    }

    public void saveApkInfo(final LocalApkInfo info, boolean notify) {
        if (info != null) {
            // File deletion comes first; errors removing the map entry or row are swallowed, so
            // the file can be gone while its row stays.
            deleteApkFile(info);
            try {
                removeApkInfo(info);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (notify) {
                broadcast(new CallbackHelper.Callback<LocalApkListener>() {
                    @Override
                    public void call(LocalApkListener listener) {
                        notifyListener(listener);
                    }

                    public void notifyListener(LocalApkListener listener) {
                        listener.onApkInfoChanged(info, true);
                    }
                });
            }
        }
    }

    /**
     * operate 1 marks matching entries installed and unfavorited; any other value marks them
     * uninstalled.
     */
    public void onPackageChanged(final String uniqueKey, int operate) {
        if (!TextUtils.isEmpty(uniqueKey)) {
            List<LocalApkInfo> removeApkList = new ArrayList<>();
            long fileSize = 0;
            int count = 0;
            for (LocalApkInfo apkInfo : new ArrayList<>(this.apkInfoMap.values())) {
                // Only entries whose unique key equals the changed package's are affected.
                if (apkInfo.getUniqueKey().equals(uniqueKey)) {
                    if (operate == 1) {
                        apkInfo.installed = true;
                        apkInfo.favorite = false;
                    } else {
                        apkInfo.installed = false;
                    }
                    // With auto-delete on, a matching package is removed once it has been
                    // installed.
                    if (!isApkPresent(apkInfo) || (operate == 1 && Settings.get().getAutoDelPackage())) {
                        // Example: two matches of totalSize 3,000,000 and 2,000,000 both removed
                        // give count 2 and fileSize 5,000,000.
                        removeApkList.add(apkInfo);
                        fileSize += apkInfo.totalSize;
                        count++;
                    }
                }
            }
            for (LocalApkInfo tmp : removeApkList) {
                addApkInfo(tmp);
            }
            // Taken after removal, so listeners get the remaining entries; the broadcast happens
            // even when nothing was removed.
            final List<LocalApkInfo> fList = new ArrayList<>(this.apkInfoMap.values());
            final int removeCount = count;
            final long removeSize = fileSize;
            broadcast(new CallbackHelper.Callback<LocalApkListener>() {
                @Override
                public void call(LocalApkListener listener) {
                    notifyListener(listener);
                }

                public void notifyListener(LocalApkListener listener) {
                    listener.onApkRemoved(fList, removeCount, removeSize);
                }
            });
        }
    }

    public void dispatchScanState(final int scanState) {
        // Copied before broadcasting so all listeners get one snapshot while a scan keeps changing
        // the map.
        final List<LocalApkInfo> fList = new ArrayList<>(this.apkInfoMap.values());
        broadcast(new CallbackHelper.Callback<LocalApkListener>() {
            @Override
            public void call(LocalApkListener listener) {
                notifyListener(listener);
            }

            public void notifyListener(LocalApkListener listener) {
                listener.onScanStateChanged(fList, scanState);
            }
        });
    }

    public void dispatchApkList(final List<LocalApkInfo> apkList) {
        // The caller's list goes through as is; scanDirectories hands in a fresh copy each time.
        broadcast(new CallbackHelper.Callback<LocalApkListener>() {
            @Override
            public void call(LocalApkListener listener) {
                notifyListener(listener);
            }

            public void notifyListener(LocalApkListener listener) {
                listener.onApkListChanged(apkList);
            }
        });
    }

    public LocalApkInfo parseApkFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            PackageManager pm = Global.getApp().getBaseContext().getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
                if (info == null) {
                    // Retried with flags 0 when the signature-reading call returns null.
                    info = pm.getPackageArchiveInfo(filePath, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null) {
                LocalApkInfo ci = new LocalApkInfo();
                ApplicationInfo ai = info.applicationInfo;
                // Pointing both source paths at the archive lets getApplicationLabel below resolve
                // against it.
                ai.sourceDir = filePath;
                ai.publicSourceDir = filePath;
                ci.iconRes = ai.icon;
                ci.packageName = ai.packageName;
                ci.versionCode = info.versionCode;
                ci.versionName = info.versionName;
                ci.removable = false;
                ci.apkPath = filePath;
                if (info.signatures != null && info.signatures.length > 0) {
                    // MD5 hex of the last signature, or empty when none were read.
                    ci.apkName = FileNameHelper.md5Hex(info.signatures[info.signatures.length - 1].toCharsString());
                } else {
                    ci.apkName = "";
                }
                if (!TextUtils.equals(ai.packageName, Global.getApp().getPackageName())) {
                    ci.buildNo = ApkUtil.getGrayCodeFromArchive(pm, filePath);
                }
                CharSequence label = pm.getApplicationLabel(ai);
                ci.appName = label == null ? "未知" : label.toString();
                return ci;
            }
        }
        return null;
    }

    public boolean isApkPresent(LocalApkInfo appInfo) {
        // True only for a non-null entry with a non-empty path whose file exists.
        return (appInfo == null || TextUtils.isEmpty(appInfo.apkPath) || !new File(appInfo.apkPath).exists()) ? false : true;
    }

    /**
     * True when there is nothing to delete; false only for null input or a failed delete.
     */
    public boolean deleteApkFile(LocalApkInfo info) {
        if (info == null) {
            return false;
        }
        if (!TextUtils.isEmpty(info.apkPath)) {
            File apkFile = new File(info.apkPath);
            if (apkFile.exists()) {
                return apkFile.delete();
            }
        }
        return true;
    }

    public void removeApkInfo(LocalApkInfo appInfo) {
        if (appInfo != null) {
            String cacheKey = cacheKeyOf(appInfo);
            // Holding the map's lock is required while iterating a synchronizedMap; each entry
            // with the matching key is removed.
            synchronized (this.apkInfoMap) {
                Iterator<Map.Entry<String, LocalApkInfo>> it = this.apkInfoMap.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getKey().equals(cacheKey)) {
                        it.remove();
                    }
                }
            }
            // Throws while apkDao is unset; saveApkInfo catches that.
            this.apkDao.deleteByFilePath(appInfo.apkPath);
        }
    }
}
