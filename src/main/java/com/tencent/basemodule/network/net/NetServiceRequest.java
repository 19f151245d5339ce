/*
 * Plain holder whose constructor copies every argument straight into a public field with no
 * checks, so a null tag, body or cmdIds passes through unchanged. The fields stay mutable after
 * construction; disableStat is a switch of its own, apart from a negative statType.
 */
package com.tencent.basemodule.network.net;

import java.util.List;

/**
 * One packet for the CS channel: the encoded MultiCmdRequest and what the channel needs to know
 * about it.
 */
public class NetServiceRequest {
    public int seq;
    public byte priority;
    public String tag;
    public byte[] body;
    public boolean isAuthRequest;
    public boolean isKeepAlive;
    public List<Integer> cmdIds;
    public Object extra;
    /** A value below 0 turns off the response report. */
    public int statType;
    public boolean disableStat;

    public NetServiceRequest(int seq, byte priority, String tag, byte[] body, boolean isAuthRequest,
                             boolean isKeepAlive, List<Integer> cmdIds, Object extra, int statType,
                             boolean disableStat) {
        this.seq = seq;
        this.priority = priority;
        this.tag = tag;
        this.body = body;
        this.isAuthRequest = isAuthRequest;
        this.isKeepAlive = isKeepAlive;
        this.cmdIds = cmdIds;
        this.extra = extra;
        this.statType = statType;
        this.disableStat = disableStat;
    }
}
