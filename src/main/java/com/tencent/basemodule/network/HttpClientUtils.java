/*
 * Builds and tunes Apache HttpClient instances. createHttpClient sets up a thread-safe pooled
 * connection manager for plain and TLS schemes, then applies proxy, first-attempt timeouts, a
 * retry policy and a keep-alive default in that order. setProxy and setTimeouts are public, so a
 * caller can reapply them to an existing client, e.g. with a higher retry count to get the
 * timeouts RetryConfig gives later attempts.
 */
package com.tencent.basemodule.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.support.NetLogger;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientUtils {
    public static String TAG = "HttpClientUtils";
    
    /**
     * Compared with HttpClient's executionCount, which counts the failed try itself, so 3 allows
     * at most two retries: counts 1 and 2 retry, count 3 stops.
     */
    public static int MAX_RETRY_COUNT = 3;
    
    public static DefaultHttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();
        // The pool allows 100 connections overall and 50 per route; a request waits at most 1000
        // ms for a free pooled connection.
        ConnManagerParams.setMaxTotalConnections(params, 100);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));
        ConnManagerParams.setTimeout(params, 1000);

        // Expect-continue is off, so the body goes with the headers. Stale checking is off, which
        // skips a probe before reusing a pooled connection; a dropped reused connection surfaces
        // as NoHttpResponseException, which the retry handler retries.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        DefaultHttpClient client = new DefaultHttpClient(cm, params);
        setProxy(client);
        // Retry count 0 selects the first-attempt timeouts.
        setTimeouts(client, 0);
        setRetryHandler(client);
        // Any failure here is swallowed, so the client is still returned with the library's
        // default keep-alive behaviour.
        try {
            setKeepAliveStrategy(client);
        } catch (Throwable t) {
        }
        
        return client;
    }

    /**
     * Uses the system default proxy only when the active network reports type 0 (TYPE_MOBILE) and
     * a host and port are set; otherwise it clears the default proxy. A missing context or a
     * denied ACCESS_NETWORK_STATE leaves the client's setting untouched.
     */
    public static void setProxy(HttpClient client) {
        Context context = NetworkEnvironment.getInstance().getContext();
        if (context != null) {
            // 检查是否具有访问网络状态的权限
            int accessWifiStatePermission = -1;
            try {
                accessWifiStatePermission =
                        context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
            } catch (Exception e) {
                accessWifiStatePermission = -1;
                e.printStackTrace();
            }
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (accessWifiStatePermission == 0) {
                int networkType = 0;
                try {
                    ConnectivityManager connMgr = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                    // No active network, or any failure in the lookup, leaves type 0, which is
                    // then handled like mobile.
                    networkType = (activeNetworkInfo == null) ? 0 : activeNetworkInfo.getType();
                } catch (Throwable e) {
                }
                if (networkType == 0) { // 移动网络
                    String proxyHost = Proxy.getDefaultHost();
                    int proxyPort = Proxy.getDefaultPort();
                    if (proxyHost != null && proxyPort != (-1)) {
                        HttpHost httpHost;
                        httpHost = new HttpHost(proxyHost, proxyPort);
                        client.getParams().setParameter("http.route.default-proxy", httpHost);
                        return;
                    } 
                }
                client.getParams().setParameter("http.route.default-proxy", null);
            }
        }
    }
    
    
    public static void setTimeouts(HttpClient client, int retryCount) {
        // RetryConfig values are in seconds, e.g. 15 becomes 15000 ms.
        int timeout = RetryConfig.getInstance().getConnectTimeout(retryCount) * 1000;
        client.getParams().setParameter("http.connection.timeout", timeout);
        int sotimeout = RetryConfig.getInstance().getSoTimeout(retryCount) * 1000;
        client.getParams().setParameter("http.socket.timeout", sotimeout);
    }
    
    public static boolean isTextResponse(HttpResponse r) {
        // Any Content-Type starting with "text", such as text/html, counts; a missing header gives
        // false.
        String contentType = getHeaderValue(r, "Content-Type");
        if (contentType != null) {
            return contentType.startsWith("text");
        }
        return false;
    }
    
    public static String getHeaderValue(HttpResponse httpResponse, String headername) {
        // Returns the first matching header's value, compared case-insensitively, or null when
        // none is present.
        Header[] headers = httpResponse.getHeaders(headername);
        if (headers != null && headers.length > 0) {
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase(headername)) {
                    return header.getValue();
                }
            }
        }
        return null;
    }
    
    
    public static void setRetryHandler(DefaultHttpClient client) {
        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {

            public boolean retryRequest(IOException exception, int executionCount,
                    HttpContext context) {
                boolean retry;
                // Checked first, so even retryable exceptions stop once the limit is reached.
                if (executionCount >= MAX_RETRY_COUNT) {
                    // Do not retry if over max retry count,
                    retry = false;
                } else if (exception instanceof NoHttpResponseException) {
                    // Retry if the server dropped connection on us
                    retry = true;
                } else if (exception instanceof ClientProtocolException) {
                    // Retry on client protocol errors
                    retry = true;
                } else {
                    // Other IOExceptions are retried only for requests without a body, so an
                    // HttpPost retries only on the two exception types above.
                    NetLogger.log("Corvin", "HttpClient Excpetion:" + exception.toString());
                    HttpRequest request = (HttpRequest) context.getAttribute(
                            ExecutionContext.HTTP_REQUEST);
                    // 只重发不带实体的请求
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    retry = idempotent;
                }
                return retry;
            }
        });
    }
    
    public static void setKeepAliveStrategy(DefaultHttpClient client) {
        client.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy() {
            @Override
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                // The parent reads the Keep-Alive header's timeout; when that is absent (-1) the
                // connection is kept 30000 ms rather than indefinitely.
                long keepAlive = super.getKeepAliveDuration(response, context);
                if (keepAlive == -1) {
                    // Keep connections alive 30 seconds if a keep-alive value
                    // has not be explicitly set by the server
                    keepAlive = 30 * 1000;
                }
                return keepAlive;
            }
        });
    }
    
}
