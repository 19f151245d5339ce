/*
 * Process-wide, thread-safe counter; the first call to next() returns 1.
 */
package com.tencent.basemodule.network.support;

public class SerialCounter
{
    public static int count;
    
    static {
        SerialCounter.count = 0;
    }
    
    public static synchronized int next() {
        // Wraps to Integer.MIN_VALUE after Integer.MAX_VALUE.
        return ++SerialCounter.count;
    }
}
