/*
 * Performs a single HTTP GET, optionally for a byte range, and hands out its body through read
 * calls that stop once cancelled. execute must run first: it opens the connection, records status,
 * total length and final URL, and sets the result code that read, readFully and the getters then
 * depend on. Every I/O failure, whether in execute or in a later read, goes through fail, which
 * picks ERROR_CANCELLED when the checker already reports a stop and ERROR_NETWORK otherwise. Once
 * the result code is non-zero, read keeps returning -1. close releases the stream and the
 * connection whatever the outcome.
 */
package com.tencent.download.core.net.request;

import com.tencent.download.core.net.CancelChecker;
import com.tencent.download.core.net.request.model.ByteRange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP GET of a byte range. The result code is 0 on success, the HTTP status when the server
 * refused, ERROR_NETWORK on an I/O failure and ERROR_CANCELLED once the checker asks to stop. The
 * body always starts at the range start: when a server ignores the Range header, the bytes before
 * it are skipped.
 */
public class HttpRequest {

    public static final int ERROR_NETWORK = -1;

    public static final int ERROR_CANCELLED = -2;

    private final String url;
    private final Map<String, String> headers;
    private final ByteRange range;
    private final boolean allowCompression;
    private final CancelChecker checker;

    private HttpURLConnection connection;
    private InputStream input;
    /**
     * Starts as ERROR_NETWORK, so read returns -1 until execute has received a usable answer.
     */
    private int resultCode = ERROR_NETWORK;
    private int httpStatus;
    /**
     * -1 means the total length is unknown.
     */
    private long contentLength = -1;
    private String errorMessage;
    private long costTime;
    private String finalUrl;

    public HttpRequest(String url, Map<String, String> headers, ByteRange range, boolean allowCompression, CancelChecker checker) {
        this.url = url;
        this.headers = headers;
        this.range = range;
        this.allowCompression = allowCompression;
        this.checker = checker;
    }

    public void execute() {
        long begin = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Values are milliseconds: 15 s to connect, and up to 30 s for any single blocking
            // read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            if (!allowCompression) {
                // Asking for identity keeps the body bytes equal to the file bytes, which the
                // range offsets count in.
                connection.setRequestProperty("Accept-Encoding", "identity");
            }
            if (range != null) {
                connection.setRequestProperty("Range", range.toHeader());
            }
            if (headers != null) {
                // setRequestProperty replaces earlier values, so caller headers applied last can
                // override the Accept-Encoding and Range set above.
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // This call sends the request, following redirects, and blocks until the status line
            // arrives.
            httpStatus = connection.getResponseCode();
            // After redirects this can differ from the requested url.
            finalUrl = connection.getURL().toString();
            if (httpStatus == HttpURLConnection.HTTP_PARTIAL) {
                // For 206 the total comes from after the slash in Content-Range, because
                // Content-Length would give only the part; "bytes 100-199/1000" yields 1000.
                contentLength = parseTotal(connection.getHeaderField("Content-Range"));
                input = connection.getInputStream();
                resultCode = 0;
            } else if (httpStatus == HttpURLConnection.HTTP_OK) {
                contentLength = parseLong(connection.getHeaderField("Content-Length"));
                input = connection.getInputStream();
                resultCode = 0;
                // A 200 in reply to a ranged request means the Range header was ignored, so the
                // body starts at byte 0 and must be advanced. With start 10000 the loop reads 8192
                // and then 1808 bytes.
                if (range != null && range.start > 0) {
                    skipTo(range.start);
                }
            } else {
                // Any other status, e.g. 404 or 416, becomes the result code itself; input stays
                // null, so read yields -1.
                resultCode = httpStatus;
                errorMessage = connection.getResponseMessage();
            }
        } catch (IOException e) {
            fail(e);
        } finally {
            // The time covers connecting and any skipping, not the reads made after execute
            // returns.
            costTime = System.currentTimeMillis() - begin;
        }
    }

    private void skipTo(long start) throws IOException {
        long left = start;
        byte[] buf = new byte[8192];
        while (left > 0 && resultCode == 0) {
            // Reads never exceed the bytes still to skip, so no byte at or past start is used up;
            // going through read also checks cancellation between chunks.
            int n = read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                fail(new IOException("body ended before byte " + start));
                return;
            }
            left -= n;
        }
    }

    private void fail(Exception e) {
        // Cancellation is checked when the failure happens, so an I/O error that follows a stop is
        // reported as ERROR_CANCELLED.
        resultCode = checker != null && checker.isCancelled() ? ERROR_CANCELLED : ERROR_NETWORK;
        errorMessage = e.getClass().getSimpleName() + ":" + e.getMessage();
    }

    // "bytes 0-1/1234" gives 1234; "*" or an unreadable value gives -1.
    private static long parseTotal(String contentRange) {
        if (contentRange == null || contentRange.indexOf('/') < 0) {
            return -1;
        }
        return parseLong(contentRange.substring(contentRange.indexOf('/') + 1));
    }

    private static long parseLong(String value) {
        try {
            // Surrounding whitespace is trimmed; a null or non-numeric value gives -1.
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Reads up to len bytes of the body; -1 at its end, or after a failure or cancellation, which
     * then show in the result code.
     */
    public int read(byte[] buffer, int offset, int len) {
        if (resultCode != 0 || input == null) {
            return -1;
        }
        // Checked before every read, so a stop takes effect on the next call, not in the middle of
        // one.
        if (checker != null && checker.isCancelled()) {
            resultCode = ERROR_CANCELLED;
            return -1;
        }
        try {
            // May return fewer than len bytes.
            return input.read(buffer, offset, len);
        } catch (IOException e) {
            fail(e);
            return -1;
        }
    }

    /**
     * Fills the whole buffer; a short body sets the result code to ERROR_NETWORK.
     */
    public void readFully(byte[] buffer) {
        int done = 0;
        // Loops because read may deliver fewer bytes than asked.
        while (done < buffer.length) {
            int n = read(buffer, done, buffer.length - done);
            if (n < 0) {
                // An existing failure or cancellation code is kept; only a body that simply ended
                // early is marked here.
                if (resultCode == 0) {
                    resultCode = ERROR_NETWORK;
                    errorMessage = "body ended after " + done + " bytes";
                }
                return;
            }
            done += n;
        }
    }

    public void close() {
        try {
            // A failure to close the stream is ignored, so disconnect still runs; both fields are
            // null-checked, which lets close follow a failed execute.
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * True when the server answered 206, i.e. it honours byte ranges.
     */
    public boolean isPartial() {
        // httpStatus stays 0 until execute gets a response.
        return httpStatus == HttpURLConnection.HTTP_PARTIAL;
    }

    /**
     * Length of the whole file (from Content-Range for a partial answer), -1 when unknown.
     */
    public long getContentLength() {
        return contentLength;
    }

    public String getHeader(String name) {
        return connection == null ? null : connection.getHeaderField(name);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getCostTime() {
        return costTime;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    /**
     * Status, length and final URL; with headers true also the response headers.
     */
    public String getDetail(boolean withHeaders) {
        StringBuilder sb = new StringBuilder();
        sb.append("status:").append(httpStatus).append(",length:").append(contentLength).append(",url:").append(finalUrl);
        // Headers are added only when the result code is 0 or an HTTP status, i.e. not after
        // ERROR_NETWORK or ERROR_CANCELLED, including a failure during a later read.
        if (withHeaders && connection != null && resultCode >= 0) {
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; it is left out here.
                if (e.getKey() != null) {
                    sb.append(",").append(e.getKey()).append(":").append(e.getValue());
                }
            }
        }
        return sb.toString();
    }
}
