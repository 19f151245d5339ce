/*
 * Keeps download records keyed by a string in a concurrent map, and also keeps the records whose
 * file type is APK in a synchronized list in insertion order. put and remove change the map and
 * the list together under one lock, so the list follows the map's APK entries. The lookups read
 * the map under the same lock. getKeys, getValues and getApkInfos hand out the live map views and
 * the list itself, so callers see later changes. toString dumps both collections.
 */
package com.tencent.basemodule.download;

import android.text.TextUtils;

import com.tencent.basemodule.common.systemevent.MemoryTrimmer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadInfoStore {

    public List<DownloadInfo> downloadInfoList = Collections.synchronizedList(new ArrayList());
    public ConcurrentHashMap<String, DownloadInfo> infoMap = new ConcurrentHashMap();
    public final Object lock = new Object();

    /**
     * Returns the entry that was stored under key before, or null. A null value or an empty key
     * stores nothing and returns null. For an APK record, the replaced entry is taken out of the
     * list before the new one is appended, so putting a key again moves its record to the end of
     * the list.
     */
    public DownloadInfo put(String key, DownloadInfo value) {
        DownloadInfo val = null;
        synchronized (this.lock) {
            if (!(value == null || TextUtils.isEmpty(key))) {
                val = (DownloadInfo) this.infoMap.put(key, value);
                if (value.fileType == SimpleDownloadInfo.FileType.APK) {
                    if (val != null) {
                        this.downloadInfoList.remove(val);
                    }
                    this.downloadInfoList.add(value);
                }
            }
        }
        return val;
    }

    /**
     * Returns null when the key is absent. An APK entry that is removed from the map also leaves
     * the list, which keeps the two collections in step.
     */
    public DownloadInfo remove(Object key) {
        synchronized (this.lock) {
            DownloadInfo val = (DownloadInfo) this.infoMap.remove(key);
            if (val != null && val.fileType == SimpleDownloadInfo.FileType.APK) {
                this.downloadInfoList.remove(val);
            }
            return val;
        }
    }

    public boolean contains(String key) {
        boolean containsKey;
        synchronized (this.lock) {
            containsKey = this.infoMap.containsKey(key);
        }
        return containsKey;
    }

    public DownloadInfo get(String key) {
        DownloadInfo info;
        synchronized (this.lock) {
            info = (DownloadInfo) this.infoMap.get(key);
        }
        return info;
    }

    /**
     * The lock covers only getting the set; the set is the map's live key view, so iterating it
     * later runs outside the lock.
     */
    public Set<String> getKeys() {
        Set<String> keySet;
        synchronized (this.lock) {
            keySet = this.infoMap.keySet();
        }
        return keySet;
    }

    public Collection<DownloadInfo> getValues() {
        return this.infoMap.values();
    }

    /**
     * Returns the synchronized list itself, not a copy; code iterating it must synchronize on the
     * list, as Collections.synchronizedList requires.
     */
    public List<DownloadInfo> getApkInfos() {
        List<DownloadInfo> list;
        synchronized (this.lock) {
            list = this.downloadInfoList;
        }
        return list;

    }

    @Override
    public String toString() {
        StringBuilder sb;
        synchronized (this.lock) {
            // If anything thrown while building the dump is caught, the method asks MemoryTrimmer
            // for a collection and returns an empty string instead of propagating the error.
            try {
                sb = new StringBuilder();
                sb.append("apkDownloadInfos, size=").append(this.downloadInfoList.size()).append("{\n");
                for (DownloadInfo di : this.downloadInfoList) {
                    sb.append(di.toString()).append("\n");
                }
                sb.append("}\ndownloadInfos, size=").append(this.infoMap.keySet().size()).append("{\n");
                for (String key : this.infoMap.keySet()) {
                    sb.append(((DownloadInfo) this.infoMap.get(key)).toString()).append("\n");
                }
                sb.append("}\n");
            } catch (Throwable th) {
                MemoryTrimmer.getInstance().requestGc();
                sb = new StringBuilder("");
            }
        }
        return sb.toString();
    }
}
