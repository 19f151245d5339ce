/*
 * Drives the stat reporting pipeline against the rule's server. StatHelper and StatReporter queue
 * reports; records that are not sent at once land in SimpleLogTable, and
 * StatCenter.reportNonRealTime(true) pushes what is stored. The server side is read through
 * stats(), commands() and statCount() and steered with failCommand, while storedRecords counts the
 * payloads still in the table. Pipeline work is time-driven, so every check polls through waitFor.
 * A separate test moves a row of the old DownloadStatInfoTable into StatInfoDaoProxy.
 */
package com.tencent.basemodule.st.wsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.db.download.proxy.StatInfoDaoProxy;
import com.tencent.basemodule.db.download.table.DownloadStatInfoTable;
import com.tencent.basemodule.db.download.table.SimpleLogTable;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoV2;
import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemStatItem;
import com.tencent.protocol.jce.StatAppInstall;
import com.tencent.protocol.jce.StatUserAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Clicks and the other timely types go to the server (command 3012) at once; the network-status
 * type is stored in st_data and goes out, batched, with the next non-real-time upload, which then
 * deletes what it sent. The class has a sandbox of its own (its instrumentedPackages differ), so
 * no stat records or buffers are left over from other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = {"com.tencent.basemodule.st.wsd"})
public class StatPipelineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    // Counts payloads rather than rows, since one SimpleLogRecord can hold several; three stored
    // network statuses therefore give 3 however they are grouped.
    private static int storedRecords() {
        int count = 0;
        for (SimpleLogRecord record : SimpleLogTable.getInstance().loadLogRecords(100, null)) {
            count += record.payloads.size();
        }
        return count;
    }

    // Polls for up to 30000 ms. Each round moves the main looper 100 ms of simulated time forward
    // instead of only running what is already due, then sleeps 50 ms in real time.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the pipeline's handlers post with delays: let the simulated clock move on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The structs received in items of the type, each decoded from its Base64 record. */
    private <T extends JceStruct> List<T> received(int type, Class<T> struct) throws Exception {
        List<T> out = new ArrayList<T>();
        for (OemStatItem item : stub.server.stats()) {
            // Items of any other type contribute an empty list, so they are skipped without a
            // separate branch.
            for (String record : item.type == type ? item.records : new ArrayList<String>()) {
                // Class.newInstance needs an accessible no-argument constructor on struct.
                T decoded = struct.newInstance();
                // Each record is Base64 text, decoded with flag 2 and then read as a JCE struct
                // into the fresh instance.
                decoded.readFrom(new JceInputStream(Base64Util.decode(record, 2)));
                out.add(decoded);
            }
        }
        return out;
    }

    @Test
    public void userActionsAndInstallStructsReachTheServerAsRecordsAlsoAfterAFailedUpload() throws Exception {
        // -1 makes the stat report command fail; the later call with 0 lets it succeed again.
        stub.server.failCommand(JceCmd._OemStatReport, -1);
        // The first argument, 2000, comes back as the scene of the decoded StatUserAction.
        STInfoV2 tab = new STInfoV2(2000, "20_001", 0, "", 200);
        StatHelper.reportUserAction(tab);
        StatAppInstall install = new StatAppInstall();
        install.packageName = "com.nbc.demo.chessmaster";
        // Type byte 5 is the type under which received() later finds this struct; the user action
        // arrives under type 6.
        StatHelper.reportStruct((byte) 5, install);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait requires both a send attempt and two stored payloads, so the next step
                // starts from a failed upload whose data was kept.
                return stub.server.commands().contains(JceCmd._OemStatReport) && storedRecords() == 2;
            }
        });

        stub.server.failCommand(JceCmd._OemStatReport, 0);
        // With the command succeeding again, the non-real-time upload sends the stored payloads.
        StatCenter.getInstance().reportNonRealTime(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return received(6, StatUserAction.class).size() == 1 && received(5, StatAppInstall.class).size() == 1;
            }
        });
        assertEquals(2000, received(6, StatUserAction.class).get(0).scene);
        assertEquals("com.nbc.demo.chessmaster", received(5, StatAppInstall.class).get(0).packageName);
    }

    @Test
    public void anOldStatRowWithoutAnAppModelMovesToTheNewDatabase() {
        DownloadStatInfoTable table = new DownloadStatInfoTable();
        ContentValues row = new ContentValues();
        // Only the ticket column is filled, so the row has no app model, and loadFromOldDb must
        // still carry it over.
        row.put("stat_download_ticket", "old-ticket");
        table.getDatabase().getWritableWrapper().insert(table.getTableName(), null, row);

        StatInfoDaoProxy.loadFromOldDb();
        assertNotNull(StatInfoDaoProxy.getInstance().getStatInfo("old-ticket"));
    }

    @Test
    public void clicksGoAtOnceAndStoredRecordsGoBatchedOnTheNextUpload() throws Exception {
        // A click for scene 2000 is sent at once, so one stat reaches the server without any
        // upload call.
        StatReporter.reportCommon(StInfoFactory.newClick(2000, 1, 1, 1, 0, 0, 1, null));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stub.server.statCount() == 1;
            }
        });

        for (int i = 0; i < 3; i++) {
            // Each network-status report is stored rather than sent.
            StatReporter.reportNetworkStatus();
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return storedRecords() == 3;
            }
        });
        // statCount is still 1 after the three are stored, which shows none of them went out.
        assertEquals(1, stub.server.statCount());

        StatCenter.getInstance().reportNonRealTime(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The three stored payloads raise statCount by one, not three, and the upload
                // leaves the table empty.
                return stub.server.statCount() == 2 && storedRecords() == 0;
            }
        });
    }
}
