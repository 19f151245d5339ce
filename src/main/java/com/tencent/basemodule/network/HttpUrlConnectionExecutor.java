/*
 * Runs an Apache HttpPost through HttpURLConnection and wraps the result back into an Apache
 * HttpResponse, so callers keep the same request and response types. execute copies headers,
 * applies retry-dependent timeouts, streams the request entity through a pooled buffer, then
 * builds the response from status, body stream and headers. The connection is kept in a field,
 * replaced on each execute, so disconnect can close it. The response body stream belongs to that
 * connection, so disconnect should follow reading the body.
 */
package com.tencent.basemodule.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpUrlConnectionExecutor {
    public HttpURLConnection connection;
    
    public HttpResponse execute(HttpPost request, int retryCount) throws IOException {
        URL url = request.getURI().toURL();
        // A null proxy (no context or permission) leaves the platform's default selection;
        // NO_PROXY forces a direct connection.
        Proxy proxy = getProxy();
        if( proxy != null ){
            connection = (HttpURLConnection)url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection)url.openConnection();
        }
        Header[] headers = request.getAllHeaders();
        if( headers != null ){
            for( Header header : headers ){
                connection.addRequestProperty(header.getName(), header.getValue());
            }
        }
        applyTimeouts(connection, retryCount);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        // Opening the output stream connects, so the timeouts, method and headers above must be
        // set first.
        OutputStream outputStream = connection.getOutputStream();

        InputStream entityStream = request.getEntity().getContent();
        if( entityStream != null ){
            // The buffer is borrowed from the pool and returned in finally, even if a read or
            // write throws.
            byte[] buffer = ByteArrayPool.getInstance().get(1024);
            try {
                int length = 0;                                
                while((length = entityStream.read(buffer)) != -1) {
                     outputStream.write(buffer, 0, length);
                }
            } finally {
                ByteArrayPool.getInstance().put(buffer);
            }
        }
        
        // getResponseCode gives -1 when the reply is not valid HTTP, which is turned into an
        // IOException.
        if( connection.getResponseCode() == -1 ){
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        ProtocolVersion protocolVersion = request.getProtocolVersion();
        StatusLine responseStatus = new BasicStatusLine(protocolVersion, 
                connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(buildEntity(connection));
        Iterator<Entry<String, List<String>>> i = 
                connection.getHeaderFields().entrySet().iterator();
        while( i.hasNext() ){
            Map.Entry<String,List<String>> mEntry = (Map.Entry<String,List<String>>)i.next();
            // HttpURLConnection lists the status line under a null key, so it is skipped here.
            if( mEntry.getKey() == null ){
                continue;
            }
            List<String> values = mEntry.getValue();
            // Only the first value of a multi-valued header is kept.
            BasicHeader header = new BasicHeader(mEntry.getKey(), values.get(0));
            response.addHeader(header);
        }
        
        return response;
    }

    public void disconnect() {
        if( connection != null ){
            connection.disconnect();
        }
    }
    
    public static HttpEntity buildEntity(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream stream;
        try { 
            // getInputStream throws for error statuses, so the error body is used instead; that
            // stream can be null when there is no body.
            stream = connection.getInputStream(); 
        } catch (IOException ioe) { 
            stream = connection.getErrorStream(); 
        }
        entity.setContent(stream);
        // Length is -1 when the server sent none.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    public static void applyTimeouts(HttpURLConnection connection, int retry) {        
        // Same seconds-to-milliseconds conversion as HttpClientUtils.setTimeouts, applied to
        // connect and read timeouts.
        int timeout = RetryConfig.getInstance().getConnectTimeout(retry) * 1000;
        connection.setConnectTimeout(timeout);
        int sotimeout =RetryConfig.getInstance().getSoTimeout(retry) * 1000;
        connection.setReadTimeout(sotimeout);
    }
    
    /**
     * Same rules as HttpClientUtils.setProxy, using the global app context. It returns an HTTP
     * proxy for type-0 networks with a default proxy set, NO_PROXY otherwise, and null when the
     * context or permission is missing.
     */
    public static Proxy getProxy() {
        Context context = Global.getApp();
        Proxy proxy = null;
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
            if (accessWifiStatePermission == 0) {
                ConnectivityManager connMgr = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                int networkType = 0;
                try {
                    NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                    networkType = (activeNetworkInfo == null) ? 0 : activeNetworkInfo.getType();
                } catch (Throwable e) {
                }
                if (networkType == 0) { // 移动网络
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int proxyPort = android.net.Proxy.getDefaultPort();
                    if (proxyHost != null && proxyPort != (-1)) {
                        InetSocketAddress inetSocketAddress = new InetSocketAddress(proxyHost, proxyPort);
                        proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
                        return proxy;
                    } 
                }
                proxy = Proxy.NO_PROXY;
            }
        }
        return proxy;
    }
}
