/*
 * Runs the self-update from the check to a finished download. checkForUpdate starts
 * SelfUpdateActivity, and the test builds that activity from the recorded intent. The test then
 * waits for the offer's texts, clicks the update button and waits for the status to read as
 * installing. Finally it finds the download by the ticket that SelfUpdateManager keeps. It checks
 * that the file on disk has the same MD5 as the version-2 APK the server serves.
 */
package com.tencent.appstore.selfupdate;

import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.download.core.util.DigestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The store's self-update: the catalog holds a newer store version (2, forced; the app is 1), so
 * the check opens /main/selfupdate, which offers it and, on "update now", downloads the server's
 * APK and hands it to the installer. The class has a sandbox of its own (the screen opens once per
 * process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.selfupdate"})
public class SelfUpdateManagerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aNewerStoreVersionIsOfferedAndDownloaded() throws Exception {
        // The network is set to Wi-Fi before the check runs.
        StubServerRule.network(ConnectivityManager.TYPE_WIFI, false);

        SelfUpdateManager.getInstance().checkForUpdate();
        final SelfUpdateActivity activity = Robolectric.buildActivity(SelfUpdateActivity.class,
                started(SelfUpdateActivity.class)).setup().get();
        final View page = activity.getWindow().getDecorView();
        // The title, the notes and the update button label must all render before the button is
        // clicked.
        waitForTexts(page, "New store version", "Faster pages and fixes", "立即更新");

        activity.findViewById(R.id.ms).performClick();
        // The test waits for the installing status, which comes after the download, before reading
        // the download record.
        waitFor(() -> "安装中".equals(((TextView) activity.findViewById(R.id.mn)).getText().toString()));
        DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(
                SelfUpdateManager.getInstance().getUpdateInfo().downloadInfo.downloadTicket);
        assertEquals(2, info.versionCode);
        assertEquals("com.nbc.appstore", info.packageName2);
        // Hashing both the served bytes and the saved file compares the whole content, so a
        // partial or different file fails the test.
        assertEquals(DigestUtil.md5(stub.server.apk("com.nbc.appstore", 2)),
                DigestUtil.md5(Files.readAllBytes(Paths.get(info.getFilePath()))));
    }
}
