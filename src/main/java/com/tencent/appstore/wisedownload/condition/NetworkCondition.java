/*
 * Passes the network availability check to NetworkUtil and adds no logic of its own.
 */
package com.tencent.appstore.wisedownload.condition;

import com.tencent.basemodule.network.net.NetworkUtil;

public class NetworkCondition {
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }
}
