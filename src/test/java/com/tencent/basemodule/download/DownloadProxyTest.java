/*
 * Drives downloads end to end. Each test builds a SimpleAppModel, turns it into a DownloadInfo,
 * starts it through DownloadMiddleResolver or DownloadProxy, and polls with waitFor until the info
 * reaches the expected state. Meanwhile a local FileServer serves the bytes and records every
 * request line. setUp puts the application context into Global and DownloadManager, sets the
 * network type to wifi through StubServerRule, and waits for DownloadProxy to report itself
 * initialized before any test starts a task. The tests cover a full download and its deletion, a
 * pause and resume across a rebuilt set of singletons, a patch merged into a new APK, and a booked
 * download that fails.
 */
package com.tencent.basemodule.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.download.proxy.DownloadInfoProxy;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.download.DownloadManager;
import com.tencent.download.FileServer;
import com.tencent.download.core.DownloaderFactory;
import com.tencent.download.core.util.DigestUtil;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Downloads as the app starts them (DownloadMiddleResolver / DownloadProxy with a DownloadInfo made
 * from a SimpleAppModel), served over HTTP on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadProxyTest {

    private FileServer server;
    /**
     * Every status the listener hears, in arrival order. The list is synchronized because the test
     * thread reads it while the listener may add to it from another thread.
     */
    private final List<DownloadStatus> statuses = Collections.synchronizedList(new ArrayList<DownloadStatus>());
    private final DownloadStateNotifier.DownloadStateListener stateListener =
            new DownloadStateNotifier.DownloadStateListener() {
                @Override
                public void onStateChanged(String ticket, DownloadStatus status) {
                    statuses.add(status);
                }
            };

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Global.setApp(RuntimeEnvironment.getApplication());
        DownloadManager.getInstance().setAppContext(app);
        StubServerRule.network(ConnectivityManager.TYPE_WIFI, false);
        // The result is discarded, so this call only makes sure the MessageHandler instance exists
        // before downloads start.
        MessageHandler.getInstance();
        server = new FileServer();
        // DownloadProxy sets initialized asynchronously; starting a download before it is true
        // would race its start-up.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadProxy.getInstance().initialized;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fixed seed gives the same bytes on every run, and each test uses its own seed, so the
     * served files differ from each other.
     */
    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    /**
     * Reads the whole file into memory and hashes it. The int cast limits this to files under 2
     * GB, far above the few hundred KB used here.
     */
    private static String md5(String path) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(path, "r");
        byte[] data = new byte[(int) raf.length()];
        raf.readFully(data);
        raf.close();
        return DigestUtil.md5(data);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // One deadline 20 seconds ahead. Each pass idles the main looper so callbacks posted there
        // run, then sleeps 20 ms so background download threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Callable<Boolean> inState(final DownloadInfo info, final DownloadState state) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return info.state == state;
            }
        };
    }

    /**
     * appId comes from the package name's hash and apkId is one more. The served URL goes into
     * screenshots, and localSize carries the file length the test serves.
     */
    private SimpleAppModel model(String pkg, int size, String url) {
        SimpleAppModel model = new SimpleAppModel();
        model.packageName = pkg;
        model.appId = Math.abs(pkg.hashCode());
        model.apkId = model.appId + 1;
        model.minSdk = 2;
        model.apkSignature = "App " + pkg;
        model.localSize = size;
        model.screenshots = new ArrayList<String>(Collections.singletonList(url));
        return model;
    }

    @Test
    public void appDownloadEndsAsTheServedFile() throws Exception {
        byte[] data = bytes(300 * 1024, 1);
        server.files.put("/one.apk", data);
        // The nanoTime suffix gives each run a new package name.
        String pkg = "com.example.one" + System.nanoTime();
        final DownloadInfo info = DownloadInfo.createFromModelWithFlags(model(pkg, data.length, server.url("/one.apk")), null,
                stateListener);

        DownloadMiddleResolver.getInstance().startDownload(info);
        // settled: the task is done and the last state its listener heard is DOWNLOADED
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.state == DownloadState.SUCC && !statuses.isEmpty()
                        && statuses.get(statuses.size() - 1) == DownloadStatus.DOWNLOADED;
            }
        });

        assertEquals(DigestUtil.md5(data), md5(info.getFilePath()));
        assertEquals(data.length, info.response.length);
        assertTrue(statuses.contains(DownloadStatus.DOWNLOADING));
        DownloadInfo stored = null;
        // Scans every stored row for the matching ticket. If none matches, stored stays null and
        // the next assertion fails with a NullPointerException.
        for (DownloadInfo row : DownloadInfoProxy.getInstance().getDownloadInfos()) {
            if (row.downloadTicket.equals(info.downloadTicket)) {
                stored = row;
            }
        }
        assertEquals(DownloadState.SUCC, stored.state);

        // deleting the task takes its file with it
        DownloadProxy.getInstance().deleteDownloadInfo(info.downloadTicket, true);
        // The path is captured in a final local so the anonymous Callable can read it.
        final String path = info.getFilePath();
        // The file is removed asynchronously, so the test polls until it is gone before checking
        // that the ticket is no longer known.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(path).exists();
            }
        });
        assertNull(DownloadProxy.getInstance().getInfoByTicket(info.downloadTicket));
    }

    @Test
    public void pausedDownloadIsRestoredAfterARestartAndResumesFromItsOffset() throws Exception {
        byte[] data = bytes(200 * 1024, 2);
        server.files.put("/two.apk", data);
        // A 20 ms pause between chunks slows the transfer so that the pause lands partway through
        // the file.
        server.chunkDelayMillis = 20;
        String pkg = "com.example.two" + System.nanoTime();
        final DownloadInfo info = DownloadInfo.createFromModel(model(pkg, data.length, server.url("/two.apk")), null);
        DownloadMiddleResolver.getInstance().startDownload(info);
        // Pausing only after some bytes have arrived ensures there is a partial offset to resume
        // from.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.response.length > 0;
            }
        });
        DownloadMiddleResolver.getInstance().pauseDownload(info.downloadTicket);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // USER_PAUSED alone is not enough, because the task may still be running and
                // writing. Waiting until DownloadManager no longer lists it makes the temp file
                // length final.
                return info.state == DownloadState.USER_PAUSED
                        && !DownloadManager.getInstance().isTaskRunning(info.getUpdateType(), info.downloadTicket);
            }
        });
        // The partial data sits at the temp path plus ".yyb", and its length is the offset the
        // resumed request must start from.
        final long offset = new File(info.getTempPath() + ".yyb").length();
        assertTrue(offset > 0 && offset < data.length);

        // a new process: the downloader and the proxy start again from what is stored
        restart();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadProxy.getInstance().initialized;
            }
        });
        final DownloadInfo restored = DownloadProxy.getInstance().getInfoByTicket(info.downloadTicket);
        // The restored info must be a different object built from storage, not the one the old
        // proxy cached.
        assertTrue(restored != info);
        assertEquals(DownloadState.USER_PAUSED, restored.state);
        assertEquals(offset, restored.response.length);

        // The delay is dropped so the rest of the file arrives quickly.
        server.chunkDelayMillis = 0;
        DownloadMiddleResolver.getInstance().resumeDownload(restored);
        waitFor(inState(restored, DownloadState.SUCC));
        // The last request must be a range request from the saved offset; for example, after 51200
        // stored bytes it reads "/two.apk bytes=51200-".
        assertEquals("/two.apk bytes=" + offset + "-", server.requests.get(server.requests.size() - 1));
        assertEquals(DigestUtil.md5(data), md5(restored.getFilePath()));
    }

    /**
     * First idles the DownLogicHandler looper so pending download work runs before state is torn
     * down. Then it clears the static massDownloader and DownloadManager's initialized flag by
     * reflection, and drops the proxy and resolver instances so their next getInstance rebuilds
     * them from storage.
     */
    private static void restart() throws Exception {
        shadowOf(HandlerUtil.getHandler(HandlerUtil.HandlerType.DownLogicHandler).getLooper()).idle();
        set(DownloaderFactory.class, null, "massDownloader", null);
        set(DownloadManager.class, DownloadManager.getInstance(), "initialized", false);
        DownloadProxy.instance = null;
        DownloadMiddleResolver.instance = null;
    }

    /**
     * Sets a possibly private field by reflection; pass null as target for a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void patchUpdateMergesIntoTheNewApk() throws Exception {
        String pkg = "com.example.three" + System.nanoTime();
        byte[] oldApk = bytes(120 * 1024, 3);
        byte[] newApk = oldApk.clone();
        // newApk equals oldApk except for 2000 other bytes at offset 5000, so the patch stays much
        // smaller than the 120 KB file.
        System.arraycopy(bytes(2000, 4), 0, newApk, 5000, 2000);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // Writes a binary diff that turns oldApk into newApk; it is served as the patch file.
        Diff.diff(oldApk, newApk, patch);
        server.files.put("/three.patch", patch.toByteArray());

        // the installed old version, as the inventory of installed apps knows it
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(installed);
        out.write(oldApk);
        out.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 1;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = installed.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        LocalApkInfo local = ApkUtil.getInstalledApkInfo(pkg);
        // The channel is set to the same string as sllPatchMd5 below.
        local.apkChannel = "cafe";
        ApkResourceManager.getInstance().apkInfoMap.put(pkg, local);

        // The full-APK URL names a path the server never holds, so a correct result can come only
        // from the patch. The first-request assertion at the end confirms this.
        SimpleAppModel model = model(pkg, newApk.length, server.url("/unused.apk"));
        model.hasGift = true;
        model.apkUrls = new ArrayList<String>(Collections.singletonList(server.url("/three.patch")));
        model.remoteSize = patch.size();
        model.patchFormat = 32;
        model.sllVersionCode = 1;
        model.sllVersionName = "1.0";
        model.sllPatchMd5 = "cafe";
        DownloadInfo info = DownloadInfo.createFromModel(model, null);
        // Confirms the model is taken as a patch update before the download starts.
        assertTrue(info.isSllApk());

        DownloadMiddleResolver.getInstance().startDownload(info);
        waitFor(inState(info, DownloadState.SUCC));

        // After the merge, the info's file path is the full APK path rather than the patch.
        assertEquals(info.getFullFilePath(), info.getFilePath());
        assertEquals(DigestUtil.md5(newApk), md5(info.getFilePath()));
        // The first request fetched the patch from byte 0.
        assertEquals("/three.patch bytes=0-", server.requests.get(0));
    }

    @Test
    public void bookedDownloadThatFailsEndsAsFailed() throws Exception {
        server.files.put("/four.apk", bytes(100 * 1024, 5));
        // the server is down for a while
        server.failStatus = 503;
        String pkg = "com.example.four" + System.nanoTime();
        DownloadInfo info = DownloadInfo.createFromModel(model(pkg, 100 * 1024, server.url("/four.apk")), null);
        // Marks the info with the booked no-wifi scene before the start.
        info.uiType = SimpleDownloadInfo.DownloadScene.WISE_NO_WIFI_BOOKING_DOWNLOAD;

        // started as booked, as the booking's own start does (the resolver's start makes it normal)
        DownloadProxy.getInstance().startDownload(info);
        // Success here means the info reached FAIL within the waitFor limit while the server
        // answered 503.
        waitFor(inState(info, DownloadState.FAIL));
    }
}
