/*
 * Checks both red-dot managers against state written straight into the app's stores. The
 * download-centre test waits for DownloadProxy to load and saves a paused download. It then turns
 * the dot off and on again through onRedDotClicked and the click date stored under pause_type. The
 * tab test gives EntranceRedDotManager a server dot for entrance type 2, then checks three cases.
 * A click in RedDotSettings hides the dot, a new dot shows again, and a one-second lifetime runs
 * out in real time.
 */
package com.tencent.appstore.manager.reddot;

import static com.tencent.appstore.manager.timerjob.JobAlarms.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.protocol.jce.EntranceSeven;
import com.tencent.protocol.jce.RedDot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Red dots: the download centre's for a paused download until it is clicked that day, and a
 * tab's for the server's dot until it is clicked or its end time passes. The class has a sandbox
 * of its own (its instrumentedPackages differ), as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.manager.reddot.RedDotConfig"})
public class RedDotManagerTest {

    // whatever the app sends on its own (update checks, network events) goes to the stand-in server
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void downloadCentreDotShowsForAPausedDownloadUntilClickedThatDay() throws Exception {
        // The dot is read only once the proxy has loaded, so a false result cannot come from
        // downloads that have not been read yet.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadProxy.getInstance().initialized;
            }
        });
        RedDotManager dots = RedDotManager.getInstance();
        assertFalse(dots.showRedDot());

        SimpleAppModel model = new SimpleAppModel();
        model.packageName = "com.nbc.demo.chessmaster";
        model.apkId = 101;
        model.appId = 101003;
        model.minSdk = 3;
        DownloadInfo paused = DownloadInfo.createFromModel(model, null);
        paused.state = DownloadState.PAUSED;
        // Saving a single PAUSED download is enough to turn the dot on.
        DownloadProxy.getInstance().saveInfo(paused);
        assertTrue(dots.showRedDot());

        // A click records today's date, which hides the dot until the stored date differs from
        // today.
        dots.onRedDotClicked();
        assertFalse(dots.showRedDot());
        // clicked yesterday: it shows again today
        Settings.get().setAsync("pause_type", RedDotManager.toDateInt(System.currentTimeMillis() - 24 * 3600 * 1000L));
        assertTrue(dots.showRedDot());
    }

    @Test
    public void tabDotShowsForANewDotUntilClickedOrItsEndTime() throws Exception {
        EntranceRedDotManager tabs = EntranceRedDotManager.getInstance();
        EntranceSeven rank = new EntranceSeven();
        rank.type = 2;
        // The second argument is the dot's lifetime in seconds, as the one-second dot below shows,
        // so this dot lasts an hour.
        rank.redDot = new RedDot(7, 3600);
        assertTrue(tabs.tryShowRedDot(rank, 0, -1));

        // Marking type 2 clicked hides dot 7 from then on.
        RedDotSettings.getInstance().markClicked(2);
        assertFalse(tabs.tryShowRedDot(rank, 0, -1));

        // the server's next dot, shown for one second
        rank.redDot = new RedDot(8, 1);
        // Dot 8 differs from the clicked dot 7, so it shows despite the earlier click.
        assertTrue(tabs.tryShowRedDot(rank, 0, -1));
        // 1100 ms passes the one-second lifetime with 100 ms to spare.
        Thread.sleep(1100);
        assertFalse(RedDotSettings.getInstance().isRedDotVisible(2));
    }
}
