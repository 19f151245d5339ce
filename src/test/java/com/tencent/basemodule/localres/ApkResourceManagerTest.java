/*
 * Exercises the local APK inventory through the ApkResourceManager singleton and the
 * LocalApkManager scanner. The first test waits for the start-up load and scan, writes an APK made
 * by the rule's server into FileUtil.getApkDir() and rescans, then installs and removes a package
 * through Robolectric's package manager shadow and matching broadcasts. State changes reach the
 * test through listener, which appends to states. Because the results appear asynchronously, each
 * check goes through waitFor, which polls a condition while draining the main looper. The second
 * test drives a new LocalApkManager directly and needs no waiting.
 */
package com.tencent.basemodule.localres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The installed-apps inventory and the local APK scan that the app's start-up runs
 * (ApkResourceManager.init). The class has a sandbox of its own (its instrumentedPackages differ
 * from the other tests'), so the managers start as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.basemodule.localres"})
public class ApkResourceManagerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    // Holds one "state:package:versionCode" string per listener event, for example
    // "1:com.example.added:7". Appends are synchronized on the list itself.
    private final List<String> states = new ArrayList<>();

    // Only onApkStateChanged is overridden; the other callbacks keep the adapter's behaviour.
    private final ApkResourceListener listener = new ApkResourceListener.ApkResourceListenerAdapter() {
        @Override
        public void onApkStateChanged(LocalApkInfo apkInfo, int state) {
            synchronized (states) {
                states.add(state + ":" + apkInfo.packageName + ":" + apkInfo.versionCode);
            }
        }
    };

    @Test
    public void scanFindsDownloadedApkAndInventoryFollowsPackageEvents() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ApkResourceManager manager = ApkResourceManager.getInstance();
        // the start-up has loaded the inventory and scanned the download folder
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // loaded is a static flag on the class. apkScanner is checked for null before
                // scanning is read, because it may not exist yet while start-up runs.
                return ApkResourceManager.loaded && manager.apkScanner != null && !manager.apkScanner.scanning;
            }
        });
        assertTrue(manager.getAllApkInfos().size() > 0);
        // The listener is registered only after the start-up scan has settled, so states collects
        // only the events caused below.
        manager.registerListener(listener, false);

        // an APK downloaded since (as the stand-in server serves it) is found by the next scan
        File apk = new File(FileUtil.getApkDir(), "com.example.localscan_3.apk");
        Files.write(apk.toPath(), stub.server.apk("com.example.localscan", 3));
        // The rescan's result is not ready when startScan returns, hence the poll on findApkInfo
        // that follows.
        manager.apkScanner.startScan();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return manager.findApkInfo("com.example.localscan", 3, 0) != null;
            }
        });
        LocalApkInfo scanned = manager.findApkInfo("com.example.localscan", 3, 0);
        assertEquals(apk.getAbsolutePath(), scanned.apkPath);
        assertEquals("com.example.localscan", scanned.packageName);
        // The package must be absent before the install, so the later non-null lookup shows that
        // the broadcast added it.
        assertNull(manager.getApkInfo("com.example.added"));

        // the system installs a package and reports it
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.added";
        packageInfo.versionCode = 7;
        packageInfo.versionName = "7.0";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = "com.example.added";
        packageInfo.applicationInfo.sourceDir = apk.getAbsolutePath();
        // With this flag set, the manager reports apkType 2 for the package, as the assertion
        // below expects.
        packageInfo.applicationInfo.flags = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // The shadow install only changes what the package manager returns; the
        // ACTION_PACKAGE_ADDED broadcast with a package: URI is sent here by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getApkInfo("com.example.added") != null;
            }
        });
        assertEquals(7, manager.getApkInfo("com.example.added").versionCode);
        assertEquals(2, manager.getApkInfo("com.example.added").apkType);

        // and removes it again
        shadowOf(app.getPackageManager()).deletePackage("com.example.added");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.added")));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait covers both the removal and the second listener event, so states is
                // complete before it is compared.
                return manager.getApkInfo("com.example.added") == null && states.size() == 2;
            }
        });
        // The list order is the event order: state 1 comes from the add and state 2 from the
        // remove, both carrying versionCode 7 from the PackageInfo.
        assertEquals("[1:com.example.added:7, 2:com.example.added:7]", states.toString());
    }

    @Test
    public void uninstallingAPackageKeepsItsDownloadedApk() throws Exception {
        // a downloaded APK of an installed package, auto-delete at its default (on)
        LocalApkManager scanner = new LocalApkManager();
        File apk = new File(FileUtil.getApkDir(), "com.example.kept_4.apk");
        Files.write(apk.toPath(), stub.server.apk("com.example.kept", 4));
        LocalApkInfo info = scanner.parseApkFile(apk.getAbsolutePath());
        // installed is forced to true and the entry is placed in apkInfoMap under the file's
        // absolute path by hand, so no scan is needed.
        info.installed = true;
        scanner.apkInfoMap.put(apk.getAbsolutePath(), info);

        // the package is uninstalled: the APK stays, now marked as not installed
        scanner.onPackageChanged(info.getUniqueKey(), 2);
        assertTrue(apk.exists());
        assertFalse(info.installed);
    }

    // Polls condition for up to 10000 ms and fails with "timed out" after that. Each round runs
    // the tasks due on Robolectric's main looper, where broadcasts and posted work are delivered,
    // then sleeps 20 ms so that other threads can progress.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
