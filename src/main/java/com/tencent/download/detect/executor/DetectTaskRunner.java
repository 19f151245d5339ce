/*
 * Performs one detection attempt for a DetectTask and reports it as a string map. A small range
 * request checks that the URL answers with result code 0 and a content length equal to the
 * expected size. Only then is each configured range fetched from the final URL, hashed with MD5
 * and compared with its expected digest. Per-range codes, outcomes and reasons are joined with ';'
 * in range order, and the map goes out in one call at the end.
 */
package com.tencent.download.detect.executor;

import android.text.TextUtils;

import com.tencent.download.core.net.CancelChecker;
import com.tencent.download.core.net.request.HttpRequest;
import com.tencent.download.core.net.request.model.ByteRange;
import com.tencent.download.core.util.DigestUtil;
import com.tencent.download.core.util.Logger;
import com.tencent.download.core.util.StringUtil;
import com.tencent.download.core.util.SystemInfo;
import com.tencent.download.detect.DetectTask;
import com.tencent.download.detect.FileRange;

import java.util.HashMap;

public class DetectTaskRunner implements CancelChecker, Runnable {

    private DetectTask task;

    public DetectTaskRunner(DetectTask task) {
        this.task = task;
    }

    /**
     * Never cancels, so requests given this checker run until they finish or fail.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void run() {
        Logger.info("DetectTaskExecutor", "DetectTaskExecutor run, DetectTask:" + task);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("B1", StringUtil.encode(task.url, false));
        map.put("B2", "" + task.detectCount);
        map.put("B3", "" + task.size);
        map.put("B4", "" + System.currentTimeMillis());
        map.put("B14", "" + SystemInfo.getNetworkType());
        map.put("B15", "" + StringUtil.nonNull(SystemInfo.networkName));
        map.put("B16", "2");
        // The first probe only needs the response code, length and final URL, so it asks for a
        // tiny ByteRange(0, 1).
        HttpRequest probe = new HttpRequest(task.url, null, new ByteRange(0, 1), false, this);
        probe.execute();
        int responseCode = probe.getResultCode();
        long contentLength = probe.getContentLength();
        boolean successful = false;
        // -10 marks a normal response whose content length differs from task.size, for example
        // 1000 expected but 999 reported; any nonzero request code is kept as is and counts as
        // failure.
        if (responseCode == 0) {
            successful = true;
            if (task.size != probe.getContentLength()) {
                responseCode = -10; //正常返回响应码，但是content-length和预期不符合
                successful = false;
            }
        }
        map.put("B5", "" + contentLength);
        map.put("B6", "" + responseCode);
        map.put("B7", "" + StringUtil.nonNull(probe.getErrorMessage()));
        map.put("B9", "" + probe.getCostTime());
        map.put("B8", "" + probe.getDetail(true));
        String finalUrl = probe.getFinalUrl();
        // The final URL is read before close, and the range checks go to it rather than to the
        // original URL.
        probe.close();
        if (successful && !TextUtils.isEmpty(finalUrl) && task.ranges != null && task.ranges.size() > 0) {
            StringBuilder rangeBuilder = new StringBuilder();
            StringBuilder responseCodeBuilder = new StringBuilder();
            StringBuilder resultBuilder = new StringBuilder();
            StringBuilder reasonBuilder = new StringBuilder();
            for (int i = 0; i < task.ranges.size(); i++) {
                FileRange range = task.ranges.get(i);
                Logger.info("DetectTaskExecutor", "start detect range:" + range + ",md5:" + range.md5);
                rangeBuilder.append(range);
                // 255 and "unknown" stay as the entry for a null range or for one rejected before
                // any request.
                int rangeResCode = 255;
                String valid = "unknown";
                String reason = "";
                if (range != null) {
                    // Inclusive length: 100..199 gives 100 bytes. A range with a negative start,
                    // an end not after the start, or a length of 512 KiB or more is reported as
                    // "error" without a request.
                    int size = (int) (range.endPos - range.startPos + 1);
                    if (range.startPos < 0 || range.endPos <= range.startPos || size >= 1024 * 512) {
                        valid = "error";
                        reason = "startPos:" + range.startPos + ",endPos:" + range.endPos;
                    } else {
                        HttpRequest probe2 = new HttpRequest(finalUrl, null, new ByteRange(range.startPos, range.endPos), false, this);
                        probe2.execute();
                        rangeResCode = probe2.getResultCode();
                        if (rangeResCode == 0) {
                            // The range response must also report the full expected size;
                            // otherwise the entry is -10 with "unknown".
                            if (probe2.getContentLength() != task.size) {
                                rangeResCode = -10;
                                valid = "unknown";
                            } else {
                                byte[] dataBuffer = new byte[size];
                                probe2.readFully(dataBuffer);
                                // Read again so that a failed read replaces the code and leaves
                                // the outcome "unknown".
                                rangeResCode = probe2.getResultCode();
                                if (rangeResCode == 0) {
                                    final String md5data = DigestUtil.md5(dataBuffer);
                                    if (TextUtils.isEmpty(md5data) || TextUtils.isEmpty(range.md5)) {
                                        valid = "error";
                                        reason = "dataMd5:" + md5data + ",featureMd5:" + range.md5;
                                    } else {
                                        // Digests are compared ignoring case; a match is "succ",
                                        // and a mismatch is "fail" with both digests as the
                                        // reason.
                                        if (md5data.equalsIgnoreCase(range.md5)) {
                                            valid = "succ";
                                        } else {
                                            valid = "fail";
                                            reason = "dataMd5:" + md5data + ",featureMd5:" + range.md5;
                                        }
                                    }
                                }
                            }
                        } else {
                            valid = "unknown";
                        }
                        probe2.close();
                    }
                }
                // Every range adds one entry to each of the three builders, so the lists stay
                // aligned by position.
                responseCodeBuilder.append(rangeResCode).append(";");
                resultBuilder.append(valid).append(";");
                reasonBuilder.append(reason).append(";");
            }
            map.put("B10", rangeBuilder.toString());
            map.put("B11", responseCodeBuilder.toString());
            map.put("B12", resultBuilder.toString());
            map.put("B13", reasonBuilder.toString());
        }
        // Sent for every attempt; the range keys are present only when the probe succeeded and
        // ranges exist.
        com.tencent.beacon.f.a.a("HalleyDownloadDetectorEvent", true, 0, 0, map, true);
    }
}
