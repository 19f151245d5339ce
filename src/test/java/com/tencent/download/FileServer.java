/*
 * Minimal HTTP file server for download tests: handle looks up the path in files, answers one byte
 * range or the whole array, writes it in 4096-byte pieces and records each request in requests.
 */
package com.tencent.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Serves byte arrays over HTTP on 127.0.0.1 with Range support, optionally slowly, and logs each
 * request as "path range".
 */
public final class FileServer implements HttpHandler {

    /**
     * Concurrent collections, since requests are handled on pool threads while the test reads and
     * edits them.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public volatile int chunkDelayMillis;
    /** When set, every request is answered with this HTTP status and no body. */
    public volatile int failStatus;
    private final HttpServer server;

    public FileServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        // A cached pool serves parallel segment requests at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        // A request without Range is logged with the text null, e.g. "/a.apk null".
        requests.add(path + " " + range);
        byte[] data = files.get(path);
        if (failStatus > 0 || data == null) {
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(failStatus > 0 ? failStatus : 404, -1);
            ex.close();
            return;
        }
        int start = 0;
        int end = data.length - 1;
        if (range != null) {
            // The split limit of -1 keeps the empty end of an open range: "bytes=100-" gives
            // ["100", ""], so end stays at the last byte.
            String[] v = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(v[0]);
            if (!v[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(v[1]));
            }
            if (start >= data.length) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        // For bytes=100-199 this is 206 with a length of 100.
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        OutputStream out = ex.getResponseBody();
        try {
            for (int pos = start; pos <= end; pos += 4096) {
                out.write(data, pos, Math.min(4096, end + 1 - pos));
                // Flushing each piece lets the client see progress, and the delay between pieces
                // gives a test time to pause.
                out.flush();
                if (chunkDelayMillis > 0) {
                    Thread.sleep(chunkDelayMillis);
                }
            }
        } catch (Exception e) {
            // the client went away (a pause)
        } finally {
            ex.close();
        }
    }
}
