/*
 * Encodes retry settings as seven JCE tags: three ints, two longs and a double at tags 0 to 5,
 * then a string-to-integer timeout map at tag 6. Numbers are always written and the map only when
 * non-null. readFrom treats every tag as optional, keeping current values for missing numbers.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * How requests are retried, and the HTTP time-outs by network type.
 */
public final class RetryCfg extends JceStruct {
    /**
     * The single placeholder entry only tells the decoder the map's key and value types for tag 6;
     * it is not a real time-out.
     */
    static Map<String, Integer> cache_mHttpTimeout;
    static {
        cache_mHttpTimeout = new HashMap<String, Integer>();
        cache_mHttpTimeout.put("", 0);
    }

    public int useNewRetry = 0;
    public int maxRetryCount = 0;
    public int maxWaitDuration = 0;
    public long retryInterval = 0L;
    public long noNetworkRetryInterval = 0L;
    public double retryRatio = 0.0;
    public Map<String, Integer> mHttpTimeout = null;

    public RetryCfg() {
    }

    public RetryCfg(int useNewRetry, int maxRetryCount, int maxWaitDuration, long retryInterval, long noNetworkRetryInterval, double retryRatio, Map<String, Integer> mHttpTimeout) {
        this.useNewRetry = useNewRetry;
        this.maxRetryCount = maxRetryCount;
        this.maxWaitDuration = maxWaitDuration;
        this.retryInterval = retryInterval;
        this.noNetworkRetryInterval = noNetworkRetryInterval;
        this.retryRatio = retryRatio;
        this.mHttpTimeout = mHttpTimeout;
    }

    public void writeTo(JceOutputStream os) {
        os.write(useNewRetry, 0);
        os.write(maxRetryCount, 1);
        os.write(maxWaitDuration, 2);
        os.write(retryInterval, 3);
        os.write(noNetworkRetryInterval, 4);
        // retryRatio goes out as a JCE double at tag 5 and is written even when 0.0.
        os.write(retryRatio, 5);
        if (mHttpTimeout != null) {
            os.write(mHttpTimeout, 6);
        }
    }

    public void readFrom(JceInputStream is) {
        useNewRetry = is.read(useNewRetry, 0, false);
        maxRetryCount = is.read(maxRetryCount, 1, false);
        maxWaitDuration = is.read(maxWaitDuration, 2, false);
        retryInterval = is.read(retryInterval, 3, false);
        noNetworkRetryInterval = is.read(noNetworkRetryInterval, 4, false);
        retryRatio = is.read(retryRatio, 5, false);
        // The result is cast to Map<String, Integer>, which holds only while the template keeps
        // those key and value types.
        mHttpTimeout = (Map<String, Integer>) is.read(cache_mHttpTimeout, 6, false);
    }
}
