/*
 * Holds one serializable install-task record: a path, status, title, checksum, timestamp and
 * flags, with public fields any caller may set directly. Its constructors fill different subsets
 * of fields, and equality compares only identity fields, ignoring titles, flags and results.
 */
package com.tencent.basemodule.install;

import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    public int category;
    public String path;
    public boolean enabled = true;
    public boolean visible = true;

    public String extra;
    public int position;
    /**
     * Stays -1 when built by the no-argument constructor or by the category/position constructor,
     * since neither assigns status.
     */
    public int status = -1;
    public String title;
    public String alias;
    public String md5;
    public long timestamp;

    public boolean pending = false;

    public boolean cacheable = true;

    /**
     * Null until a caller assigns it; no constructor sets it.
     */
    public Pair<Boolean, String> result = null;

    public TaskInfo() {
    }

    public TaskInfo(int position, String path, int status, String title) {
        this.position = position;
        this.path = path;
        this.title = title;
        this.status = status;
    }

    public TaskInfo(int category, int position, String path, String title) {
        this.category = category;
        this.position = position;
        this.path = path;
        this.title = title;
    }

    public TaskInfo(int category, int position, String alias, String path, int status, String title, String md5, String extra, long timestamp) {
        this.category = category;
        this.position = position;
        this.alias = alias;
        this.path = path;
        this.status = status;
        this.title = title;
        this.md5 = md5;
        this.extra = extra;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null && object instanceof TaskInfo) {
            TaskInfo another = (TaskInfo) object;
            // Only path, md5, status, category and position count, so two tasks differing only in
            // title or alias are equal. If either path or md5 here is null or empty, the result is
            // false, even when compared with itself.
            result = !TextUtils.isEmpty(path)
                    && !TextUtils.isEmpty(md5)
                    && path.equals(another.path)
                    && (status == another.status)
                    && (category == another.category)
                    && (position == another.position)
                    && md5.equals(another.md5);
        }
        return result;
    }
}
