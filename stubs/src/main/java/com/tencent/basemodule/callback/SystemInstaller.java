package com.tencent.basemodule.callback;

/**
 * Stand-in for the privileged system installer service, which only a system-signed build can
 * reach. It answers unavailable, so install.AppInstallManager falls back to `pm install` /
 * `pm uninstall`; a call anyway reports failure (-10000) at once, as the callers block until the
 * callback fires.
 */
public class SystemInstaller {
    private static final SystemInstaller INSTANCE = new SystemInstaller();

    public static SystemInstaller getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    public void install(String packageName, String apkPath, InstallCallback callback) {
        callback.onInstallComplete(packageName, -10000);
    }

    public void uninstall(String packageName, UninstallCallback callback) {
        callback.onUninstallComplete(packageName, -10000);
    }
}
