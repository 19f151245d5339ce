/*
 * Plain mutable record with public fields and no behaviour; each field is null or 0 until the code
 * that finishes a request fills it.
 */
package com.tencent.basemodule.network.environment.model;

import com.tencent.protocol.jce.Net;

import java.util.List;

/**
 * Outcome of one finished request, handed to the environment for invocation statistics.
 */
public class ApiInvokingInfo {
    public int code;
    public int cmdId;
    public int lastErrorCode;
    public long startTime;
    public String url;
    public Net net;
    public List<Integer> cmdList;
    public Exception exception;
    /** One "code: host" line per failed attempt. */
    public List<String> extraData;
}
