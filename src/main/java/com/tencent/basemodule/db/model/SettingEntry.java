/*
 * Plain data holder for one stored setting; fields are public and set directly or through the
 * four-argument constructor, and id stays 0 until assigned.
 */
package com.tencent.basemodule.db.model;

/**
 * One row of table_global_setting: a value (or a blob) stored under a group ("uin") and a key.
 */
public class SettingEntry {
    public int id;
    public String uin;
    public String key;
    public String value;
    public byte[] data;

    public SettingEntry() {
    }

    public SettingEntry(String uin, String key, String value, byte[] data) {
        this.uin = uin;
        this.key = key;
        this.value = value;
        this.data = data;
    }
}
