/*
 * Prepares storage by calling ApkStorageSelector.getApkDir, discarding its result, then
 * FileUtil.initDirs.
 */
package com.tencent.basemodule.app.task;

import com.tencent.basemodule.localres.ApkStorageSelector;
import com.tencent.basemodule.util.FileUtil;

public class StorageInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        ApkStorageSelector.getApkDir();
        FileUtil.initDirs();
        return true;
    }

}
