/*
 * Writes JceStruct values and lists to single files through JceSerializer and reads them back. A
 * key becomes a file name through FileNameHelper.toSafeName. When the prefix is not empty, it is
 * added after a dot. The file sits either in a directory the caller gives or in
 * FileUtil.getCacheDir2(). Struct saves and loads take an explicit directory, while list saves and
 * loads use the cache directory, so data must be read back in the same form and with the same
 * arguments it was written with.
 */
package com.tencent.basemodule.network.cache;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * JceStruct数据序列化方式的文件缓存类
 */
public class JceFileCache {

    /**
     * 保存JceStruct缓存数据
     */
    public static boolean saveStruct(String saveDir, String fileName, String prefix, JceStruct data){
        boolean result = false;
        // A null struct writes nothing and returns false, which leaves any older file in place.
        if(data!=null) {
            File newDir = new File(saveDir);
            // Only this save path creates missing directories; the saveBytes overloads write
            // straight to the path they build.
            if (!newDir.exists()){
                newDir.mkdirs();
            }
            result = saveBytes(saveDir,fileName,prefix,JceSerializer.encode(data));
        }
        return result;
    }

    public static boolean saveList(String key, List<? extends JceStruct> list){
        boolean result = false;
        if(list!=null) {
            result = saveBytes(key,JceSerializer.encodeList(list));
        }
        return result;
    }

    public static boolean saveBytes(String key, byte[] data) {
        return saveBytes(key, null, data);
    }

    public static boolean saveBytes(String key, String prefix, byte[] data) {
        return FileUtil.writeBytesToFile(data, buildPath(key, prefix));
    }

    public static boolean saveBytes(String saveDir,String fileName, String prefix, byte[] data) {
        return FileUtil.writeBytesToFile(data, buildPath(saveDir, fileName, prefix));
    }

    public static JceStruct loadStruct(String saveDir, String fileName, String prefix , Class<? extends JceStruct> clazz) {
        JceStruct result = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            // When the file cannot be read, nothing is decoded and null is returned.
            if (FileUtil.readFileToStream(buildPath(saveDir, fileName, prefix), bout)) {
                byte[] bytes = bout.toByteArray();
                // result is assigned only after decode returns, so anything thrown, Errors
                // included, leaves it null.
                result = JceSerializer.decode(bytes, clazz);
            }
        }
        catch (Throwable e) {
            // 读取失败时返回已得到的结果
        }
        finally {
            if (bout != null) {
                try {
                    bout.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    public static List<? extends JceStruct> loadList(String key , Class<? extends JceStruct> clazz){
        List<? extends JceStruct> result = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            if (FileUtil.readFileToStream(buildPath(key), bout)) {
                byte[] bytes = bout.toByteArray();
                result = JceSerializer.decodeList(bytes, clazz);
            }
        }
        catch (Exception e) {
            // 读取失败时返回已得到的结果
        }
        finally {
            if (bout != null) {
                try {
                    bout.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    public static String buildPath(String key) {
        return buildPath(key, null);
    }

    /**
     * For key "a" and prefix "dat" the result is getCacheDir2(), then a separator, then the safe
     * name of "a", then ".dat". A null or empty prefix adds no extension.
     */
    public static String buildPath(String key, String prefix) {
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtil.getCacheDir2());
        sb.append(File.separator);
        sb.append(FileNameHelper.toSafeName(key));
        if (!TextUtils.isEmpty(prefix)){
            sb.append(".");
            sb.append(prefix);
        }

        return sb.toString();
    }

    public static String buildPath(String saveDir, String key, String prefix) {
        StringBuffer sb = new StringBuffer();
        sb.append(saveDir);
        sb.append(File.separator);
        sb.append(FileNameHelper.toSafeName(key));
        if (!TextUtils.isEmpty(prefix)){
            sb.append(".");
            sb.append(prefix);
        }

        return sb.toString();
    }
}
