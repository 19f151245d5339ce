/*
 * Works out the app's working folders and does small file reading and writing jobs. Most folder
 * getters use a tencent/oemappstore folder on primary external storage when isExternalWritable
 * says it is mounted and writable. Otherwise they fall back to the app's internal files or cache
 * folder. Each getter calls mkdirs before returning an absolute path, so initDirs creates the
 * folders just by calling the getters in turn. The two volume scans store the first usable storage
 * volume in the shared externalRoot field. The rest reads and writes whole files, parses key=value
 * text, and copies native libraries that fit the device ABI out of an APK.
 */
package com.tencent.basemodule.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.ApkStorageSelector;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 读写工具
 */
public class FileUtil {

    /**
     * Holds the path of the last volume that findWritableVolume or findReadableVolume accepted;
     * neither method clears it when it finds nothing, so an older value survives a failed scan.
     */
    public static String externalRoot = null;

    /**
     * Each getter creates its folder as a side effect, so calling them here makes the folders
     * before first use; the returned paths are thrown away. Each getter also works out its parent
     * folder itself, so the order here is not required for correctness.
     */
    public static void initDirs() {
        long start = System.currentTimeMillis();

        getStorageRoot();
        getOemAppStoreDir();
        getTmpDir();
        getLogDir();
        getApkDir();
        getPicDir();
        getGifDir();
        getWebViewCacheDir();
        getCacheDir2();
        getPluginDir();
        getWifiDir();
        getDcimAssistantDir();

        long end = System.currentTimeMillis();
    }

    /**
     * 根据传入的路径来列出所有符合要求的Path
     *
     * @param path
     * @param fileSuffix
     * @return
     */
    public static List<String> listFilesWithSuffix(String path,
                                                   final List<String> fileSuffix) throws IOException, OutOfMemoryError {
        // Null, not an empty list, means the path was empty or does not exist; an existing path
        // always gives a list, which may be empty.
        List<String> resultsList = null;

        if (TextUtils.isEmpty(path)) {
            return resultsList;
        }

        File file = new File(path);
        if (null == file || !file.exists()) {
            return resultsList;
        }

        resultsList = new ArrayList<String>();

        // listFiles returns null for a plain file or an unreadable folder, so such a path gives an
        // empty list, and a plain file is never listed as its own result.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File subFile = files[i];
                String subPath = subFile.getAbsolutePath();
                if (subFile.isFile()) {
                    // With a null or empty suffix list, matchesSuffix accepts every file, so the
                    // whole tree is listed.
                    if (matchesSuffix(subPath, fileSuffix)) {
                        resultsList.add(subPath);
                    }
                } else if (subFile.isDirectory()) {
                    // The test runs on the full absolute path, so "/sdcard/a/.thumbs" is skipped,
                    // and if the starting path itself contains "/." every subfolder is skipped and
                    // only its direct files are listed.
                    if (subPath.indexOf("/.") != -1) {
                        // 以.开头的文件夹
                        continue;
                    }
                    // Recursion goes depth first with no depth limit; results from each subfolder
                    // are added after the entries already collected at this level.
                    List<String> subFileSuffixes = listFilesWithSuffix(
                            subPath, fileSuffix);
                    if (null != subFileSuffixes && !subFileSuffixes.isEmpty()) {
                        resultsList.addAll(subFileSuffixes);
                    }
                }
            }
        }

        return resultsList;
    }

    /**
     * Uses a plain case-sensitive endsWith, so ".APK" does not match ".apk". An empty path or a
     * null or empty list counts as a match. A null element throws NullPointerException, which is
     * caught and turns the answer into false, even if a later suffix would have matched.
     */
    public static boolean matchesSuffix(String filePath,
                                        final List<String> fileSuffixes) {
        if (TextUtils.isEmpty(filePath) || null == fileSuffixes
                || fileSuffixes.isEmpty()) {
            return true;
        }

        try {
            for (String fileSuffix : fileSuffixes) {
                if (filePath.endsWith(fileSuffix)) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            return false;
        }

        return false;
    }

    /**
     * True only when primary external storage reports MEDIA_MOUNTED and its root folder reports
     * canWrite; any exception or error ends in false.
     */
    public static boolean isExternalWritable() {
        boolean result = false;

        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdDir = Environment.getExternalStorageDirectory();
                if (null != sdDir) {
                    if (sdDir.canWrite()) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Walks the volumes StorageVolumes lists for the app and stops at the first one that is
     * available, mounted, has a non-empty path, and whose folder is writable. It stores that path
     * in externalRoot. Any throw ends the scan with false and leaves externalRoot as it was.
     */
    public static boolean findWritableVolume() {
        boolean result = false;

        try {
            //遍历所有储存设备
            List<StorageVolumes.StorageVolume> list = StorageVolumes.getStorageVolumes(Global.getApp());
            for (StorageVolumes.StorageVolume v : list) {
                if (v.isAvailable() && Environment.MEDIA_MOUNTED.equals(v.getState())) {
                    if (!TextUtils.isEmpty(v.getPath())) {
                        File targetFile = new File(v.getPath());
                        if (targetFile.canWrite()) {
                            result = true;
                            externalRoot = v.getPath();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Same scan as findWritableVolume, but a volume only has to be readable; both write
     * externalRoot, so whichever runs last decides its value.
     */
    public static boolean findReadableVolume() {
        boolean result = false;

        try {
            //遍历所有储存设备
            List<StorageVolumes.StorageVolume> list = StorageVolumes.getStorageVolumes(Global.getApp());
            for (StorageVolumes.StorageVolume v : list) {
                if (v.isAvailable() && Environment.MEDIA_MOUNTED.equals(v.getState())) {
                    if (!TextUtils.isEmpty(v.getPath())) {
                        File targetFile = new File(v.getPath());
                        if (targetFile.canRead()) {
                            result = true;
                            externalRoot = v.getPath();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }

        return result;
    }

    public static boolean isExternalReadable() {
        boolean result = false;

        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdDir = Environment.getExternalStorageDirectory();
                if (null != sdDir) {
                    if (sdDir.canRead()) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * 获取OemAppStore主目录
     */
    public static String getOemAppStoreDir() {
        // Has three possible results: the folder path; an empty string if building the external
        // path throws; or null if building the internal path throws, because result is set to null
        // before that try. The path is returned whether or not mkdirs succeeds.
        String result = "";
        String path = "";

        if (isExternalWritable()) {
            try {
                path = Environment.getExternalStorageDirectory().getPath()
                        + "/tencent/oemappstore/";
            } catch (Exception e) {
                return result;
            }
        } else {
            result = null;
            try {
                path = Global.getApp().getFilesDir().getAbsolutePath() + "/oemappstore";
            } catch (Exception e) {
                return result;
            }
        }

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // getAbsolutePath drops the trailing slash of the external form, so callers appending
        // "/apk" get ".../oemappstore/apk" in both the external and the internal case.
        result = f.getAbsolutePath();

        return result;
    }

    /*
     * 获取存储根路径
     */
    public static String getStorageRoot() {
        // Unlike getOemAppStoreDir this has no try, so an exception from Global.getApp() reaches
        // the caller.
        String rootDir = "";
        if (isExternalWritable()) {
            rootDir = Environment.getExternalStorageDirectory().getPath();
        } else {
            rootDir = Global.getApp().getFilesDir().getAbsolutePath();
        }
        File f = new File(rootDir);
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    public static String getTmpDir() {
        String path;
        if (isExternalWritable()) {
            // File collapses the doubled slash in ".../oemappstore//tmp", so the returned path
            // ends in "/tencent/oemappstore/tmp".
            path = Environment.getExternalStorageDirectory().getPath()
                    + "/tencent/oemappstore/"
                    + "/tmp";
        } else {
            // The fallback is the app cache folder itself, not a tmp subfolder of it.
            path = getAppCacheDir();
        }
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    /**
     * Always under the internal files folder whatever the external storage state; returns null
     * only if building the path throws.
     */
    public static String getInternalApkDir() {
        String result = null;
        String path;
        try {
            path = Global.getApp().getFilesDir().getAbsolutePath()
                    + "/oemappstore/apk";
        } catch (Exception e) {
            return result;
        }

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        result = f.getAbsolutePath();

        return result;
    }

    /**
     * 获取子目录
     *
     * @param subPath
     * @return
     */
    public static String getSubDir(String subPath) {
        // subPath is appended as is, so it should start with "/": "/apk" gives
        // ".../oemappstore/apk". An empty or null subPath returns the base folder.
        String path = "";

        String tmp = getOemAppStoreDir();
        tmp = !TextUtils.isEmpty(subPath) ? tmp + subPath : tmp;
        try {
            path = ensureDir(tmp, false);
        } catch (Exception e) {
            path = "";
        }

        return path;
    }

    /**
     * 确保目录存在
     *
     * @param dir
     * @param disableSys
     * @return
     */
    public static String ensureDir(String dir, boolean disableSys) {
        // The .nomedia file is only tried when the folder was not already a directory, so calling
        // with disableSys=true on an existing folder adds nothing. A failed createNewFile is
        // ignored.
        File f = new File(dir);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
            //disableSys=true 时开启禁止系统扫描目录功能
            if (disableSys) {
                // An empty .nomedia file is the Android convention that keeps the media scanner
                // from indexing the folder.
                File noMedia = new File(dir + File.separator + ".nomedia");
                try {
                    noMedia.createNewFile();
                } catch (IOException e) {
                }
            }
        }

        return f.getAbsolutePath();
    }

    public static String getApkDir() {
        return getSubDir("/apk");
    }


    public static String getLocalResDir() {
        // Delegates to ApkStorageSelector entirely; the result is not built on getOemAppStoreDir
        // here.
        return ApkStorageSelector.getApkDir();
    }

    public static String getLogDir() {
        return getSubDir("/log");
    }

    /**
     * 图片下载目录
     */
    public static String getPicDir() {
        // Pictures and gifs get a .nomedia marker so they stay out of media indexing; the wifi and
        // DCIM folders are made without one.
        final String dir = getOemAppStoreDir() + "/pic";
        return ensureDir(dir, true);
    }

    /**
     * gif文件下载目录
     */
    public static String getGifDir() {
        final String dir = getOemAppStoreDir() + "/gif";
        return ensureDir(dir, true);
    }

    public static String getCacheDir2() {
        return getSubDir("/cache");
    }

    public static String getPluginDir() {
        // getDir creates its folder under the app's private data area with an "app_" prefix; the
        // mkdirs below is a fallback.
        File file = Global.getApp().getDir("plugin", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getWebViewCacheDir() {
        return getSubDir("/webview_cache");
    }

    /**
     * wifi局域网目录
     */
    public static String getWifiDir() {
        final String dir = getOemAppStoreDir() + "/wifi";
        return ensureDir(dir, false);
    }

    /**
     * DCIM目录，创建在存储根路径下
     */
    public static String getDcimAssistantDir() {
        // Built on getStorageRoot rather than the oemappstore folder, so with writable external
        // storage it lands at "<external root>/DCIM/tassistant".
        final String dir = getStorageRoot() + "/DCIM/tassistant";
        return ensureDir(dir, false);
    }


    public static String getAppCacheDir() {
        // Returns the built string with its trailing separator kept, not a normalized absolute
        // path like the other getters.
        String path = Global.getApp().getCacheDir() + File.separator;

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        return path;
    }

    /**
     * 获取文件大小
     *
     * @param absolutePath
     * @return
     */
    public static long getFileSize(String absolutePath) {
        // Zero is returned for an empty path, a missing file and an empty file alike, so callers
        // cannot tell these cases apart.
        long result = 0;
        if (!TextUtils.isEmpty(absolutePath)) {
            final File f = new File(absolutePath);
            if (f.exists()) {
                result = f.length();
            }
        }
        return result;
    }


    /**
     * 把流写入文件
     *
     * @param byteOutputStream
     * @param path
     * @return
     */
    public static boolean saveStreamToFile(ByteArrayOutputStream byteOutputStream,
                                           String path) {
        // An existing file counts as success and is left untouched, so this never overwrites. A
        // null stream gives false.
        boolean bRet = false;
        if (byteOutputStream != null) {
            File f = new File(path);
            if (null != f) {
                // 文件已存在， 直接返回
                if (f.exists()) {
                    return true;
                }

                FileOutputStream fos = null;
                try {
                    // createNewFile throws IOException when the parent folder is missing, which
                    // returns false; a file left partly written by a failed writeTo stays on disk.
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                    byteOutputStream.writeTo(fos);

                } catch (FileNotFoundException e) {
                    return bRet;
                } catch (IOException e) {
                    return bRet;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        fos = null;
                    } catch (Exception e) {

                    }
                }
                // Reached only when no catch returned early; those returns still run the finally
                // block that closes the stream.
                bRet = true;
            }
        }

        return bRet;
    }

    public static boolean writeBytesToFile(byte[] bytes, String path) {
        boolean bRet = false;

        // An existing file is deleted and then recreated, so the bytes replace the old content
        // entirely.
        if (bytes != null) {
            File f = new File(path);
            if (f.exists()) {
                deleteFile(path);
            }
            FileOutputStream fos = null;
            try {
                f.createNewFile();
                fos = new FileOutputStream(f);
                fos.write(bytes);
                bRet = true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                try {
                    f.delete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    fos = null;
                } catch (Exception e) {
                }
            }
        }

        return bRet;
    }

    /*
     * 删除文件
     */
    public static boolean deleteFile(String path) {

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            // Folders and missing paths give false without touching anything.
            return file.delete();
        }
        return false;
    }

    /**
     * 将文件读入到serializedOutputStream中去。
     *
     * @return boolean 是否读成功, TRUE: 成功, FALSE: 失败
     */
    public static boolean readFileToStream(String path,
                                           ByteArrayOutputStream serializedOutputStream) {
        // A null pool makes the reader allocate its own buffer.
        return readFileToStreamWithPool(path, serializedOutputStream, null);
    }

    /**
     * 将文件读入到serializedOutputStream中去，缓冲区可从pool中获取。
     *
     * @return boolean 是否读成功, TRUE: 成功, FALSE: 失败
     */
    public static boolean readFileToStreamWithPool(String path,
                                                   ByteArrayOutputStream serializedOutputStream, ByteArrayPool pool) {
        // A missing file also reports length 0, so it returns false here before any stream is
        // opened, as does an empty file.
        if (path == null) {
            return false;
        }
        File conf = new File(path);

        FileInputStream inStream = null;
        if (serializedOutputStream == null || conf.length() == 0) {
            return false;
        }
        byte[] buffer = null;

        try {
            inStream = new FileInputStream(conf);

            // A buffer taken from the pool is handed back in finally whether or not reading fails.
            int len = 8192;
            if (pool != null) {
                buffer = pool.get(len);
            } else {
                buffer = new byte[len];
            }

            int readCount = 0;
            while (-1 != (readCount = inStream.read(buffer))) {
                // Bytes are appended after whatever the stream already holds; it is not reset
                // first.
                serializedOutputStream.write(buffer, 0, readCount);
            }
        } catch (Exception e) {

        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                inStream = null;
            } catch (IOException e) {

            }

            if (buffer != null && pool != null) {
                pool.put(buffer);
                buffer = null;
            }
        }

        // Success is judged by the stream size, not by how the read went. A read error after some
        // bytes still returns true, and so does a stream that already held data before the call.
        if (serializedOutputStream.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 写文件
     *
     * @param path
     * @param content
     */
    public static boolean writeTextFile(String path, String content) {
        File f = new File(path);
        FileWriter fw = null;
        if (!f.exists()) {
            f.delete();
        }

        boolean bRet = false;
        try {
            f.createNewFile();
            // FileWriter truncates any existing content and uses the platform default charset.
            fw = new FileWriter(f);
            fw.write(content);
            fw.flush();
            bRet = true;
        } catch (IOException e) {

        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
                fw = null;
            } catch (IOException e) {

            }
        }
        // Returns true once the content has been written and flushed without an IOException.
        return bRet;
    }

    /**
     * 获得一个文件的第一行
     *
     * @param filePath
     * @return
     */
    public static String readFirstLine(String filePath) {
        // Returns "" for a missing file or when opening or reading throws, and null for an empty
        // file, because readLine returns null at end of stream.
        String result = "";
        BufferedReader bufReader = null;
        try {
            // A null filePath makes new File throw NullPointerException, which is not caught here.
            File file = new File(filePath);
            if (!file.exists()) {
                return "";
            }
            FileReader fileReader = new FileReader(file);
            bufReader = new BufferedReader(fileReader);
            result = bufReader.readLine();
        } catch (IOException e) {

        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException ex) {

            }
        }
        return result;
    }


    /**
     * 从key-value文件中读取数据
     *
     * @param filePath
     * @return
     */
    public static Map<String, String> parseKeyValueFile(String filePath) {
        // The map is never null. It is empty when the file cannot be opened, and entries read
        // before a later error are kept.
        HashMap<String, String> result = new HashMap<String, String>();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(
                    filePath), "gb2312"));
            String temp = null;

            while ((temp = in.readLine()) != null) {
                // Lines starting with "#" are comments, and elsewhere the text from the first "#"
                // on is cut off. For example, "port = 80 # web" gives arry[0] "port = 80 ", then
                // kv "port " and " 80 ", so the map gets port -> 80.
                if (null != temp && temp.length() != 0 && !temp.startsWith("#")) {
                    String[] arry = temp.split("#");
                    if (arry.length >= 1) {
                        String content = arry[0];
                        String[] kv = content.split("=");
                        // A line without a key and a value around "=" is skipped and parsing
                        // continues with the next line.
                        if (kv.length >= 2) {
                            // Only the text between the first and second "=" becomes the value, so
                            // "url=a=b" maps url to a. A later duplicate key overwrites the
                            // earlier one.
                            result.put(kv[0].trim(), kv[1].trim());
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }

        finally {
            try {
                if (in != null) {
                    in.close();
                }
                in = null;
            } catch (IOException e) {
            }
        }
        return result;

    }


    /**
     * @param apkFilePath
     * @param targetDirPath 将apk文件中的native库解压出来的目标位置，不带"/"
     * @Description: 解压Apk里的native库
     */
    public static void extractNativeLibs(String apkFilePath,
                                         String targetDirPath) {
        JarFile resourcesJar = null;
        try {

            // Any throw here, such as a missing or invalid APK, is printed and ends the whole
            // extraction. A failure while copying one entry is printed and the loop moves on to
            // the next entry.
            resourcesJar = new JarFile(apkFilePath);

            Enumeration entries = resourcesJar.entries();
            // One 1 KB buffer is reused for every library copied.
            byte[] buffer = new byte[1024];
            // For each library name, how well the ABI folder of the copy written so far fits.
            Map<String, Integer> writtenRanks = new HashMap<String, Integer>();

            while (entries.hasMoreElements()) {
                JarEntry entryIn = (JarEntry) entries.nextElement();
                String name = entryIn.getName();
                // Only the file name is kept, so of the copies of one library in different ABI
                // folders, the one for the device's first ABI wins, then its second, then the first
                // met.
                String fn = name.substring(name.lastIndexOf('/') + 1);
                boolean targetABIMatch = isAbiCompatible(name);
                if (fn.endsWith(".so") && name.startsWith("lib/")
                        && targetABIMatch) {
                    // For "lib/armeabi-v7a/libfoo.so" abi is "armeabi-v7a". For an entry directly
                    // under "lib/", Math.max keeps the end index at 4 so substring does not throw,
                    // and the abi has no folder name, which ranks 2.
                    String abi = name.substring(4, Math.max(4, name.lastIndexOf('/')));
                    // Worked example on a device with CPU_ABI arm64-v8a and CPU_ABI2 armeabi-v7a.
                    // An armeabi copy met first is written at rank 2. A later arm64-v8a copy ranks
                    // 0 and overwrites it. A still later armeabi-v7a copy ranks 1 and is skipped.
                    int rank = abi.equals(Build.CPU_ABI) ? 0 : abi.equals(Build.CPU_ABI2) ? 1 : 2;
                    Integer writtenRank = writtenRanks.get(fn);
                    if (writtenRank != null && writtenRank <= rank) {
                        continue;
                    }
                    // The rank is recorded before copying, so a copy that fails partway still
                    // blocks later copies of equal or worse rank.
                    writtenRanks.put(fn, rank);
                    FileOutputStream fos = null;
                    InputStream fis = null;
                    try {
                        fis = resourcesJar.getInputStream(entryIn);
                        // The target folder must already exist. A file of the same name is
                        // overwritten.
                        fos = new FileOutputStream(targetDirPath
                                + File.separator + fn);

                        int r;
                        while (-1 != (r = fis.read(buffer))) {
                            fos.write(buffer, 0, r);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != resourcesJar) {
                    resourcesJar.close();
                    resourcesJar = null;
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * 判断该so库的ABI是否match当前手机的ABI。
     * x86手机只接受路径中含x86的库；其他手机不接受路径中含x86或mips的库。
     *
     * @param name 该so库名
     * @return 匹配时返回true，name为null或不匹配时返回false
     */
    public static boolean isAbiCompatible(String name) {
        // On x86 and x86_64 a library path must contain "x86"; on any other ABI, paths containing
        // "x86" or "mips" are rejected, so for example "lib/armeabi/libfoo.so" passes on ARM.
        boolean res = true;
        // A null CPU_ABI takes the second branch. Both startsWith and contains match "x86_64" too,
        // so a 32-bit x86 device also accepts lib/x86_64 entries, which extractNativeLibs ranks
        // below its primary ABI.
        if (Build.CPU_ABI != null && Build.CPU_ABI.startsWith("x86")) {
            if (name == null || !name.contains("x86")) {
                res = false;
            }
        } else {
            if (name == null || name.contains("x86") || name.contains("mips")) {
                res = false;
            }
        }
        return res;
    }


}
