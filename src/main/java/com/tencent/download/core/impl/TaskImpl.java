/*
 * Drives one download through its life. schedule calls launch, which makes a new Run and hands
 * execute to the owner's pool. execute calls download, which tries each candidate URL through
 * transfer, then settles the end state and notifies the listener. transfer resumes from the temp
 * file or the ".bdcfg" segment state, opens the HTTP request and hands the body to one Reader, or
 * to one Reader per unfinished segment; runReaders waits for them while it reports progress. State
 * changes happen under the task's monitor. Stopping goes through Run.stop, which sets a flag and
 * closes the open requests so blocked reads return.
 */
package com.tencent.download.core.impl;

import android.text.TextUtils;

import com.tencent.download.core.DownloadTaskListener;
import com.tencent.download.core.TaskCategory;
import com.tencent.download.core.TaskState;
import com.tencent.download.core.exception.DownloaderException;
import com.tencent.download.core.net.CancelChecker;
import com.tencent.download.core.net.request.HttpRequest;
import com.tencent.download.core.net.request.model.ByteRange;
import com.tencent.download.core.util.Logger;
import com.tencent.downloader.core.Task;
import com.tencent.downloader.core.segment.SegmentConfig;
import com.tencent.downloader.core.segment.item.SegmentItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task of MassDownloaderImpl. A run reports started, size known, progress and then completed,
 * failed or paused to the listener, all from the run's own thread.
 */
class TaskImpl implements Task {

    private static final String TAG = "MassDownloader";
    /** Files from this size on are fetched in SEGMENTS parts at once when the server takes ranges. */
    static final long SEGMENT_MIN_SIZE = 512 * 1024;
    /**
     * plan splits the length into this many equal parts, and the last part also takes the
     * remainder.
     */
    static final int SEGMENTS = 3;

    private final MassDownloaderImpl owner;
    private final int type;
    private final String key;
    private final String mainUrl;
    private final String saveDir;
    private final String fileName;
    private final long checkSize;
    /**
     * volatile, and copied into a local before each callback, so a setListener(null) from another
     * thread cannot null it between the check and the call.
     */
    private volatile DownloadTaskListener listener;

    private String label;
    private String appId;
    private String apkId;
    /**
     * Set by setFileSize and used only by getTotalLength while total is still -1.
     */
    private long expectedSize = -1;
    private String backupUrl;
    private List<String> moreUrls;
    private volatile boolean streamMode;
    private volatile boolean startOnAdd = true;
    private volatile TaskCategory category = TaskCategory.Cate_DefaultMass;

    /**
     * volatile so isRunning and the getters can read it without the lock. It moves from PENDING
     * through STARTED and DOWNLOADING to COMPLETE, FAILED, PAUSED or DELETED.
     */
    private volatile TaskState state = TaskState.PENDING;
    /**
     * True only between enqueue and launch, pause or delete. isWaiting requires it, so a task that
     * reset made PENDING does not start by itself.
     */
    private volatile boolean queued;
    private volatile boolean deleted;
    /**
     * Sticky: once a delete asks for the files to go, a later delete without files does not undo
     * it.
     */
    private volatile boolean deleteFiles;
    /**
     * The current run. Each launch replaces it, and pause and delete stop only this one.
     */
    private volatile Run run;

    /**
     * Written by the run's thread and read by the getters on any thread.
     */
    private volatile long received;
    private volatile long total = -1;
    private volatile long speed;
    private volatile int errorCode;
    private volatile String contentType;
    /**
     * The name taken from the server when no fileName was given. Later transfers and removeFiles
     * use it to find the same files.
     */
    private volatile String serverFileName;
    private volatile String reportKey;
    private volatile String reportExtra;

    TaskImpl(MassDownloaderImpl owner, int type, String key, String mainUrl, String saveDir, String fileName,
             DownloadTaskListener listener, long checkSize) {
        this.owner = owner;
        this.type = type;
        this.key = key;
        this.mainUrl = mainUrl;
        this.saveDir = saveDir;
        // An empty name counts as none, so the server's name is used instead.
        this.fileName = TextUtils.isEmpty(fileName) ? null : fileName;
        this.listener = listener;
        this.checkSize = checkSize;
    }

    /** One start of the task: its stop flag and the requests it has open. */
    private static final class Run implements CancelChecker {
        volatile boolean stopped;
        /**
         * Whether onSizeDetermined was already sent in this run. Only transfer touches it, on the
         * run's thread, so a retry on another URL does not send the event again.
         */
        boolean detected;
        /**
         * Synchronized because readers remove requests while stop iterates over them; stop holds
         * the list's lock during the iteration, as a synchronized list requires.
         */
        final List<HttpRequest> open = Collections.synchronizedList(new ArrayList<HttpRequest>());

        @Override
        public boolean isCancelled() {
            return stopped;
        }

        void stop() {
            // The flag is set before the requests are closed, so a reader woken by the close sees
            // it and reports no error.
            stopped = true;
            synchronized (open) {
                for (HttpRequest request : open) {
                    request.close();
                }
            }
        }
    }

    // ----- queue and life cycle -----

    TaskCategory getCategory() {
        return category;
    }

    synchronized boolean isWaiting() {
        // A deleted task never counts as waiting, even if it is still marked queued.
        return queued && state == TaskState.PENDING && !deleted;
    }

    synchronized void enqueue() {
        // A running or complete task is left as it is, so a second resume does not requeue it.
        // FAILED and PAUSED tasks go back to PENDING.
        if (!deleted && state != TaskState.STARTED && state != TaskState.DOWNLOADING && state != TaskState.COMPLETE) {
            state = TaskState.PENDING;
            queued = true;
        }
    }

    synchronized void launch() {
        // Only schedule calls this. STARTED is set before the thread even starts, so countRunning
        // counts the task at once and the category limit holds.
        queued = false;
        state = TaskState.STARTED;
        // The closure captures this launch's Run, so execute keeps working on it even after run is
        // replaced.
        final Run r = new Run();
        run = r;
        owner.executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(r);
            }
        });
    }

    synchronized void delete(boolean withFiles) {
        deleted = true;
        deleteFiles |= withFiles;
        queued = false;
        // Read before state becomes DELETED, because isRunning goes by state.
        boolean running = isRunning();
        state = TaskState.DELETED;
        // A running task may still be writing, so execute removes its files after the run ends. An
        // idle task loses its files now.
        if (running) {
            run.stop();
        } else if (deleteFiles) {
            removeFiles();
        }
    }

    /** Resumes the task; false when it is already complete. */
    @Override
    public boolean resume() throws DownloaderException {
        synchronized (this) {
            if (deleted) {
                throw new DownloaderException("task deleted: " + key);
            }
            if (state == TaskState.COMPLETE) {
                return false;
            }
            // A running task is left alone, and resume still returns true.
            if (!isRunning()) {
                enqueue();
            }
        }
        // Called after the task's lock is released. schedule takes the owner's lock and then each
        // task's, so holding this task's lock first would take the two locks in reverse order.
        owner.schedule();
        return true;
    }

    @Override
    public void pause() {
        boolean notify = false;
        synchronized (this) {
            // A running task is only signalled here; execute later sets PAUSED and sends
            // onRunPaused. A queued task is paused at once. Any other state changes nothing and
            // sends nothing.
            if (isRunning()) {
                run.stop();
            } else if (queued) {
                queued = false;
                state = TaskState.PAUSED;
                notify = true;
            }
        }
        // The callback runs outside the lock, so listener code can call back into the task.
        if (notify) {
            notifyPaused();
        }
    }

    @Override
    public void cancel() {
        // Cancel behaves like pause: the files and segment state stay for a later resume.
        pause();
    }

    @Override
    public synchronized void reset() {
        // Ignored while the task is running. A FAILED or PAUSED task becomes PENDING without being
        // queued, so it still needs enqueue, as resume does, before it starts.
        if (!isRunning()) {
            errorCode = 0;
            speed = 0;
            if (state == TaskState.FAILED || state == TaskState.PAUSED) {
                state = TaskState.PENDING;
            }
        }
    }

    // ----- one run -----

    private void execute(Run r) {
        DownloadTaskListener l = listener;
        // A run stopped before its thread began gets no onRunStarted.
        if (l != null && !r.stopped) {
            l.onRunStarted(this);
        }
        int result = download(r);
        boolean removeFiles;
        TaskState end;
        synchronized (this) {
            // The end state is decided under the lock, in this order: a delete wins over
            // everything; a result of 0 means complete even if a stop came too late; a stopped run
            // is paused whatever its code; anything else fails with its code. Example: a pause
            // during a read gives ERROR_CANCELLED, or a reader error, with stopped set, so the end
            // state is PAUSED.
            removeFiles = deleted && deleteFiles;
            if (deleted) {
                end = TaskState.DELETED;
            } else if (result == 0) {
                end = TaskState.COMPLETE;
            } else if (r.stopped) {
                end = TaskState.PAUSED;
            } else {
                end = TaskState.FAILED;
                errorCode = result;
            }
            speed = 0;
            state = end;
        }
        l = listener;
        // Files of a deleted task are removed outside the lock, and a deleted task gets no
        // callback.
        if (removeFiles) {
            removeFiles();
        } else if (l != null && end == TaskState.COMPLETE) {
            l.onRunCompleted(this);
        } else if (l != null && end == TaskState.PAUSED) {
            // The last byte count is sent before the pause, so the listener shows where the run
            // stopped.
            l.onBytesReceived(this);
            l.onRunPaused(this);
        } else if (l != null && end == TaskState.FAILED) {
            Logger.warn(TAG, "task failed " + key + " code " + result);
            l.onRunFailed(this);
        }
        // The state has left STARTED and DOWNLOADING, so this slot counts as free and a waiting
        // task of the same category can start.
        owner.schedule();
    }

    private void notifyPaused() {
        DownloadTaskListener l = listener;
        if (l != null) {
            l.onRunPaused(this);
        }
    }

    /**
     * Tries the URLs in turn (main URL, the extra ones, the backup), twice round, leaving out a URL
     * that answered 4xx. Local failures (size, space, file) end the run at once.
     */
    private int download(Run r) {
        List<String> urls = candidateUrls();
        if (urls.isEmpty()) {
            return MassDownloaderImpl.ERROR_NO_URL;
        }
        // Returned when every attempt ended in a network error, or when no attempt ran because the
        // run was stopped first.
        int error = MassDownloaderImpl.ERROR_NETWORK;
        Set<String> refused = new HashSet<String>();
        // Example: 3 URLs give 6 attempts, in the order 0, 1, 2, 0, 1, 2. The loop ends early on a
        // stop or a delete.
        for (int i = 0; i < urls.size() * 2 && !r.stopped && !deleted; i++) {
            String url = urls.get(i % urls.size());
            if (refused.contains(url)) {
                continue;
            }
            int code = transfer(r, url);
            // A stopped run returns whatever code it got, and execute turns that into PAUSED.
            if (code == 0 || r.stopped) {
                return code;
            }
            error = code;
            Logger.warn(TAG, "url failed " + url + " code " + code);
            // These errors come from size, disk or file trouble, which another URL would not cure.
            if (code == MassDownloaderImpl.ERROR_SIZE_MISMATCH || code == MassDownloaderImpl.ERROR_NO_SPACE
                    || code == MassDownloaderImpl.ERROR_WRITE || code == MassDownloaderImpl.ERROR_CREATE_FILE
                    || code == MassDownloaderImpl.ERROR_RENAME) {
                return code;
            }
            // A 4xx answer skips this URL in the second round; 5xx answers and network errors are
            // tried again.
            if (code >= 400 && code < 500) {
                refused.add(url);
            }
        }
        return error;
    }

    private List<String> candidateUrls() {
        // Ordered set: a duplicate is tried once, at its first position, so a backup equal to the
        // main URL adds no attempt. Null and empty entries are dropped below.
        Set<String> urls = new LinkedHashSet<String>();
        urls.add(mainUrl);
        if (moreUrls != null) {
            urls.addAll(moreUrls);
        }
        urls.add(backupUrl);
        List<String> result = new ArrayList<String>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                result.add(url);
            }
        }
        return result;
    }

    /**
     * Fetches what is missing of the file from one URL. Returns 0 when the file is complete under
     * its final name, else an error code.
     */
    private int transfer(Run r, String url) {
        // With no fileName and no name from an earlier server reply, nothing on disk can be
        // matched, so the download starts at byte 0.
        String name = fileName != null ? fileName : serverFileName;
        // Stream mode never resumes.
        SegmentConfig cfg = name == null || streamMode ? null : readConfig(name);
        long offset = 0;
        if (cfg != null) {
            // With segment state, the request covers only the first unfinished segment, from its
            // current position up to its end minus one.
            offset = firstOpen(cfg).current;
        } else if (name != null && !streamMode && workFile(name).exists()) {
            // Without segment state, the temp file's length is the resume point: with 1000 bytes
            // on disk, the request starts at byte 1000 and has no end.
            offset = workFile(name).length();
        }
        HttpRequest req = open(r, url, offset, cfg == null ? -1 : firstOpen(cfg).end - 1);
        // length is treated as the whole file's length: it is compared with checkSize, split by
        // plan, and matched against counter, which counts every byte of the file.
        long length = req.getContentLength();
        // Data on disk is thrown away when the server answers 416, when the stored segments do not
        // cover the reported length, or, without segments, when the known length is below the
        // resume offset.
        boolean stale = offset > 0 && (req.getResultCode() == 416 || req.getResultCode() == 0
                && (cfg != null ? !cfg.covers(length) : length >= 0 && offset > length));
        if (stale) {
            // What is on disk belongs to another file: start again from byte 0.
            req.close();
            discard(name);
            cfg = null;
            offset = 0;
            req = open(r, url, 0, -1);
            length = req.getContentLength();
        }
        // The nonzero code goes back to download; an HTTP status such as 404 falls in the 4xx
        // range checked there.
        if (req.getResultCode() != 0) {
            req.close();
            return req.getResultCode();
        }
        // A checkSize of 0 or -1 skips the check, and so does an unknown length.
        if (checkSize > 0 && length >= 0 && length != checkSize) {
            req.close();
            return MassDownloaderImpl.ERROR_SIZE_MISMATCH;
        }
        // The name is known only from this point; storing it lets the next URL or the next run
        // find the same temp file.
        if (name == null) {
            name = nameFromServer(req, url);
            serverFileName = name;
        }
        File work = workFile(name);
        File dir = work.getParentFile();
        // Fails only when the directory is missing and cannot be made.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            req.close();
            return MassDownloaderImpl.ERROR_CREATE_FILE;
        }
        long done = cfg != null ? doneBytes(cfg) : offset;
        // Only the bytes still missing must fit: a 10 MB file with 4 MB done needs 6 MB of usable
        // space. An unknown length skips the check.
        if (length > 0 && dir != null && dir.getUsableSpace() < length - done) {
            req.close();
            return MassDownloaderImpl.ERROR_NO_SPACE;
        }
        // Segments are set up only on a fresh, non-stream start whose first request came back
        // partial and whose length is at least 524,288 bytes. The state file is written before any
        // byte arrives, so a stop at any point can resume.
        if (cfg == null && offset == 0 && !streamMode && req.isPartial() && length >= SEGMENT_MIN_SIZE) {
            cfg = plan(length);
            if (!writeConfig(name, cfg)) {
                req.close();
                return MassDownloaderImpl.ERROR_CREATE_FILE;
            }
        }
        // Set before onSizeDetermined, so the listener reads the right totals.
        total = length;
        received = done;
        contentType = req.getHeader("Content-Type");
        if (!r.detected) {
            r.detected = true;
            // The first URL to reach this point in a run fixes the URL that getFinalUrl reports.
            reportExtra = req.getFinalUrl();
            state = TaskState.DOWNLOADING;
            DownloadTaskListener l = listener;
            if (l != null) {
                l.onSizeDetermined(this);
            }
        }

        List<Reader> readers = new ArrayList<Reader>();
        // Starts at the bytes already on disk, so it always counts the whole file and can be
        // compared with length at the end.
        AtomicLong counter = new AtomicLong(done);
        if (cfg == null) {
            // One reader for the whole body. Its item has no config and covers offset to length;
            // with an unknown length (-1) it reads until the stream ends.
            readers.add(new Reader(r, url, work, new SegmentItem(null, offset, length, length, offset), req, counter));
        } else {
            SegmentItem first = firstOpen(cfg);
            for (SegmentItem item : cfg.getItems()) {
                if (!item.isDone()) {
                    // Finished segments get no reader. The first unfinished one reuses the open
                    // request. For a new plan that request started at 0 with no end, and the
                    // reader stops at the segment's end by itself.
                    readers.add(new Reader(r, url, work, item, item == first ? req : null, counter));
                }
            }
        }
        int error = runReaders(r, readers, counter, name, cfg);
        // Saved after a failure or a stop too, so the next attempt resumes each segment. Skipped
        // for a deleted task, so removed files are not written again.
        if (cfg != null && !deleted) {
            writeConfig(name, cfg);
        }
        if (r.stopped || error != 0) {
            // A stop with no reader error still returns a nonzero code, so execute never sees 0
            // for a run that was cut off.
            return error != 0 ? error : HttpRequest.ERROR_CANCELLED;
        }
        // The stream ended early. This counts as a network error, and the next URL resumes from
        // what was saved.
        if (length >= 0 && counter.get() != length) {
            return MassDownloaderImpl.ERROR_NETWORK;
        }
        if (!streamMode) {
            File target = new File(saveDir, name);
            // An old file of the same name is deleted first, because renameTo does not replace an
            // existing file on every platform.
            if (target.exists()) {
                target.delete();
            }
            if (!work.renameTo(target)) {
                return MassDownloaderImpl.ERROR_RENAME;
            }
            // The segment state is deleted only after the rename, so a run whose rename failed can
            // still resume.
            configFile(name).delete();
        }
        // With an unknown length, total becomes the number of bytes actually read.
        total = counter.get();
        received = total;
        return 0;
    }

    /**
     * Runs the readers at once and reports progress every interval until all have ended; returns
     * the first reader's error, 0 when none failed.
     */
    private int runReaders(Run r, List<Reader> readers, AtomicLong counter, String name, SegmentConfig cfg) {
        // Each reader counts the latch down in its finally block, so the wait ends on every path.
        CountDownLatch latch = new CountDownLatch(readers.size());
        for (Reader reader : readers) {
            reader.latch = latch;
            owner.executor.execute(reader);
        }
        long lastBytes = counter.get();
        long lastTime = System.currentTimeMillis();
        boolean ended = false;
        while (!ended) {
            try {
                // Waits at most progressInterval ms; true means all readers have ended.
                ended = latch.await(owner.progressInterval, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt stops the run so the readers end; the loop keeps waiting for them.
                r.stop();
            }
            long now = System.currentTimeMillis();
            long bytes = counter.get();
            // Bytes per second over this tick: 60,000 bytes in 300 ms gives 200,000. Math.max
            // avoids a division by zero when no time has passed.
            speed = (bytes - lastBytes) * 1000 / Math.max(1, now - lastTime);
            lastBytes = bytes;
            lastTime = now;
            received = bytes;
            // Segment positions are saved on every tick, so an interrupted run resumes close to
            // where it stopped.
            if (cfg != null && !deleted) {
                cfg.downloadedLength = bytes;
                writeConfig(name, cfg);
            }
            DownloadTaskListener l = listener;
            // No progress callback is sent once the run is stopped, or while nothing has arrived.
            if (l != null && !r.stopped && bytes != 0) {
                l.onBytesReceived(this);
            }
        }
        // The first failed reader in list order decides the result, not the reader that failed
        // first in time.
        for (Reader reader : readers) {
            if (reader.error != 0) {
                return reader.error;
            }
        }
        return 0;
    }

    /** Reads one segment (or the whole body) into the work file. */
    private final class Reader implements Runnable {
        final Run r;
        final String url;
        final File file;
        final SegmentItem item;
        /**
         * Not final: a reader without a request opens its own on its own thread, so the segment
         * requests start in parallel.
         */
        HttpRequest req;
        final AtomicLong counter;
        /**
         * Set by runReaders before the reader is handed to the pool.
         */
        CountDownLatch latch;
        /**
         * 0 means no failure. The waiting thread reads it after the latch opens.
         */
        volatile int error;

        Reader(Run r, String url, File file, SegmentItem item, HttpRequest req, AtomicLong counter) {
            this.r = r;
            this.url = url;
            this.file = file;
            this.item = item;
            this.req = req;
            this.counter = counter;
        }

        @Override
        public void run() {
            RandomAccessFile raf = null;
            try {
                if (req == null) {
                    req = open(r, url, item.current, item.end - 1);
                    if (req.getResultCode() != 0) {
                        // A failed open after a stop is caused by the stop, so it is not an error.
                        error = r.stopped ? 0 : req.getResultCode();
                        return;
                    }
                }
                raf = new RandomAccessFile(file, "rw");
                // Only a fresh single-body download truncates the file. Segments share one file
                // and must keep each other's bytes.
                if (item.config == null && item.current == 0) {
                    raf.setLength(0);
                }
                // Each segment writes at its own position in the shared file.
                raf.seek(item.current);
                byte[] buf = new byte[16 * 1024];
                while (!r.stopped) {
                    // With an unknown end, each read asks for a full buffer; otherwise it asks for
                    // at most what the segment still lacks. With end 1000 and current 990, that is
                    // 10 bytes.
                    int want = item.end < 0 ? buf.length : (int) Math.min(buf.length, item.end - item.current);
                    // The segment is full. item.end is exclusive, as the range end - 1 used to
                    // open it shows.
                    if (want <= 0) {
                        break;
                    }
                    int n = req.read(buf, 0, want);
                    if (n < 0) {
                        // The stream ended. This is an error only when the request reported a
                        // code, or when the segment had a known end it did not reach. A body of
                        // unknown length ending here is normal.
                        if (!r.stopped && (req.getResultCode() != 0 || item.end >= 0)) {
                            error = req.getResultCode() != 0 ? req.getResultCode() : MassDownloaderImpl.ERROR_NETWORK;
                        }
                        break;
                    }
                    raf.write(buf, 0, n);
                    // Advanced after the write, so a saved position never counts bytes that are
                    // not yet written.
                    item.current += n;
                    counter.addAndGet(n);
                }
            } catch (FileNotFoundException e) {
                // RandomAccessFile throws this when the file cannot be opened or created.
                error = MassDownloaderImpl.ERROR_CREATE_FILE;
            } catch (IOException e) {
                // A message naming ENOSPC or no space marks a full disk; other write errors give
                // ERROR_WRITE. String.valueOf turns a null message into text, so the match cannot
                // throw.
                error = String.valueOf(e.getMessage()).matches("(?s).*(ENOSPC|No space).*") ? MassDownloaderImpl.ERROR_NO_SPACE
                        : MassDownloaderImpl.ERROR_WRITE;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                    }
                }
                if (req != null) {
                    req.close();
                    r.open.remove(req);
                }
                // Last in finally, so runReaders is released on every path, errors included.
                latch.countDown();
            }
        }
    }

    private HttpRequest open(Run r, String url, long start, long end) {
        HttpRequest req = new HttpRequest(url, null, new ByteRange(start, end), false, r);
        // Registered before the stop check, so a stop between the two is not missed: either stop
        // finds the request in the list and closes it, or this check sees the flag.
        r.open.add(req);
        if (r.stopped) {
            req.close();
        }
        req.execute();
        return req;
    }

    // ----- files and segment state -----

    /** The file being written: the temp file, or the final file in stream mode. */
    private File workFile(String name) {
        // Example: the name "a.apk" with suffix ".yyb" gives "a.apk.yyb"; in stream mode the bytes
        // go straight to "a.apk".
        return new File(saveDir, streamMode ? name : name + owner.tempSuffix);
    }

    private File configFile(String name) {
        // The segment state sits next to the temp file, for example "a.apk.bdcfg".
        return new File(saveDir, name + ".bdcfg");
    }

    private void discard(String name) {
        if (name != null) {
            workFile(name).delete();
            configFile(name).delete();
        }
    }

    private void removeFiles() {
        String name = fileName != null ? fileName : serverFileName;
        // A task that never learned a name has no files to remove.
        if (name != null) {
            discard(name);
            new File(saveDir, name).delete();
        }
    }

    /** The stored segment state, when it is readable and its temp file exists. */
    private SegmentConfig readConfig(String name) {
        File file = configFile(name);
        // Segment state without its temp file is useless, so it is ignored.
        if (!file.exists() || !workFile(name).exists()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The whole state is one string, read with readUTF and written with writeUTF.
            SegmentConfig cfg = new SegmentConfig(raf.readUTF());
            // State that does not cover its own total length, or that has no items, is ignored.
            return cfg.covers(cfg.totalLength) && !cfg.getItems().isEmpty() ? cfg : null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private boolean writeConfig(String name, SegmentConfig cfg) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(configFile(name), "rw");
            // Truncated first, so a shorter string leaves no old tail behind it.
            raf.setLength(0);
            // writeUTF throws when the encoded string is over 65,535 bytes; that case shows up
            // here as false.
            raf.writeUTF(cfg.serialize());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static SegmentConfig plan(long length) {
        SegmentConfig cfg = new SegmentConfig("");
        cfg.totalLength = length;
        List<SegmentItem> items = new ArrayList<SegmentItem>();
        // Example: 1,000,000 bytes gives parts of 333,333: [0, 333,333), [333,333, 666,666) and
        // [666,666, 1,000,000). The last part takes the extra byte.
        long part = length / SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            long start = i * part;
            long end = i == SEGMENTS - 1 ? length : start + part;
            items.add(new SegmentItem(cfg, start, end, end, start));
        }
        cfg.validate(items);
        return cfg;
    }

    private static SegmentItem firstOpen(SegmentConfig cfg) {
        for (SegmentItem item : cfg.getItems()) {
            if (!item.isDone()) {
                return item;
            }
        }
        // When every item is done, the last one is returned, so callers always get an item.
        return cfg.getItems().get(cfg.getItems().size() - 1);
    }

    private static long doneBytes(SegmentConfig cfg) {
        long done = 0;
        for (SegmentItem item : cfg.getItems()) {
            // Sums what each segment has written. Segments at 100 of [0, 333,333) and at 333,400
            // of [333,333, 666,666), with the third untouched, give 100 + 67 = 167.
            done += item.current - item.start;
        }
        return done;
    }

    /** The file name from Content-Disposition, else the last part of the URL path. */
    private String nameFromServer(HttpRequest req, String url) {
        String disposition = req.getHeader("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            // Example: attachment; filename="app.apk" gives app.apk. getName below strips any
            // directory part, so "../x.apk" becomes "x.apk".
            String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            if (!TextUtils.isEmpty(name)) {
                return new File(name).getName();
            }
        }
        // The request's final URL is used when it has one. Example: "/p/app.apk?x=1" gives
        // "app.apk".
        String path = req.getFinalUrl() != null ? req.getFinalUrl() : url;
        int q = path.indexOf('?');
        String last = new File(q >= 0 ? path.substring(0, q) : path).getName();
        // A URL with no last path part falls back to the key's hash code as decimal text.
        return TextUtils.isEmpty(last) ? String.valueOf(key.hashCode()) : last;
    }

    // ----- Task -----

    @Override
    public int getTaskId() {
        // Returns the type given at creation.
        return type;
    }

    /** The key (ticket). */
    @Override
    public String getKey() {
        return key;
    }

    /** The main URL. */
    @Override
    public String getMainUrl() {
        return mainUrl;
    }

    /** The save directory. */
    @Override
    public String getSaveDir() {
        return saveDir;
    }

    /** The file name. */
    @Override
    public String getSaveName() {
        return fileName;
    }

    /** Whether the task uses a temp file (resumable). */
    @Override
    public boolean isResumable() {
        return !streamMode;
    }

    /** Whether the task is running. */
    @Override
    public boolean isRunning() {
        return state == TaskState.STARTED || state == TaskState.DOWNLOADING;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    /** Whether the file is complete. */
    @Override
    public boolean isComplete() {
        return state == TaskState.COMPLETE;
    }

    @Override
    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /** Takes a label. */
    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /** Takes the app id (not checked). */
    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Takes the apk id. */
    @Override
    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.expectedSize = fileSize;
    }

    /** Takes the backup URL. */
    @Override
    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    /** Takes more URLs to try. */
    @Override
    public void setMoreUrls(List<String> urls) {
        this.moreUrls = urls;
    }

    /** Switches to stream mode: the final file is written directly and not resumed. */
    @Override
    public void enableStreamMode() {
        streamMode = true;
    }

    /** Takes whether the task starts as soon as it is added. */
    @Override
    public void setStartOnAdd(boolean startOnAdd) {
        this.startOnAdd = startOnAdd;
    }

    @Override
    public boolean isStartOnAdd() {
        return startOnAdd;
    }

    @Override
    public void setCategory(TaskCategory category) {
        this.category = category;
    }

    /** Bytes received. */
    @Override
    public long getReceivedBytes() {
        return received;
    }

    /** Total length, -1 while unknown. */
    @Override
    public long getTotalLength() {
        // Falls back to the size given to setFileSize, which is -1 unless set.
        return total >= 0 ? total : expectedSize;
    }

    /** Speed in bytes per second. */
    @Override
    public int getSpeed() {
        // Clamped, so a speed above the int range reads as Integer.MAX_VALUE instead of wrapping.
        return (int) Math.min(Integer.MAX_VALUE, speed);
    }

    /** The error code of the last failure. */
    @Override
    public int getLastErrorCode() {
        return errorCode;
    }

    @Override
    public int getErrorCode() {
        // Returns the same value as getLastErrorCode.
        return errorCode;
    }

    /** The file name the server gave, when the task had none. */
    @Override
    public String getServerFileName() {
        return serverFileName;
    }

    /** The content type. */
    @Override
    public String getContentType() {
        return contentType;
    }

    /** The URL the file came from. */
    @Override
    public String getFinalUrl() {
        return reportExtra;
    }

    @Override
    public String getReportKey() {
        if (reportKey == null) {
            // Made once, on first use: type 1 and key "k" give "1_k_" followed by the current time
            // in ms. Later calls return the same text.
            reportKey = type + "_" + key + "_" + System.currentTimeMillis();
        }
        return reportKey;
    }

    @Override
    public String getTag() {
        // Returns the label, the same as getLabel.
        return label;
    }

    @Override
    public String toString() {
        // Example: Task{1_k,DOWNLOADING,300/1000}.
        return "Task{" + type + "_" + key + "," + state + "," + received + "/" + total + "}";
    }
}
