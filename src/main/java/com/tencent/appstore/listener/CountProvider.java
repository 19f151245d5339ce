/*
 * Supplies a count of data items through its getCount method.
 */
package com.tencent.appstore.listener;

public interface CountProvider {
    /**
     * 获取数据项数量
     */
    int getCount();
}
