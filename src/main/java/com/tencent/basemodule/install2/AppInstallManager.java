/*
 * Installs and uninstalls apps through the platform PackageInstaller and reports each result
 * through a one-shot callback. The singleton registers a broadcast receiver for two private
 * actions when it is built. install copies the APK into an installer session and commits it.
 * uninstall2 asks the installer to remove a package. Both pass a PendingIntent that broadcasts one
 * of those actions, and the receiver turns the reported status into 1 for success or -10000 for
 * anything else. Only one install callback and one uninstall callback are held at a time, so a new
 * call replaces a callback that is still waiting.
 */
package com.tencent.basemodule.install2;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.callback.InstallCallback;
import com.tencent.basemodule.callback.UninstallCallback;
import com.tencent.basemodule.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用安装管理类.
 */
public class AppInstallManager {
    private static AppInstallManager instance;
    private PackageManager packageManager;
    /**
     * Holds the callback for the latest install call; it is cleared after it fires once.
     */
    private InstallCallback installCallback;
    private UninstallCallback uninstallCallback;

    /**
     * 为了防止
     * intent与requestCode/action/category/data二者有一个不同，那么二者就是指向不同的PendingIntent。。。
     */
    private static int requestCode = 1;
    /**
     * Field initializers run before this body, so installReceiver is already set when it is
     * registered here.
     */
    private AppInstallManager() {
        packageManager = Global.getApp().getPackageManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.appstore.install.complate");
        filter.addAction("com.tencent.appstore.uninstall.complate");
        Global.getApp().registerReceiver(this.installReceiver, filter);
    }

    synchronized public static AppInstallManager getInstance() {
        if (instance == null) {
            instance = new AppInstallManager();
        }
        return instance;
    }

    /**
     * 卸载应用，结果通过回调返回 [ 1，成功；-10000，失败 ]
     *
     * @param pkg 包名
     */
    public void uninstall2(String pkg, UninstallCallback uninstallCallback) {
        LogUtils.logWithCaller("SupportUtil", "deletePackage || pkg || " + pkg);
        // Replaces any uninstall callback still waiting, so only the latest caller is told the
        // result.
        this.uninstallCallback = uninstallCallback;
        try {
            // Below Lollipop nothing is done and no callback is ever invoked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageInstaller packageInstaller = packageManager.getPackageInstaller();
                // Each call takes a new request code, so its PendingIntent stays separate from
                // earlier ones.
                PendingIntent sender = PendingIntent.getBroadcast(Global.getApp(), requestCode++, new Intent("com.tencent.appstore.uninstall.complate"), PendingIntent.FLAG_UPDATE_CURRENT);
                packageInstaller.uninstall(pkg, sender.getIntentSender());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure reports -10000 right away and clears the callback, so a later broadcast
            // cannot report it a second time.
            if (this.uninstallCallback != null) {
                this.uninstallCallback.onUninstallComplete(pkg, -10000);
                this.uninstallCallback = null;
            }
        }
    }

    /**
     * 安装应用
     *
     * @param fileUrl apk文件路径
     */
    public void install(String pkg, String fileUrl, InstallCallback installCallback) {
        LogUtils.logWithCaller("SupportUtil", "installPackage || apkFilePath || " + fileUrl);
        this.installCallback = installCallback;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageInstaller packageInstaller = packageManager.getPackageInstaller();
                // A full-install session; its id is later used as the PendingIntent request code.
                int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                PackageInstaller.Session session = packageInstaller.openSession(sessionId);
                File file = new File(fileUrl);
                // If the path is not a regular file the size stays 0, and the FileInputStream
                // below throws, which reports -10000.
                long sizeBytes = 0;
                if (file.isFile()) {
                    sizeBytes = file.length();
                }
                InputStream in = new FileInputStream(fileUrl);
                OutputStream out = session.openWrite("PackageInstaller", 0, sizeBytes);
                byte[] buffer = new byte[65536];
                int c;
                while ((c = in.read(buffer)) != -1) {
                    out.write(buffer, 0, c);
                }
                session.fsync(out);
                in.close();
                out.close();
                // The intent carries the install action that the receiver uses to tell an install
                // result from an uninstall result.
                PendingIntent sender = PendingIntent.getBroadcast(Global.getApp(), sessionId, new Intent("com.tencent.appstore.install.complate"), PendingIntent.FLAG_UPDATE_CURRENT);
                session.commit(sender.getIntentSender());
                session.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (this.installCallback != null) {
                this.installCallback.onInstallComplete(pkg, -10000);
                this.installCallback = null;
            }
        }
    }

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status defaults to -10000, which the mapping below also treats as failure.
            final int retVal = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -10000);
            String localPackageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            LogUtils.logWithCaller("SupportUtil", "onReceive " + intent.getAction() + " retVal=" + retVal + ";  localPackageName=" + localPackageName);
            // Any other action, here only the uninstall action, falls through to the uninstall
            // branch.
            if ("com.tencent.appstore.install.complate".equals(intent.getAction())) {//安装包
                if (installCallback != null) {
                    // Any status other than STATUS_SUCCESS, including a pending user action, is
                    // reported as -10000.
                    installCallback.onInstallComplete(localPackageName, retVal == PackageInstaller.STATUS_SUCCESS ? 1 : -10000);
                    installCallback = null;
                }
            } else {//卸载
                if (uninstallCallback != null) {
                    uninstallCallback.onUninstallComplete(localPackageName, retVal == PackageInstaller.STATUS_SUCCESS ? 1 : -10000);
                    uninstallCallback = null;
                }
            }
        }
    };


}
