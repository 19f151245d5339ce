/*
 * Mutable outcome of one install or uninstall, filled by AppInstallManager.
 */
package com.tencent.basemodule.install;

public class InstallResult {
    public String message = "unknown";//安装/卸载 中的错误信息
    public boolean success;//安装/卸载 是否成功
    public boolean finished;//安装/卸载 是否完成
}
