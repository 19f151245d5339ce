/*
 * Callback contract for local APK scan and removal events, with a no-op adapter so implementers
 * override only the callbacks they need.
 */
package com.tencent.basemodule.localres;

import com.tencent.basemodule.common.callback.Listener;

import java.util.List;

public interface LocalApkListener extends Listener {

    public class LocalApkListenerAdapter implements LocalApkListener {
        @Override
        public void onScanStateChanged(List<LocalApkInfo> list, int scanState) {
        }

        @Override
        public void onApkListChanged(List<LocalApkInfo> list) {
        }

        @Override
        public void onApkInfoChanged(LocalApkInfo apkInfo, boolean changeOnly) {
        }

        @Override
        public void onApkRemoved(List<LocalApkInfo> apks, int removeCount, long totalSize) {
        }
    }

    void onApkInfoChanged(LocalApkInfo apkInfo, boolean changeOnly);

    void onApkListChanged(List<LocalApkInfo> list);

    void onScanStateChanged(List<LocalApkInfo> list, int scanState);

    /**
     * As called by LocalApkManager.onPackageChanged: apks is what remains after removal, with the
     * removed count and summed totalSize.
     */
    void onApkRemoved(List<LocalApkInfo> apks, int removeCount, long totalSize);
}
