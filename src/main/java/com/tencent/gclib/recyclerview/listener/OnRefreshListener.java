/*
 * A single callback with no arguments; nothing about the pull is passed to it.
 */
package com.tencent.gclib.recyclerview.listener;

/**
 * Called when the user pulls the list's refresh header past its trigger and lets go.
 */
public interface OnRefreshListener {
    void onRefresh();
}
