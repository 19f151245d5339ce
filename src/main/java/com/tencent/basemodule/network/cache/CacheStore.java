/*
 * Saves and loads JCE structs and lists as files under the app's files directory, in its
 * oemappstore/cache folder, and hands the encoding and file work to JceFileCache. Every method
 * catches any exception and only prints it, so a failed load returns null and a failed save fails
 * silently. The list methods join the key onto that folder and pass the whole path on as the key,
 * which JceFileCache then turns into a safe file name under its own cache directory.
 */
package com.tencent.basemodule.network.cache;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;

import java.io.File;
import java.util.List;

/**
 * 协议缓存数据读取类
 */
public class CacheStore {

    public void saveStruct(String key, JceStruct data) {
        try {
            String path = Global.getApp().getFilesDir().getAbsolutePath() ;
            JceFileCache.saveStruct(path + "/oemappstore" + "/cache" , key, null , data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JceStruct loadStruct(String key, Class<? extends JceStruct> clazz) {
        JceStruct result = null;
        try {
            String path = Global.getApp().getFilesDir().getAbsolutePath() ;
            result = JceFileCache.loadStruct(path + "/oemappstore" + "/cache" , key, null , clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveList(String key, List<? extends JceStruct> list) {
        try {
            String path = Global.getApp().getFilesDir().getAbsolutePath() ;
            JceFileCache.saveList(path + "/oemappstore" + "/cache" + File.separator + key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<? extends JceStruct> loadList(String key, Class<? extends JceStruct> clazz){
        List<? extends JceStruct> list = null;
        try {
            String path = Global.getApp().getFilesDir().getAbsolutePath() ;
            list = JceFileCache.loadList(path + "/oemappstore" + "/cache" + File.separator + key, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
