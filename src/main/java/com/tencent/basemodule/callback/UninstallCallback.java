/*
 * Callback that receives a package name and result code once a silent uninstall finishes.
 */
package com.tencent.basemodule.callback;

/**
 * 静默方式卸载APP回调接口
 */
public interface UninstallCallback {
    void onUninstallComplete(String localPackageName, int retVal);
}
