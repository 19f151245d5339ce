/*
 * Builds a finished APK download by hand, caches it in DownloadProxy, reports its state, and
 * checks that this ends in an ACTION_VIEW intent for the package installer. The intent must carry
 * a content URI and a read grant. The data partition is pointed at a cache folder with registered
 * free space so the install checks find room. The test polls for InstallManager.instance before
 * notifying, because start-up creates that manager on its own schedule.
 */
package com.tencent.basemodule.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * A finished download (message 1006, with auto-install on) passes the install checks and starts
 * the system installer with a FileProvider URI of the file. The class has a sandbox of its own (its
 * instrumentedPackages differ from the other tests'), so the managers start as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.basemodule.install"})
public class InstallManagerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void finishedDownloadOpensTheSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's data partition, with room for the install
        File data = new File(app.getCacheDir(), "data");
        data.mkdirs();
        // Replaces the static data directory by reflection so Environment reports this folder;
        // ShadowStatFs then gives it the block counts below.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        // The total, free and available block counts are all 100000, so the folder reads as empty
        // with room to spare.
        ShadowStatFs.registerStats(data, 100000, 100000, 100000);
        // a finished download: the signed APK as the stand-in server serves it
        File apk = new File(FileUtil.getApkDir(), "com.example.install_5.apk");
        // The file name follows package_version.apk and matches the package and version set on the
        // info below.
        Files.write(apk.toPath(), stub.server.apk("com.example.install", 5));

        // the finished download, as DownloadProxy keeps it
        DownloadInfo info = new DownloadInfo();
        info.downloadTicket = "com.example.install";
        info.packageName2 = "com.example.install";
        info.versionCode = 5;
        info.sourceUrl = "Install Example";
        info.filePath = apk.getAbsolutePath();
        info.updateTime = apk.length();
        info.fileType = SimpleDownloadInfo.FileType.APK;
        info.state = SimpleDownloadInfo.DownloadState.SUCC;
        DownloadProxy.getInstance().cacheInfo(info);

        // the downloader reports it finished (message 1006) to the install manager the start-up made
        long end = System.currentTimeMillis() + 15000;
        while (InstallManager.instance == null) {
            assertTrue("no install manager", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Notifying with the SUCC state already set on the info is what starts the install path.
        DownloadProxy.getInstance().notifyStateChanged(info, info.state);

        // Each pass idles the main looper so work posted there can run and start the activity.
        while (shadowOf(app).peekNextStartedActivity() == null) {
            assertTrue("no installer started", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.oem.appstore.fileprovider", uri.getAuthority());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the provider's root path maps the URI onto the downloaded file
        assertEquals("/root" + apk.getCanonicalPath(), uri.getPath());
    }
}
