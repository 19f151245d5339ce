/*
 * Gathers engine callback calls as arrays and hands them to the tests in the order they arrived.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What an engine's callback received, one entry per call: the method's name, then its arguments.
 * next() runs the main looper while it waits, since most engines post their callbacks there.
 */
public class CallbackQueue extends LinkedBlockingQueue<Object[]> {

    public void got(Object... call) {
        add(call);
    }

    /**
     * Polls in 50 ms slices, idling the main looper before each one, for up to 30 s of wall time.
     * If nothing came, it fails with "no callback", so a missing callback ends the test instead of
     * hanging it.
     */
    public Object[] next() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        Object[] call = null;
        while (call == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            call = poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no callback", call);
        return call;
    }
}
