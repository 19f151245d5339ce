package com.tencent.download.core;

/**
 * Task priority from lowest to most urgent.
 */
public enum TaskPriority {

    /**
     * 低优先级
     */
    LOW,
    /**
     * 普通优先级
     */
    NORMAL,
    /**
     * 高优先级
     */
    HIGH,
    /**
     * 紧急优先级
     */
    URGENT
}
