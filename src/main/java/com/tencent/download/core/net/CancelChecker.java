/*
 * Polled by requests before each read and after a failure; true ends the request.
 */
package com.tencent.download.core.net;

/**
 * Asked between reads whether a request should stop.
 */
public interface CancelChecker {

    boolean isCancelled();
}
