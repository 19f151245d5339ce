package com.tencent.basemodule.network;

import com.tencent.basemodule.network.environment.NetworkEnvironment;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Hands out the DefaultHttpClient held by the NetworkEnvironment singleton, synchronized on this
 * holder instance.
 */
public class HttpClientHolder {

    public synchronized DefaultHttpClient getHttpClient() {
        return NetworkEnvironment.getInstance().getHttpClient();
    }
}
