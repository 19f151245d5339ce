/*
 * Plain mutable holder; every field is null or 0 until the route is filled in.
 */
package com.tencent.basemodule.network.environment.model;

import com.tencent.protocol.jce.Net;

/**
 * Where one request goes: the URL to post to, the domain for the Host headers, and the network.
 */
public class ConnectionInfo {
    public long areaCode;
    public Net net;
    public String domain;
    public String url;
}
