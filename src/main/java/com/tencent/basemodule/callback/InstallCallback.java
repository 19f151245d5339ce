/*
 * Callback that receives a package name and result code once a silent install finishes.
 */
package com.tencent.basemodule.callback;

/**
 * 静默方式安装APK回调接口
 */
public interface InstallCallback {
    void onInstallComplete(String localPackageName, int retVal);
}
