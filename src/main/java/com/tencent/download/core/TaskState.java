package com.tencent.download.core;

/**
 * Lifecycle states of a download task, from not started to deleted.
 */
public enum TaskState {

    /**
     * 未开始的状态
     */
    PENDING,
    /**
     * 开始下载的状态
     */
    STARTED,
    /**
     * 正在下载的状态
     */
    DOWNLOADING,
    /**
     * 下载完成的状态
     */
    COMPLETE,
    /**
     * 下载失败的状态
     */
    FAILED,
    /**
     * 下载暂停的状态
     */
    PAUSED,
    /**
     * 下载删除的状态
     */
    DELETED
}
