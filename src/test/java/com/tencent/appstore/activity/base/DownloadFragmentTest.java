/*
 * Drives ManagerActivity with a package-name extra against StubServerRule and checks that the
 * requested app shows and that its download ends in the completed section with the expected size.
 * The activity is built with Robolectric, and waitFor then polls the view tree until the detail
 * fetch and the download have reached the screen.
 */
package com.tencent.appstore.activity.base;

import static com.tencent.appstore.activity.Screens.textsOf;
import static com.tencent.appstore.activity.Screens.waitFor;
import static com.tencent.appstore.activity.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.ManagerActivity;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.util.FileSizeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The download tab of the download manager (/main/manager): the screen restores an app it is given
 * (pkgNameList: the detail from the stand-in server, then its download), and the list shows the task
 * under its state, from downloading to downloaded with the file's size. The class has a sandbox of
 * its own, so no other download is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", instrumentedPackages = {"com.tencent.appstore.adapter.download"})
public class DownloadFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aStartedDownloadIsListedWithItsState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The network state is set before the activity is built, so the screen starts with a Wi-Fi
        // connection reported through StubServerRule.
        StubServerRule.network(ConnectivityManager.TYPE_WIFI, false);

        Intent intent = new Intent(app, ManagerActivity.class).putExtra("pkgNameList", "com.nbc.demo.sudoku");
        final View page = Robolectric.buildActivity(ManagerActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        // Polls until the texts under R.id.mw are exactly one entry, the catalog name of the
        // requested package. Comparing whole lists also proves that no other task is listed.
        waitFor(() -> textsOf(page, R.id.mw).equals(Arrays.asList("Sudoku Daily")));

        waitForTexts(page, "已下载（1）");
        // The expected size comes from the same bytes the server serves for version 7, formatted
        // with FileSizeFormatter, so no size string is hard-coded.
        String size = FileSizeFormatter.formatSize(stub.server.apk("com.nbc.demo.sudoku", 7).length);
        // Exactly one size text must show, matching the one downloaded task.
        assertEquals(Arrays.asList(size), textsOf(page, R.id.my));
    }
}
