/*
 * Keeps an in-memory inventory of installed packages, keyed by package name, and reports changes
 * to weakly held listeners. A one-time init registers for package broadcasts, then loads the
 * inventory. Database rows seed the map, a scan runs on the calling thread if the map is still
 * empty, and a background rescan replaces the map and writes it back through the DAO. Static flags
 * make sure this load happens only once. Package broadcasts drive the onPackage* methods, which
 * run on the executor. They update the map, the database and the scanner, post a handler message
 * and call listeners.
 */
package com.tencent.basemodule.localres;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.PackageChangedReceiver;
import com.tencent.basemodule.db.GlobalDbHolder;
import com.tencent.basemodule.db.dao.LocalApkInfoDao;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * Local resources manager, allow client to add listeners to listen event of
 * local apk packages.
 *
*/
public class ApkResourceManager {

    /**
     * Created lazily by getInstance. It is a public static field, so code can read it directly
     * before getInstance has run and then see null.
     */
    public static ApkResourceManager instance;

    /**
     * Every listener reference is registered with this queue. After the garbage collector clears
     * one, registerListener can poll it here and drop it from listeners.
     */
    public ReferenceQueue<ApkResourceListener> refQueue = new ReferenceQueue<ApkResourceListener>();
    /**
     * Holding listeners weakly means registering does not keep them alive. Each notify loop skips
     * references whose get() returns null. The concurrent queue lets executor tasks iterate while
     * other threads register.
     */
    public ConcurrentLinkedQueue<WeakReference<ApkResourceListener>> listeners = new ConcurrentLinkedQueue<WeakReference<ApkResourceListener>>();

    public Context context;

    /**
     * Passes scanner reports on to every live listener's onApkChanged, but only when the scanner
     * marks the apk as changed.
     */
    public LocalApkListener apkChangeListener = new LocalApkListener.LocalApkListenerAdapter() {
        @Override
        public void onApkInfoChanged(LocalApkInfo apk, boolean changed) {
            if (changed) {
                for (WeakReference<ApkResourceListener> ref : listeners) {
                    ApkResourceListener l = ref.get();
                    if (l != null) {
                        l.onApkChanged(apk);
                    }
                }
            }
        }
    };

    /**
     * These flags are static and gate loading. isLoading blocks re-entry while a load or refresh
     * runs. dbLoadPending limits the database read to one time. loaded becomes true once the first
     * background refresh ends, whether it succeeded or failed. initialized lets init run only
     * once. Volatile makes writes from the executor thread visible to callers.
     */
    public volatile static boolean isLoading = false;
    public volatile static boolean dbLoadPending = true;
    public volatile static boolean loaded = false;
    public volatile static boolean initialized = false;

    public LocalApkManager apkScanner;
    public LocalApkInfoDao apkInfoDao;
    /**
     * The synchronized wrapper lets executor tasks and callers use the map at the same time.
     * Callers copy values() with new ArrayList, which goes through the wrapper's synchronized
     * toArray.
     */
    public Map<String, LocalApkInfo> apkInfoMap = Collections.synchronizedMap(new HashMap<String, LocalApkInfo>());

    public ArrayList<LocalApkInfo> apkInfoList = new ArrayList<LocalApkInfo>();
    /**
     * Maps database row ids to package names. It is filled only during the database load, and only
     * for rows whose localId is above 0.
     */
    public Map<Long, String> idToPackage = new HashMap<Long, String>();

    /**
     * Performs the installed-package scans for loadApkInfos and refreshApkInfos. A non-null result
     * replaces the whole of apkInfoMap.
     */
    public LocalApkScanner apkInfoCache = new LocalApkScanner();

    /**
     * When a size result arrives, it stores code size plus data size in the matching map entry and
     * reports that entry through onApkAdded.
     */
    public PackageStatsObserver statsObserver = new PackageStatsObserver();

    public PackageChangedReceiver packageReceiver = new PackageChangedReceiver();

    /**
     * Holds a PackageInfo per package name. It is filled at construction, and onPackageAdded and
     * onPackageRemoved keep it up to date.
     */
    private final Map<String, PackageInfo> packageInfos = Collections.synchronizedMap(new HashMap<String, PackageInfo>());

    /**
     * Seeds packageInfos with every installed package. System apps are included because the filter
     * flag is false. A null or empty result leaves the map empty.
     */
    public ApkResourceManager() {
        HashMap<String, PackageInfo> curPackageInfos = getInstalledPackageMap(Global.getApp(), false);
        if (curPackageInfos != null && !curPackageInfos.isEmpty()) {
            packageInfos.putAll(curPackageInfos);
        }
    }

    /**
     * Builds a map keyed by package name from PackageManager.getInstalledPackages(0). When
     * filterSystemWhiteList is true, it skips any package whose flags ApkUtil.isPureSystemApp
     * accepts. If the platform list is null or empty, it returns null rather than an empty map. If
     * a name appears twice, the later entry wins.
     */
    public static HashMap<String, PackageInfo> getInstalledPackageMap(Context context, boolean filterSystemWhiteList) {
        long startTime = System.currentTimeMillis();

        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);

        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            HashMap<String, PackageInfo> finalPackageInfos = new HashMap<String, PackageInfo>();
            for (PackageInfo packageInfo : packageInfoList) {
                if (filterSystemWhiteList && ApkUtil.isPureSystemApp(packageInfo.applicationInfo.flags)) {
                    continue;
                }
                finalPackageInfos.put(packageInfo.packageName, packageInfo);
            }
            return finalPackageInfos;
        } else {
            return null;
        }
    }

    /**
     * Synchronized so that two first calls made at the same time still create only one instance.
     * The first call pays for the constructor's PackageManager query.
     */
    public synchronized static ApkResourceManager getInstance() {
        if (instance == null) {
            instance = new ApkResourceManager();
        }
        return instance;
    }

    /**
     * The flag is set before any work is done, so a second call returns at once. The database
     * read, and the scan that runs when the map is empty, both happen on the calling thread. Only
     * the refresh after them moves to the executor.
     */
    public void init(final Context context) {
        if (initialized) {
            return;
        }

        initialized = true;

        this.context = context;
        registerPackageReceiver();

        apkInfoDao = GlobalDbHolder.getInstance().getGlobalDataBase().getLocalApkInfoDao();

        if (!isLoading) {
            loadApkInfos();
        }

        // The scanner is created and started after loading begins. Its change reports reach
        // listeners through apkChangeListener.
        initScanner();

        apkScanner.startScan();
    }

    /**
     * Matches package add, install, remove and replace broadcasts, plus one custom action. The
     * "package" data scheme is required: these broadcasts carry a package URI, and a filter
     * without that scheme does not match them.
     */
    public void registerPackageReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        actionFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        actionFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        actionFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        actionFilter.addAction("com.tencent.android.qqdownloader.PACKAGE_STATE_CHANGE");
        actionFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, actionFilter);
    }

    /**
     * Returns null until initScanner has run.
     */
    public LocalApkInfo findApkInfo(String packageName, int versionCode, int buildNo) {
        return (apkScanner == null) ? null : apkScanner.findCachedApk(packageName, versionCode, buildNo);
    }

    /**
     * Fallback lookup that scans the download apk directory, and also the local resource directory
     * when it is a different one, for a file named after the package and version. A failure while
     * listing files is ignored. Returns null for an empty pkg or when nothing matches.
     */
    public LocalApkInfo findApkByFile(String pkg, int versionCode, int gc) {
        LocalApkInfo localApk = null;
        if (TextUtils.isEmpty(pkg)) {
            return localApk;
        }

        String localDir = FileUtil.getLocalResDir();
        String downDir = FileUtil.getApkDir();

        List<String> apkList = null;
        try {
            apkList = FileUtil.listFilesWithSuffix(downDir, Arrays.asList(new String[]{"apk", "APK"}));

            // The second directory is added only when it is distinct, so the same files are not
            // listed twice.
            if (!downDir.equals(localDir)) {
                if (apkList != null) {
                    apkList.addAll(FileUtil.listFilesWithSuffix(localDir, Arrays.asList(new String[]{"apk", "APK"})));
                }
            }
        } catch (Throwable e) {
        }

        if (apkList != null && apkList.size() > 0) {
            String fileName = null;
            String fileName2 = null;

            // For example, pkg "a.b", versionCode 7 and gc 3 give "a.b_7_3.apk" and
            // "a.b_7_3_2.apk". With gc 0 they give "a.b_7.apk" and "a.b_7_2.apk".
            if (gc > 0) {
                fileName = pkg + "_" + versionCode + "_" + gc + ".apk";
                fileName2 = pkg + "_" + versionCode + "_" + gc + "_2.apk";
            } else {
                fileName = pkg + "_" + versionCode + ".apk";
                fileName2 = pkg + "_" + versionCode + "_2.apk";
            }

            for (String path : apkList) {
                if (!TextUtils.isEmpty(path)) {
                    // Matching ignores case on both sides.
                    String name = path.toLowerCase();
                    // Uses contains, so the name may appear anywhere in the full path. Each
                    // candidate is then parsed and its package name checked, so a file whose name
                    // matches but whose package differs is passed over.
                    if (name.contains(fileName.toLowerCase()) || name.contains(fileName2.toLowerCase())) {
                        localApk = ApkUtil.getArchiveApkInfo(path);
                        if (localApk != null && pkg.equals(localApk.packageName)) {
                            return localApk;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves a file path in two steps. First it takes the scanner's cached entry and re-parses
     * that file to confirm the package name and versionCode. If that fails, it falls back to the
     * directory search in findApkByFile. The scanner is created here if it does not exist yet.
     * Returns null for an empty pkg or when neither step finds the file.
     */
    public String getApkPath(String pkg, int versionCode, int gc) {
        String apkPath = null;
        if (!TextUtils.isEmpty(pkg)) {
            if (apkScanner == null) {
                initScanner();
            }

            LocalApkInfo localApk = apkScanner.findCachedApk(pkg, versionCode, gc);
            String path = (localApk != null) ? localApk.apkPath : null;
            LocalApkInfo pkgInfo = apkScanner.parseApkFile(path);
            if (pkgInfo != null && !TextUtils.isEmpty(pkgInfo.packageName) && pkgInfo.packageName.equals(pkg) && pkgInfo.versionCode == versionCode) {
                apkPath = pkgInfo.apkPath;
            } else {
                LocalApkInfo realLocalInfo = findApkByFile(pkg, versionCode, gc);
                apkPath = (realLocalInfo != null) ? realLocalInfo.apkPath : null;
            }
        }
        return apkPath;
    }

    /**
     * Creates the apk scanner and attaches the apk change listener.
     */
    public void initScanner() {
        // Each call replaces any existing scanner with a new one that has the change listener
        // attached.
        apkScanner = new LocalApkManager();
        apkScanner.addListener(this.apkChangeListener);
    }

    /**
     * Get all installed apk files resource
     *
     * @return the loaded apk infos, or null while they are not loaded yet
     */
    public List<LocalApkInfo> getAllApkInfos() {
        // Falls back to the application context when init has not supplied one.
        if (context == null) {
            context = Global.getApp();
        }

        // This local variable shadows the apkInfoList field.
        List<LocalApkInfo> apkInfoList = null;
        // Returns null until the first refresh has set loaded. It also returns null when loaded is
        // set but the map is empty. In that case a background reload is queued, unless one is
        // already running.
        if (loaded) {
            if (apkInfoMap != null && apkInfoMap.size() > 0) {
                apkInfoList = new ArrayList<LocalApkInfo>(apkInfoMap.values());
            } else {
                if (!isLoading) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            loadApkInfos();
                        }
                    });
                }
            }
        }
        return apkInfoList;
    }

    /**
     * A map lookup only, with no scan. Returns null for packages not in the inventory.
     */
    public LocalApkInfo getApkInfo(String packageName) {
        return apkInfoMap == null ? null : apkInfoMap.get(packageName);
    }

    /**
     * Builds a new LocalApkInfo directly from PackageManager and leaves the map untouched. Any
     * failure, such as a package that is not installed, is printed and yields null.
     */
    public LocalApkInfo loadApkInfoFromPackage(String packageName) {
        PackageManager pm = Global.getApp().getPackageManager();
        LocalApkInfo localInfo = null;
        try {
            PackageInfo pkgSys = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appSys = pkgSys.applicationInfo;
            localInfo = new LocalApkInfo();
            localInfo.packageName = pkgSys.packageName;
            localInfo.versionName = (pkgSys.versionName == null) ? "" : pkgSys.versionName;
            localInfo.versionCode = pkgSys.versionCode;
            localInfo.apkPath = appSys.sourceDir;
            localInfo.appFlags = appSys.flags;
            localInfo.uid = appSys.uid;
            localInfo.installed = true;
            // For this app's own package, the build number comes from Global instead of
            // ApkUtil.getGrayCode.
            if (pkgSys.packageName.equals(Global.getApp().getPackageName())) {
                localInfo.buildNo = Integer.valueOf(Global.getBuildNo());
            } else {
                localInfo.buildNo = ApkUtil.getGrayCode(pm, pkgSys.packageName);
            }
            localInfo.apkType = (byte) ApkUtil.getInstallLocationType(localInfo);
            localInfo.appName = appSys.loadLabel(pm).toString().trim();
            localInfo.enabled = appSys.enabled;
            localInfo.iconRes = appSys.icon;
        } catch (Throwable t) {
            t.printStackTrace();
            localInfo = null;
        }
        return localInfo;
    }

    /**
     * True only when the inventory holds the package and the apkPath recorded for it exists on
     * disk.
     */
    public boolean isApkFileExists(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        LocalApkInfo localInfo = getApkInfo(packageName);
        if (localInfo != null) {
            return new File(localInfo.apkPath).exists();
        }
        return false;
    }

    /**
     * Adds l at most once. If loaded and notifyIfLoaded are both true, l is called at once with
     * onApkListLoaded and then onApkListRefreshed, each with its own copy of the list. This
     * happens even when l was already registered.
     */
    public void registerListener(ApkResourceListener l, boolean notifyIfLoaded) {
        if (l == null) {
            return;
        }

        WeakReference<?> ref = null;
        // Removes references the collector has already cleared, so dead entries do not pile up in
        // listeners.
        while ((ref = (WeakReference<?>) refQueue.poll()) != null) {
            listeners.remove(ref);
        }

        boolean register = true;
        try {
            // The duplicate check compares references by identity (==), not with equals.
            for (WeakReference<ApkResourceListener> r : listeners) {
                ApkResourceListener rf = r.get();
                if (rf == l) {
                    register = false;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (register) {
            WeakReference<ApkResourceListener> weakRef = new WeakReference<ApkResourceListener>(l, refQueue);
            listeners.add(weakRef);
        }

        if (loaded && notifyIfLoaded) {
            // notify apk list to caller
            l.onApkListLoaded(new ArrayList<LocalApkInfo>(apkInfoMap.values()));
            l.onApkListRefreshed(new ArrayList<LocalApkInfo>(apkInfoMap.values()));
        }
    }

    /**
     * Registers l and replays the current list to it if loading has finished.
     */
    public void addListener(ApkResourceListener l) {

        registerListener(l, true);
    }

    class PackageStatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            LocalApkInfo localApk = null;
            if (stats != null) {
                // If stats is null or the package is not in the inventory, the callback does
                // nothing.
                localApk = apkInfoMap.get(stats.packageName);
            }

            if (localApk != null) {
                // Cache size is not included. For example, a code size of 5,000,000 plus a data
                // size of 1,200,000 gives a totalSize of 6,200,000.
                localApk.totalSize = stats.codeSize + stats.dataSize;

                // notify to caller
                notifyApkAdded(localApk);
            }
        }
    }

    /*
     * The main code start Here, load local apk files resource.
     */
    public void loadApkInfos() {
        // The first caller sets isLoading below. refreshApkInfos clears it when its background
        // task ends, which allows later calls to get as far as the loaded check.
        if (isLoading) {
            return;
        }

        if (loaded) {
            return;
        }

        isLoading = true;

        // load data from database
        if (dbLoadPending) {
            // The DAO is fetched here when loadApkInfos runs before init has set it.
            if (apkInfoDao == null) {
                apkInfoDao = GlobalDbHolder.getInstance().getGlobalDataBase().getLocalApkInfoDao();
            }

            // Database rows seed the map, so a list is available before the slower scan finishes.
            apkInfoList = (ArrayList<LocalApkInfo>) apkInfoDao.getInstalled(true);
            if (apkInfoList != null && !apkInfoList.isEmpty()) {
                for (LocalApkInfo apk : apkInfoList) {
                    if (apkInfoMap != null) {
                        apkInfoMap.put(apk.packageName, apk);
                    }

                    if (apk.localId > 0) {
                        idToPackage.put(apk.localId, apk.packageName);
                    }
                }
            }
            // Cleared even when the table is empty, so the database is read at most once in the
            // process.
            dbLoadPending = false;
        }

        // Only an empty map, meaning an empty database, triggers this scan on the calling thread.
        // It notifies onApkListLoaded before the background refresh runs.
        if (apkInfoMap != null && apkInfoMap.size() == 0) {
            Map<String, LocalApkInfo> resultMap = apkInfoCache.scanInstalledApps(apkInfoMap, true);
            if (resultMap != null) {
                apkInfoMap.clear();
                apkInfoMap.putAll(resultMap);

                notifyListenersLoaded();
            }
        }

        // Always queued, even after the quick scan, so the map is reconciled and written back to
        // the database in the background.
        refreshApkInfos();
    }

    /**
     * Runs a rescan on the executor. On success it replaces the map, sets loaded, notifies
     * listeners of the load and then the refresh, and persists the entries. On a null result it
     * still sets loaded and reports onError. Both paths clear isLoading. loaded is set before the
     * notifications, so a listener that calls getAllApkInfos from its callback gets the list.
     */
    public void refreshApkInfos() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, LocalApkInfo> resultMap = apkInfoCache.scanInstalledApps(apkInfoMap, false);
                if (resultMap != null) {
                    apkInfoMap.clear();
                    apkInfoMap.putAll(resultMap);
                    loaded = true;
                    notifyListenersLoaded();

                    // notify listener and database
                    notifyListenersRefreshed();

                    // Entries with no apkPath are not written to the database.
                    List<LocalApkInfo> insertList = new ArrayList<LocalApkInfo>();
                    for (LocalApkInfo apk : new ArrayList<LocalApkInfo>(apkInfoMap.values())) {
                        if (!TextUtils.isEmpty(apk.apkPath)) {
                            insertList.add(apk);
                        }
                    }
                    apkInfoDao.insertAll(insertList);
                } else {
                    loaded = true;
                    notifyLoadError();
                }
                // done loading
                isLoading = false;
            }
        });
    }

    /**
     * Every live listener gets its own copy, so changes one listener makes do not reach the others
     * or the map.
     */
    public void notifyListenersLoaded() {
        for (WeakReference<ApkResourceListener> ref : listeners) {
            ApkResourceListener l = ref.get();
            if (l != null) {
                l.onApkListLoaded(new ArrayList<LocalApkInfo>(apkInfoMap.values()));
            }
        }
    }

    public void notifyListenersRefreshed() {
        for (WeakReference<ApkResourceListener> ref : listeners) {
            ApkResourceListener l = ref.get();
            if (l != null) {
                l.onApkListRefreshed(new ArrayList<LocalApkInfo>(apkInfoMap.values()));
            }
        }
    }

    /**
     * Every scan failure is reported with code -1 and the same fixed message.
     */
    public void notifyLoadError() {
        for (WeakReference<ApkResourceListener> ref : listeners) {
            ApkResourceListener l = ref.get();
            if (l != null) {
                l.onError(-1, "unknow error");
            }
        }
    }

    /**
     * Package added.
     */
    public void onPackageAdded(final String packageName, final boolean autoResolve) {
        // On the executor, it looks up the package. If the package is found, it posts the change
        // message, stamps lastUpdateTime and stores the entry in both maps. It then notifies
        // listeners with state 1, persists the entry when a path is known, and tells the scanner
        // the unique key. If the package is not found, nothing happens.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalApkInfo apkInfo = ApkUtil.getInstalledApkInfo(packageName);
                if (apkInfo != null) {
                    sendPackageChangedMsg(apkInfo, 1, autoResolve);
                    apkInfo.lastUpdateTime = System.currentTimeMillis();

                    apkInfoMap.put(apkInfo.packageName, apkInfo);
                    try {
                        // A failure here is only logged. The map entry, the notifications and the
                        // database write still go ahead.
                        PackageInfo installedPackageInfo = Global.getApp().getPackageManager().getPackageInfo(packageName, 0);
                        if (installedPackageInfo != null) {
                            packageInfos.put(packageName, installedPackageInfo);
                        } else {
                            LogUtils.logError("LocalRes_ApkResourceManager",
                                    "devuser, info for: " + packageName + " is null.");
                        }
                    } catch (Exception e) {
                        LogUtils.logError("LocalRes_ApkResourceManager",
                                "devuser, getPackageInfo error!");
                    }

                    for (WeakReference<ApkResourceListener> ref : listeners) {
                        ApkResourceListener l = ref.get();
                        if (l != null) {
                            // Listeners that ask for detailed callbacks also receive autoResolve.
                            // The others get the two-argument form.
                            if (l.wantsDetailedCallbacks()) {
                                l.onApkStateChangedEx(apkInfo, 1, autoResolve);
                            } else {
                                l.onApkStateChanged(apkInfo, 1);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(apkInfo.apkPath)) {
                        apkInfoDao.insert(apkInfo);
                    }

                    if (apkScanner != null) {
                        apkScanner.onPackageChanged(apkInfo.getUniqueKey(), 1);
                    }
                }
            }
        });
    }

    /**
     * Package removed.
     */
    public void onPackageRemoved(final String packageName, final boolean autoResolve) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Both maps are cleared before anything else, so listeners called with state 2
                // already find the package gone from getApkInfo.
                final LocalApkInfo apkInfo = apkInfoMap.remove(packageName);
                packageInfos.remove(packageName);
                // A package the inventory never held has nothing to remove or report.
                if (apkInfo == null) {
                    return;
                }
                sendPackageChangedMsg(apkInfo, 2, autoResolve);
                for (WeakReference<ApkResourceListener> ref : listeners) {
                    ApkResourceListener l = ref.get();
                    if (l != null) {
                        if (l.wantsDetailedCallbacks()) {
                            l.onApkStateChangedEx(apkInfo, 2, autoResolve);
                        } else {
                            l.onApkStateChanged(apkInfo, 2);
                        }
                    }
                }
                // Deletes the database row, then tells the scanner the removed entry's unique key.
                apkInfoDao.delete(apkInfo);

                if (apkScanner != null) {
                    apkScanner.onPackageChanged(apkInfo.getUniqueKey(), 2);
                }
            }
        });
    }

    /**
     * Package enabled state changed.
     */
    public void onPackageEnabledChanged(final String packageName,final boolean enable) {
        // Updates the existing map entry in place, so anyone holding that object sees the new
        // flag. It posts the message with state 5 and autoResolve false, then calls
        // onApkStateChanged. Nothing is written to the database, and packages missing from the map
        // are ignored.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //Update apkInfoMap's enabled field
                final LocalApkInfo apkInfo = apkInfoMap.get(packageName);
                if (apkInfo == null) {
                    return;
                }
                apkInfo.enabled = enable;

                sendPackageChangedMsg(apkInfo, 5, false);

                // notify listener
                for (WeakReference<ApkResourceListener> ref : listeners) {
                    ApkResourceListener l = ref.get();
                    if (l != null) {
                        l.onApkStateChanged(apkInfo,
                                5);
                    }
                }
            }
        });
    }

    /**
     * Package replaced.
     */
    public void onPackageReplaced(final String packageName, final boolean autoResolve) {
        // Looks the package up again and, when it is found, replaces the map entry, notifies
        // listeners with state 3 and updates the database row. Neither packageInfos nor the
        // scanner is touched here.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalApkInfo apkInfo = ApkUtil.getInstalledApkInfo(packageName);
                sendPackageChangedMsg(apkInfo, 3, autoResolve);
                if (apkInfo != null) {
                    apkInfoMap.put(apkInfo.packageName, apkInfo);
                    for (WeakReference<ApkResourceListener> ref : listeners) {
                        ApkResourceListener l = ref.get();
                        if (l != null) {
                            if (l.wantsDetailedCallbacks()) {
                                l.onApkStateChangedEx(apkInfo, 3, autoResolve);
                            } else {
                                l.onApkStateChanged(apkInfo, 3);
                            }
                        }
                    }
                    apkInfoDao.update(apkInfo);
                }
            }
        });
    }

    /**
     * Posts message 13007 to MessageHandler with obj set to apkInfo, arg1 to state and arg2 to 1
     * or 0 for autoResolve. For example, a removal with autoResolve true sends arg1 2 and arg2 1.
     * Message.obtain takes the Message from the platform pool with MessageHandler as its target.
     */
    public void sendPackageChangedMsg(final LocalApkInfo apkInfo,
                                         final int state, final boolean autoResolve) {
        LogUtils.logInfo("devtag", "sendPackageChangedMsg");
        Message msg = Message.obtain(MessageHandler.getInstance(), 13007);
        msg.obj = apkInfo;
        msg.arg1 = state;
        msg.arg2 = autoResolve ? 1 : 0;
        MessageHandler.getInstance().sendMessage(msg);
    }

    /*
     * Notify listeners of an apk through onApkAdded
     */
    public void notifyApkAdded(LocalApkInfo info) {
        // Called from the stats observer once a size has been filled in.
        for (WeakReference<ApkResourceListener> ref : listeners) {
            ApkResourceListener l = ref.get();
            if (l != null) {
                l.onApkAdded(info);
            }
        }
    }

    /**
     * Same as getOrLoadApkInfoRefreshing with refresh set to false.
     */
    public LocalApkInfo getOrLoadApkInfo(String pkg) {
        return getOrLoadApkInfoRefreshing(pkg, false);
    }

    /**
     * Tries the map first. A direct ApkUtil lookup happens only while loaded is false, and its
     * result is cached. Once loading has finished, a miss returns null, and refresh leaves entries
     * with an empty apkSignature unchanged. Example: loaded is false, refresh is true, and the
     * entry has an empty signature. If the lookup returns null, this returns null even though the
     * map still holds the old entry.
     */
    public LocalApkInfo getOrLoadApkInfoRefreshing(String pkg, boolean refresh) {
        LocalApkInfo apkInfo = null;
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        apkInfo = apkInfoMap.get(pkg);
        if (apkInfo == null || (refresh && TextUtils.isEmpty(apkInfo.apkSignature))) {
            if (!loaded) {
                apkInfo = ApkUtil.getInstalledApkInfo(pkg);
                if (apkInfo != null) {
                    apkInfoMap.put(pkg, apkInfo);
                }
            }
        }

        return apkInfo;
    }
}
