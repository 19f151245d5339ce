/*
 * Runs real downloads through DownloadManager against a FileServer and checks the finished file,
 * the listener events and the exact HTTP requests made. Each test uses fresh tickets and a fresh
 * directory, so the manager's stored state for one task cannot affect another. Pausing leaves a
 * .bdcfg segment file beside the download, a later start with the same ticket resumes from it, and
 * success removes it.
 */
package com.tencent.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.download.core.impl.MassDownloaderImpl;
import com.tencent.download.core.util.DigestUtil;
import com.tencent.downloader.core.segment.SegmentConfig;
import com.tencent.downloader.core.segment.item.SegmentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download engine as DownloadProxy drives it: DownloadManager.startTask with a DownloadTask and
 * a listener, against files served over HTTP on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    private FileServer server;
    private File dir;

    /** Records the listener events of one task. */
    private static final class Events implements DownloadListener {
        /**
         * Callbacks arrive on the engine's threads, so the fields are volatile and the test waits
         * on these latches.
         */
        final CountDownLatch succeeded = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        final CountDownLatch progressed = new CountDownLatch(1);
        volatile CountDownLatch paused = new CountDownLatch(1);
        volatile long total;
        volatile int errorCode;
        volatile String path;

        public void onTaskStarted(int type, String ticket) {
        }

        public void onTaskSizeDetermined(int type, String ticket, long totalLength, String savePath, String contentType) {
            total = totalLength;
        }

        public void onTaskReceived(int type, String ticket, long totalLength, long receivedLength, double speed) {
            progressed.countDown();
        }

        public void onTaskSucceed(int type, String ticket, String savePath, String contentType) {
            path = savePath;
            succeeded.countDown();
        }

        public void onTaskAlreadyCompleted(int type, String ticket, String savePath) {
            path = savePath;
        }

        public void onTaskFailed(int type, String ticket, int code, byte[] extMsg, String extra) {
            errorCode = code;
            failed.countDown();
        }

        public void onTaskPaused(int type, String ticket) {
            paused.countDown();
        }

        public void onExtMsg(int type, String ticket, String extMsg) {
        }
    }

    @Before
    public void setUp() throws Exception {
        DownloadManager.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        server = new FileServer();
        // A new directory per test keeps an earlier run's file from counting as already
        // downloaded.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk" + System.nanoTime());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable for a given size.
        new Random(size).nextBytes(data);
        return data;
    }

    private static String md5(File file) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] data = new byte[(int) raf.length()];
        raf.readFully(data);
        raf.close();
        return DigestUtil.md5(data);
    }

    private DownloadTask task(String ticket, Events events, String... urls) {
        // Type 2 is also what pauseTask is called with, so the pause reaches this task.
        DownloadTask task = new DownloadTask(2, ticket, 1L, 2L, dir.getPath(), ticket + ".apk", Arrays.asList(urls));
        task.addListener(events);
        return task;
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        // Fails the test instead of hanging when an event never comes.
        assertTrue("timed out", latch.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void downloadEndsWithTheServedFile() throws Exception {
        byte[] data = bytes(100 * 1024);
        server.files.put("/a.apk", data);
        String ticket = "t" + System.nanoTime();
        Events events = new Events();

        assertTrue(DownloadManager.getInstance().startTask(task(ticket, events, server.url("/a.apk"))));
        await(events.succeeded);

        File file = new File(dir, ticket + ".apk");
        assertEquals(file.getPath(), events.path);
        assertEquals(data.length, events.total);
        assertEquals(DigestUtil.md5(data), md5(file));
        assertTrue(!new File(file.getPath() + ".yyb").exists());
        // a second start finds the task finished and does not fetch again
        Events again = new Events();
        // startTask returns false here, reports the path through onTaskAlreadyCompleted, and the
        // server log still holds only the first request.
        assertTrue(!DownloadManager.getInstance().startTask(task(ticket, again, server.url("/a.apk"))));
        assertEquals(file.getPath(), again.path);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void segmentsResumeFromTheirStoredPositions() throws Exception {
        byte[] data = bytes(900 * 1024);
        server.files.put("/c.apk", data);
        // 20 ms per 4096-byte piece stretches 900 KiB over about 4.5 s on one connection, so the
        // pause lands mid-transfer.
        server.chunkDelayMillis = 20;
        String ticket = "t" + System.nanoTime();
        Events events = new Events();
        DownloadManager.getInstance().startTask(task(ticket, events, server.url("/c.apk")));
        await(events.progressed);
        DownloadManager.getInstance().pauseTask(2, ticket);
        await(events.paused);

        // The segment state is stored as one UTF string at the start of the .bdcfg file.
        RandomAccessFile raf = new RandomAccessFile(new File(dir, ticket + ".apk.bdcfg"), "r");
        SegmentConfig cfg = new SegmentConfig(raf.readUTF());
        raf.close();
        // The saved segments must span the whole file and number more than one, so resuming is
        // tested per segment.
        assertTrue(cfg.covers(data.length) && cfg.getItems().size() > 1);
        List<String> expected = new ArrayList<String>();
        for (SegmentItem item : cfg.getItems()) {
            assertTrue(!item.isDone());
            // Each segment should resume with a Range from its current position to the byte before
            // its end; for current 100 and end 200 that is bytes=100-199.
            expected.add("/c.apk bytes=" + item.current + "-" + (item.end - 1));
        }

        server.chunkDelayMillis = 0;
        server.requests.clear();
        Events resumed = new Events();
        DownloadManager.getInstance().startTask(task(ticket, resumed, server.url("/c.apk")));
        await(resumed.succeeded);
        // Segments are fetched in parallel, so both lists are sorted before comparing.
        List<String> seen = new ArrayList<String>(server.requests);
        Collections.sort(seen);
        Collections.sort(expected);
        assertEquals(expected, seen);
        assertEquals(DigestUtil.md5(data), md5(new File(dir, ticket + ".apk")));
        assertTrue(!new File(dir, ticket + ".apk.bdcfg").exists());
    }

    @Test
    public void aFailingUrlGivesWayToTheNextOne() throws Exception {
        byte[] data = bytes(10 * 1024);
        server.files.put("/d.apk", data);
        String ticket = "t" + System.nanoTime();
        Events events = new Events();
        DownloadManager.getInstance().startTask(task(ticket, events, server.url("/gone.apk"), server.url("/d.apk")));
        await(events.succeeded);
        // The missing first URL is tried once, logged with the same open range, before the second
        // is used.
        assertEquals(Arrays.asList("/gone.apk bytes=0-", "/d.apk bytes=0-"), server.requests);
        assertEquals(DigestUtil.md5(data), md5(new File(dir, ticket + ".apk")));
    }

    @Test
    public void failuresReportTheirCode() throws Exception {
        server.files.put("/e.apk", bytes(1000));
        Events missing = new Events();
        DownloadManager.getInstance().startTask(task("t" + System.nanoTime(), missing, server.url("/none.apk")));
        await(missing.failed);
        assertEquals(404, missing.errorCode);

        Events wrongSize = new Events();
        DownloadTask task = task("t" + System.nanoTime(), wrongSize, server.url("/e.apk"));
        // A start offset the served file does not fit makes the engine's size check fail.
        task.rangeStart = 999;
        DownloadManager.getInstance().startTask(task);
        await(wrongSize.failed);
        assertEquals(MassDownloaderImpl.ERROR_SIZE_MISMATCH, wrongSize.errorCode);
    }
}
