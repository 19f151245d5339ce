/*
 * Chooses the directory where downloaded APKs are stored and derives sibling video and file
 * directories from it, keeping the results in public static fields that other code reads. The
 * static initializer seeds apkDir with FileUtil.getApkDir() and queues a background scan. It also
 * queues another scan on every storage mount, on every unmount and on message 1260. Each scan runs
 * selectStorageDir, which probes the primary external root first and then asks pickLargestDir for
 * the roomiest writable folder across mounted volumes or the app's internal files directory. Only
 * after that does it replace the shared fields; isWritableDir is the common test and creates each
 * directory it checks.
 */
package com.tencent.basemodule.localres;

import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.SdCardMonitor;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StorageVolumes;
import com.tencent.basemodule.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApkStorageSelector {
    /**
     * Holds the FileUtil.getApkDir() seed until the first scan finishes, then the scan's choice,
     * or that same default again when nothing qualifies.
     */
    public static String apkDir = null;
    public static String videoDir;
    public static String fileDir;
    /**
     * Every candidate APK directory the last scan looked at, writable or not;
     * LocalApkManager.collectScanDirs scans each entry.
     */
    public static List<String> apkDirs = null;
    /**
     * Volume roots seen by the last scan, plus Environment.getDataDirectory() once pickLargestDir
     * has run.
     */
    public static Set<String> storageRoots = null;
    public static MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1260:
                    ApkStorageSelector.scheduleStorageScan();
                    LogUtils.logWithCaller("ApkStorageSelectorUtil", "receive UI_EVENT_WRITE_EXTERNAL_STORAGE");
                    return;
                default:
                    return;
            }
        }
    };

    static {
        apkDir = FileUtil.getApkDir();
        apkDirs = new ArrayList(1);
        apkDirs.add(apkDir);
        storageRoots = new HashSet(0);
        // Asynchronous, so code reading the fields right after class loading still sees the seed
        // values.
        scheduleStorageScan();
        SdCardMonitor.SystemEventListener l = new SdCardMonitor.SystemEventListener() {
            @Override
            public void onMounted() {
                ApkStorageSelector.scheduleStorageScan();
            }

            @Override
            public void onUnmounted() {
                ApkStorageSelector.scheduleStorageScan();
            }
        };
        MemoryTrimmer.getInstance().addSdCardListener(l);
        MessageCenter.getInstance().registerShort(1260, messageHandler);
    }

    /**
     * Each call queues a separate run of selectStorageDir on TaskExecutor; the shared fields end
     * up holding whichever run finishes last.
     */
    public static void scheduleStorageScan() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApkStorageSelector.selectStorageDir();
            }
        });
    }

    // Prefers an external directory with more than 100 MB free, otherwise the largest writable candidate.
    public static void selectStorageDir() {
        // apkDir2 is set only when the primary-root candidate is writable with over 100 MB free;
        // apkDir3 carries the fallback candidate through the comparisons.
        String apkDir2 = null;
        List<String> apkDirs2 = new ArrayList<>(4);
        Set<String> storageRoots2 = new HashSet<>(4);
        long freeSize = 0;
        String apkDir3 = null;
        try {
            if (FileUtil.isExternalWritable() || FileUtil.findWritableVolume()) {
                // FileUtil.externalRoot is used when findWritableVolume succeeds, otherwise the
                // standard external storage path.
                String mount = FileUtil.findWritableVolume() ? FileUtil.externalRoot : Environment.getExternalStorageDirectory().getPath();
                storageRoots2.add(mount);
                apkDir3 = mount + "/tencent/oemappstore//apk";
                freeSize = ApkUtil.getAvailableStorageSize();
                apkDirs2.add(apkDir3);
                if (isWritableDir(apkDir3)) {
                    if (freeSize > 104857600) {
                        apkDir2 = apkDir3;
                    }
                } else if (freeSize > 0) {
                    // The oemappstore path is not writable but free space was reported, so the
                    // BaoDownload folder on the same root is tried instead.
                    apkDir3 = mount + "/BaoDownload";
                    if (isWritableDir(apkDir3)) {
                        if (freeSize > 104857600) {
                            apkDir2 = apkDir3;
                        }
                    } else {
                        apkDir3 = null;
                    }
                } else {
                    apkDir3 = null;
                }
                apkDirs2.add(mount + "/BaoDownload");
            }
            Pair<String, Long> selected = pickLargestDir(apkDir3, apkDirs2, storageRoots2);
            if (apkDir2 == null && selected.first != null) {
                // Example: primary writable with 50 MB free leaves apkDir2 null; a volume offering
                // 2 GB replaces it since 2 GB >= 50 MB, while one offering 30 MB does not.
                if (apkDir3 == null || ((Long) selected.second).longValue() >= freeSize) {
                    apkDir3 = (String) selected.first;
                }
            } else {
                // Also reached when nothing was found at all; apkDir3 then becomes null and the
                // default below applies.
                apkDir3 = apkDir2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            apkDir3 = apkDir2;
        }
        if (apkDir3 == null) {
            apkDir3 = FileUtil.getApkDir();
        }
        // Collections are swapped in only after being fully built, and videoDir and fileDir must
        // come after apkDir because both derive from it.
        storageRoots = storageRoots2;
        apkDirs = apkDirs2;
        apkDir = apkDir3;
        videoDir = getVideoDir();
        fileDir = getFileDir();
    }

    /**
     * Returns the writable BaoDownload folder with the most free space across mounted volumes
     * (skipping a root equal to apkDir2) and that space, or null and 0 if none; the list and set
     * arguments are filled as side effects.
     */
    public static Pair<String, Long> pickLargestDir(String apkDir2, List<String> apkDirs2, Set<String> storageRoots2) {
        String apkDir3 = null;
        String apkDir4 = null;
        long freeSize = 0;
        // the roots of the mounted storage volumes
        List<String> storageDirs = new ArrayList<>();
        for (StorageVolumes.StorageVolume v : StorageVolumes.getStorageVolumes(Global.getApp())) {
            if (v.isAvailable() && Environment.MEDIA_MOUNTED.equals(v.getState()) && !TextUtils.isEmpty(v.getPath())) {
                storageDirs.add(v.getPath());
            }
        }
        if (storageDirs != null && storageDirs.size() > 0) {
            for (String dir : storageDirs) {
                storageRoots2.add(dir);
                if (!dir.equals(apkDir2)) {
                    String apkDir5 = dir + "/BaoDownload";
                    apkDirs2.add(apkDir5);
                    if (isWritableDir(apkDir5)) {
                        // Measured on the volume root; every branch above keeps the previous best
                        // unless a strictly larger figure appears.
                        long availableBytes = getFreeSpace(dir);
                        if (availableBytes > freeSize) {
                            long freeSize2 = availableBytes;
                            apkDir4 = apkDir5;
                            freeSize = freeSize2;
                        }
                    } else {
                        apkDir4 = apkDir3;
                    }
                } else {
                    apkDir4 = apkDir3;
                }
                apkDir3 = apkDir4;
            }
        }
        String dir2 = Global.getApp().getFilesDir().getAbsolutePath() + "/oemappstore/apk";
        if (!TextUtils.isEmpty(dir2)) {
            storageRoots2.add(Environment.getDataDirectory().getPath());
            long freeSize3 = DeviceUtils.getDataFreeSpace();
            apkDirs2.add(dir2);
            // Example: best external 80 MB, data partition 500 MB and internal dir writable
            // returns the internal dir with 500 MB; at 150 MB external it is kept.
            if (freeSize < 104857600 && freeSize3 > freeSize && isWritableDir(dir2)) {
                String apkDir6 = dir2;
                freeSize = freeSize3;
                apkDir3 = apkDir6;
            }
        }
        return Pair.create(apkDir3, Long.valueOf(freeSize));
    }

    public static String getApkDir() {
        return apkDir;
    }

    public static long getFreeSpace(String path) {
        File file = new File(path);
        StatFs stats = new StatFs(file.getPath());
        long blockSize = stats.getBlockSize();
        // Four blocks are held back; with 4096-byte blocks and 2 available, (2 - 4) * 4096 =
        // -8192, clamped to 0.
        long availableBlocks = (stats.getAvailableBlocks() - 4) * blockSize;
        return availableBlocks >= 0 ? availableBlocks : 0L;
    }

    public static String getVideoDir() {
        String videoDir2;
        String parent = getApkDir();
        // A trailing /apk is swapped, so .../oemappstore//apk gives .../oemappstore//video; null
        // is returned when that directory cannot be written.
        if (parent.endsWith("/apk")) {
            videoDir2 = parent.substring(0, parent.lastIndexOf("/apk")) + "/video";
        } else {
            videoDir2 = parent + "/video";
        }
        if (!isWritableDir(videoDir2)) {
            return null;
        }
        return videoDir2;
    }

    public static String getFileDir() {
        String fileDir2;
        String parent = getApkDir();
        // Same derivation as getVideoDir with /file.
        if (parent.endsWith("/apk")) {
            fileDir2 = parent.substring(0, parent.lastIndexOf("/apk")) + "/file";
        } else {
            fileDir2 = parent + "/file";
        }
        if (!isWritableDir(fileDir2)) {
            return null;
        }
        return fileDir2;
    }

    // Checks write access by writing a small marker file into the directory.
    public static boolean isWritableDir(String dir) {
        RandomAccessFile raf = null;
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // A failed mkdirs is not checked here; it surfaces as the open below throwing.
                dirFile.mkdirs();
            }
            String testFilePath = dir + File.separator + ".bao";
            raf = new RandomAccessFile(testFilePath, "rw");
            // The .bao marker stays behind; only IOException maps to false, runtime exceptions
            // reach the caller.
            raf.setLength(10);
            raf.seek(0);
            raf.write(new byte[]{0, 0, 0, 0, 0});
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
