package com.tencent.basemodule.network.cache;

import android.text.TextUtils;

import com.tencent.basemodule.network.nac.NacIpListInfo;

import java.util.List;

/**
 * NAC缓存
 */
public class NacCache extends CacheStore {

    public static NacCache instance = null;

    public static synchronized NacCache getInstance(){
        if (instance == null)
            instance = new NacCache();
        return instance;
    }

    public List<NacIpListInfo> loadNacData(String ip){
        String clsname = "NAC_data_struct";
        if (!TextUtils.isEmpty(ip)) {
            clsname += ("_" + ip);
        }

        return (List<NacIpListInfo>)JceFileCache.loadList(clsname, NacIpListInfo.class);
    }

    public boolean saveNacData(List<NacIpListInfo> data , String ip){
        String clsname = "NAC_data_struct";

        if (!TextUtils.isEmpty(ip)) {
            clsname += ("_" + ip);
        }

        // A null list writes nothing and returns false.
        return JceFileCache.saveList(clsname, data);
    }
}
