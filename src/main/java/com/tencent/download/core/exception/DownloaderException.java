/*
 * Checked exception that carries only a message; callers of the downloader must catch or declare
 * it.
 */
package com.tencent.download.core.exception;

/**
 * Thrown by the downloader when it is not set up or a task cannot be created, added or resumed.
 */
public class DownloaderException extends Exception {

    public DownloaderException(String message) {
        super(message);
    }
}
