package com.tencent.basemodule.db.dao;

import com.tencent.basemodule.db.model.SettingEntry;

import java.util.List;

public interface RecordDao {

    List<SettingEntry> getAll();

    SettingEntry getByKeys(String tag, String key);

    /**
     * Insert one record.
     *
     * @return id
     */
    long insert(SettingEntry settingEntry);

    List<Long> insertAll(List<SettingEntry> settingEntryList);

    int delete(SettingEntry settingEntry);

    /**
     * Sets the value of the rows stored under this group and key; returns the number of rows
     * changed.
     */
    int updateValueByKeys(String mapKey, String tag, String value);
}
