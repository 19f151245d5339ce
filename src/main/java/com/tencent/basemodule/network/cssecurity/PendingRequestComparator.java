/*
 * Orders pending requests so that the one with fewer retries comes first and, when retry counts
 * are equal, the one with the earlier start time comes first.
 */
package com.tencent.basemodule.network.cssecurity;

import java.util.Comparator;

/**
 * 按重试次数和开始时间比较等待中的请求。
 */
public class PendingRequestComparator implements Comparator {
    
    /**
     * 比较两个等待中的请求
     */
    @Override
    public int compare(Object a, Object b) {
        return compareRequests((PendingRequest) a, (PendingRequest) b);
    }
    
    /**
     * 先比较重试次数，相同时比较开始时间。
     */
    public int compareRequests(PendingRequest a, PendingRequest b) {
        if (a.retryCount > b.retryCount) {
            return 1;
        }
        if (a.retryCount < b.retryCount) {
            return -1;
        }
        
        // Example: equal retry counts with startTime 1000 and 1500 give -500, so the older request
        // sorts first.
        return (int) (a.startTime - b.startTime);
    }
    
}
