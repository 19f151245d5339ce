package com.tencent.basemodule.st.wsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.basemodule.db.download.table.SimpleLogTable;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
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

    private static int storedRecords() {
        int count = 0;
        for (SimpleLogRecord record : SimpleLogTable.getInstance().loadLogRecords(100, null)) {
            count += record.payloads.size();
        }
        return count;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the pipeline's handlers post with delays: let the simulated clock move on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void clicksGoAtOnceAndStoredRecordsGoBatchedOnTheNextUpload() throws Exception {
        StatReporter.reportCommon(StInfoFactory.newClick(2000, 1, 1, 1, 0, 0, 1, null));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stub.server.statCount() == 1;
            }
        });

        for (int i = 0; i < 3; i++) {
            StatReporter.reportNetworkStatus();
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return storedRecords() == 3;
            }
        });
        assertEquals(1, stub.server.statCount());

        StatCenter.getInstance().reportNonRealTime(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stub.server.statCount() == 2 && storedRecords() == 0;
            }
        });
    }
}
