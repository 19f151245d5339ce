/*
 * Bounded, thread-safe name history: push appends and then trims from the front, and toString
 * joins the names oldest first with "->", e.g. capacity 2 after A, B, C gives "B->C".
 */
package com.tencent.basemodule.util;

import java.util.LinkedList;

/**
 * Keeps the names of the last few activities, newest last; the oldest drops out when full.
 */
public class ActivityStack {

    private final int capacity;
    private final LinkedList<String> names = new LinkedList<String>();

    public ActivityStack(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void push(String name) {
        names.addLast(name);
        // With a capacity of 0 or less every push is removed at once, leaving the history empty.
        while (names.size() > capacity) {
            names.removeFirst();
        }
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append("->");
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
