package com.tencent.basemodule.localres;

import java.util.List;

/**
 * apk file change listener
 *
 */
public interface ApkResourceListener {

    /**
     * called when the size of an installed apk package has been computed.
     */
    void onApkAdded(LocalApkInfo newData);

    /**
     * called when the apk scanner reports a changed apk package.
     */
    void onApkChanged(LocalApkInfo apk);

    /**
     * called with the full apk package list after a rescan of installed packages.
     */
    void onApkListRefreshed(List<LocalApkInfo> apks);

    /**
     * called with the full apk package list once it has been loaded.
     */
    void onApkListLoaded(List<LocalApkInfo> apks);

    /**
     * State codes sent by the manager are 1 added, 2 removed, 3 replaced and 5 enabled changed.
     */
    void onApkStateChanged(LocalApkInfo apkInfo, int state);
    /**
     * Sent instead of onApkStateChanged for added, removed and replaced packages when
     * wantsDetailedCallbacks returns true; enabled changes always use onApkStateChanged.
     */
    void onApkStateChangedEx(LocalApkInfo apkInfo, int state, boolean autoResolve);

    /**
     * @return <code>true</code> to receive <code>onApkStateChangedEx</code> instead of
     *         <code>onApkStateChanged</code> on package changes
     */
    boolean wantsDetailedCallbacks();

    void onError(int arg1, String errorMsg);

    /**
     * No-op implementation so listeners override only the callbacks they need; it opts out of the
     * detailed callbacks.
     */
    public class ApkResourceListenerAdapter implements ApkResourceListener {

        @Override
        public void onApkStateChanged(LocalApkInfo apkInfo, int state) {
        }

        @Override
        public boolean wantsDetailedCallbacks() {
            return false;
        }

        @Override
        public void onApkStateChangedEx(LocalApkInfo apkInfo, int state, boolean autoResolve) {
        }

        @Override
        public void onError(int arg1, String errorMsg) {
        }

        @Override
        public void onApkListRefreshed(List<LocalApkInfo> list) {
        }

        @Override
        public void onApkListLoaded(List<LocalApkInfo> apks) {
        }

        @Override
        public void onApkChanged(LocalApkInfo apk) {
        }

        @Override
        public void onApkAdded(LocalApkInfo newData) {
        }
    }
}
