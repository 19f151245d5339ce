/*
 * A single callback with no arguments, so any paging state stays with the implementer.
 */
package com.tencent.gclib.recyclerview.listener;

/**
 * Called when the list comes to rest with its load-more footer in view.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
