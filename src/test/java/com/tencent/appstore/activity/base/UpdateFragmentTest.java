/*
 * Installs three catalog packages through Robolectric's package manager and waits for
 * ApkResourceManager to record them. It then opens ManagerActivity on its update page and follows
 * one app through ignore, un-ignore in UpdateIgnoreActivity, and update all. The ManagerActivity
 * view stays alive while UpdateIgnoreActivity runs, so the un-ignore shows up as its list growing
 * back to two. Last, StubServerRule's file log and the downloaded bytes show that a patch was
 * fetched instead of the full APK.
 */
package com.tencent.appstore.activity.base;

import static com.tencent.appstore.activity.Screens.clickText;
import static com.tencent.appstore.activity.Screens.findText;
import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.ManagerActivity;
import com.tencent.appstore.activity.UpdateIgnoreActivity;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.download.core.util.DigestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The update tab of the download manager (/main/manager, jump_page 1): the installed versions go to
 * the stand-in server, apps with a newer catalog version are listed; ignoring one moves it to the
 * ignored list (UpdateIgnoreActivity), un-ignoring brings it back, and "update all" starts their
 * downloads. The class has a sandbox of its own, so no update state is left from other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", instrumentedPackages = {"com.tencent.appstore.manager.update"})
public class UpdateFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void newerCatalogVersionsAreListedIgnoredRestoredAndUpdated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServerRule.network(ConnectivityManager.TYPE_WIFI, false);
        // older versions of two catalog apps (catalog: 7 and 2) and the catalog's version of a third,
        // installed after the inventory's first scan; the package events hash their APKs (the
        // cut-EOCD MD5 that a patch is checked against)
        waitFor(() -> ApkResourceManager.loaded);
        // Installed 5 against catalog 7 and 1 against catalog 2 are older, so both should be
        // listed. chessmaster, at its catalog version, must not be.
        install("com.nbc.demo.sudoku", 5);
        install("com.nbc.demo.wordhunt", 1);
        install("com.nbc.demo.chessmaster", 3);
        // A non-empty apkChannel for sudoku is the sign that its package event has been processed
        // before the update page asks the server.
        waitFor(() -> !TextUtils.isEmpty(ApkResourceManager.getInstance().getApkInfo("com.nbc.demo.sudoku").apkChannel));

        // jump_page 1 opens the manager on its update page.
        Intent intent = new Intent(app, ManagerActivity.class).putExtra("jump_page", 1);
        final View page = Robolectric.buildActivity(ManagerActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        // Either order is accepted, because the test does not fix the order in which the two
        // updates are listed.
        waitFor(() -> textsOf(page, R.id.qr).equals(Arrays.asList("Sudoku Daily", "Word Hunt"))
                || textsOf(page, R.id.qr).equals(Arrays.asList("Word Hunt", "Sudoku Daily")));

        // ignore: the app leaves the list and the footer counts it
        View sudoku = row(page, "Sudoku Daily");
        // Clicks the R.id.qv view inside the Sudoku row; row climbs from the name text to the
        // ancestor that holds that view.
        sudoku.findViewById(R.id.qv).performClick();
        waitFor(() -> textsOf(page, R.id.qr).equals(Arrays.asList("Word Hunt")));
        // The footer text carries the ignored count, here 1.
        waitForTexts(page, "已忽略的更新（1）");

        // the footer opens the ignored updates; un-ignore there brings the app back
        clickText(page, "已忽略的更新（1）");
        // started returns the intent the footer click started, and the activity is built from it
        // by hand so that it actually runs.
        final View ignored = Robolectric.buildActivity(UpdateIgnoreActivity.class, started(UpdateIgnoreActivity.class))
                .setup().get().getWindow().getDecorView();
        waitFor(() -> textsOf(ignored, R.id.qr).equals(Arrays.asList("Sudoku Daily")));
        row(ignored, "Sudoku Daily").findViewById(R.id.qv).performClick();
        waitFor(() -> textsOf(ignored, R.id.qr).isEmpty());
        // The first page must pick up the un-ignore and list both apps again. Only the count is
        // checked, since the order may vary.
        waitFor(() -> textsOf(page, R.id.qr).size() == 2);

        // update all (on Wi-Fi: confirm) starts the downloads of both
        page.findViewById(R.id.r1).performClick();
        // On Wi-Fi, update all asks for confirmation first; the positive button of the newest
        // dialog confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_layout).performClick();
        // Both tasks must exist before their versions are read; otherwise download returns null
        // and the asserts below would throw.
        waitFor(() -> download("com.nbc.demo.sudoku") != null && download("com.nbc.demo.wordhunt") != null);
        // The tasks carry the catalog versions, 7 and 2, not the installed 5 and 1.
        assertEquals(7, download("com.nbc.demo.sudoku").versionCode);
        assertEquals(2, download("com.nbc.demo.wordhunt").versionCode);

        // the installed 5 is the server's own: the update downloads the patch from 5 to 7, not the
        // APK, and merges it into the catalog's APK of 7
        waitFor(() -> download("com.nbc.demo.sudoku").state == DownloadState.SUCC);
        // The server's file log must hold the patch from 5 to 7 and not the full APK of 7.
        assertTrue(stub.server.files().contains("/patch/com.nbc.demo.sudoku/5-7.patch"));
        assertFalse(stub.server.files().contains("/apk/com.nbc.demo.sudoku/7.apk"));
        // The merged file's MD5 must equal that of the server's APK of 7, so patching from the
        // installed 5 rebuilt it byte for byte.
        assertEquals(DigestUtil.md5(stub.server.apk("com.nbc.demo.sudoku", 7)),
                DigestUtil.md5(Files.readAllBytes(new File(download("com.nbc.demo.sudoku").getFilePath()).toPath())));
    }

    /** The system installs a version of a catalog app (the server's own APK, signed) and reports it. */
    private void install(String pkg, int versionCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The APK bytes go to a temp file so that sourceDir points at a real, readable file.
        File apk = File.createTempFile(pkg, ".apk");
        Files.write(apk.toPath(), stub.server.apk(pkg, versionCode));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // versionName is derived from the code: 5 gives "1.5".
        info.versionName = "1." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        // Registers the package with Robolectric's package manager; the broadcast then reports it
        // as added to any package receiver.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Returns only once the inventory has an entry for the package, so callers can rely on it.
        waitFor(() -> ApkResourceManager.getInstance().getApkInfo(pkg) != null);
    }

    private static DownloadInfo download(String pkg) {
        List<DownloadInfo> infos = DownloadProxy.getInstance().findApkInfosByPackage(pkg);
        // Returns the first task for the package, or null when the proxy gives null or an empty
        // list.
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    /** The update row showing the app's name. */
    private static View row(View page, String name) {
        View view = findText(page, name);
        // The name must sit inside a row that holds R.id.qv; the loop stops at the nearest such
        // ancestor.
        while (view.findViewById(R.id.qv) == null) {
            view = (View) view.getParent();
        }
        return view;
    }
}
