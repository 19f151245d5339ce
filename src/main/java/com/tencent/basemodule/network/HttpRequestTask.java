/*
 * Runs one HTTP attempt of a protocol request on the calling thread and reports the outcome
 * through the listener that comes from RequestTask. run and execute share two volatile fields.
 * post holds the HttpPost only while it is being sent, and cancelled stops any later run, so
 * execute can abort a post in flight from another thread. The inherited request, net, codec,
 * retryCount and attemptIps must be ready before run, which reads them all.
 */
package com.tencent.basemodule.network;

import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.protocol.jce.PkgReq;
import com.tencent.protocol.jce.PkgRsp;
import com.tencent.protocol.jce.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One CS packet over HTTP: fills the request head, encrypts the Request into a PkgReq, posts
 * "YYB" 0 0 0 flag + PkgReq to the url with the bound headers, and decrypts the PkgRsp of the
 * answer into a Response. Each run is one attempt; ProtocolManager resubmits the same task to
 * retry. The result goes to the listener: 0, an HTTP status other than 200, -803 for a text
 * answer, -800 without network, -822 to -827 for transport failures (retried), -1019 when the
 * request cannot be encrypted and -1018 when the answer cannot be decrypted.
 */
public class HttpRequestTask extends RequestTask {

    /** Encryption type given to the codec for both directions. */
    public static final byte ENCRYPT_TYPE = 0;
    /** Last byte of the packet header. */
    public static final byte PKG_FLAG = 0;

    public HashMap<String, String> headers;

    public DefaultHttpClient client;

    /**
     * Set only between building the post and the end of the attempt, so execute aborts just a
     * request that is actually in flight.
     */
    private volatile HttpPost post;

    private volatile boolean cancelled = false;

    public HttpRequestTask(DefaultHttpClient client, String url, int requestId) {
        this.client = client;
        this.host = url;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // A cancelled task returns without calling the listener, so a resubmitted attempt after
        // cancel produces no result at all.
        if (cancelled) {
            return;
        }
        // retryCount includes this attempt: it is 1 on the first run, which selects the request
        // report, and 2 or more afterwards, which selects the retry report; it also sets the
        // timeouts below.
        retryCount++;
        lastSentTime = System.currentTimeMillis();
        attemptIps.add(host);
        // The head gets the task's id on every attempt, because retries reuse the same Request
        // object.
        request.head.requestId = requestId;
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            if (retryCount == 1) {
                reportRequest(requestId, request.head.requestId);
            } else {
                reportRetry(requestId, request.head.requestId, retryCount, (byte) (useOnlineHost ? 1 : 0));
            }
        }

        int resultCode;
        Exception exception = null;
        Response response = null;
        try {
            // Head filling and encryption sit inside the try, so an exception there is mapped
            // through transportError like a transport failure instead of escaping the thread.
            ProtocolUtils.fillRequestHead(request, net);
            EncodeResult encoded = ProtocolUtils.encryptRequest2(request, ENCRYPT_TYPE);
            if (encoded.resultCode != 0) {
                resultCode = -1019;
            } else {
                HttpPost httpPost = new HttpPost(host);
                addHeaders(httpPost, headers);
                httpPost.setHeader("User-Agent", NetworkEnvironment.getInstance().getUserAgent());
                httpPost.setEntity(new ByteArrayEntity(ProtocolUtils.packPkg((PkgReq) encoded.payload, PKG_FLAG)));
                // Published only after headers and entity are set, so an abort always hits a
                // complete request.
                post = httpPost;
                // Timeouts are chosen from the attempt number, so each retry may wait a different
                // time.
                HttpClientUtils.setTimeouts(client, retryCount);
                HttpResponse httpResponse = client.execute(httpPost);
                int status = httpResponse.getStatusLine().getStatusCode();
                // The body is read before the status is checked, so the entity is consumed even
                // for a non-200 answer; it is null when the response has no entity.
                byte[] data = httpResponse.getEntity() == null ? null : EntityUtils.toByteArray(httpResponse.getEntity());
                if (status != 200) {
                    // Any status other than 200 passes through unchanged as the result code, e.g.
                    // 404 is reported as 404.
                    resultCode = status;
                } else if (HttpClientUtils.isTextResponse(httpResponse)) {
                    resultCode = -803;
                } else {
                    PkgRsp pkgRsp = codec.parsePkgRsp(data);
                    EncodeResult decoded = ProtocolUtils.decryptResponse2(pkgRsp, ENCRYPT_TYPE);
                    // A null decrypt result is treated the same as a failed one.
                    if (decoded == null || decoded.resultCode != 0) {
                        resultCode = -1018;
                    } else {
                        response = (Response) decoded.payload;
                        resultCode = 0;
                    }
                }
            }
        } catch (Exception e) {
            exception = e;
            // With no network every exception becomes -800; otherwise its class picks the code,
            // e.g. a SocketTimeoutException gives -824.
            resultCode = NetworkUtil.isNetworkAvailable() ? transportError(e) : -800;
        } finally {
            // Cleared on every path, so a later execute never aborts a finished post.
            post = null;
        }
        // A success leaves lastErrorCode as it was, so it still holds the failure of an earlier
        // attempt.
        if (resultCode != 0) {
            lastErrorCode = resultCode;
        }
        // Head and response are null on every failure path; only code 0 carries them.
        notifyListener(resultCode, exception, response == null ? null : response.head, response);
    }

    /**
     * Codes -827 to -822 are the failures that ProtocolManager retries.
     */
    public static int transportError(Exception e) {
        // The subclass checks must come before the IOException test, since every earlier type is
        // an IOException and would otherwise map to -827; an exception outside IOException, such
        // as a runtime error while encoding, gives -821.
        if (e instanceof UnknownHostException) {
            return -822;
        } else if (e instanceof ConnectTimeoutException) {
            return -823;
        } else if (e instanceof SocketTimeoutException) {
            return -824;
        } else if (e instanceof ConnectException) {
            return -825;
        } else if (e instanceof NoHttpResponseException || e instanceof ClientProtocolException) {
            return -826;
        } else if (e instanceof IOException) {
            return -827;
        }
        return -821;
    }

    /**
     * Cancels the request: a running post is aborted and a queued attempt does not start.
     */
    @Override
    public void execute() {
        // The flag is set before post is read, so a run that begins afterwards returns early and
        // one already sending is aborted.
        cancelled = true;
        HttpPost running = post;
        if (running != null) {
            running.abort();
        }
    }
}
