/*
 * Detects the first start of a new version or build and records the app's first-run time. The
 * stored version code and build number are compared with the current ones. On a change, Global is
 * flagged and message 1204 is posted after 500 ms. A background job then saves history, clears old
 * data and stores the new values, so later starts see no change. The first-run timestamp is
 * written once and reused.
 */
package com.tencent.basemodule.app.task;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;

import java.io.IOException;

public class FirstRunTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        try {
            //前一版本的版本号
            int previousAppVersionCode = Settings.get().getInt("bao_current_version_code", 0);
            int currentAppVersionCode = Global.getAppVersionCode();
            //当前版本的 build no
            int currentBuildNo = Integer.valueOf(Global.getBuildNo());
            int previousBuildNo = Settings.get().getInt("bao_current_build_no", 0);
            // For example, stored 100/5 and current 101/5 differ in version code, so this is a
            // first run; a fresh install reads 0 for both.
            if (currentAppVersionCode == previousAppVersionCode && currentBuildNo
                    == previousBuildNo) {
                Global.setFirstRunThisVersion(false);
            } else {
                Global.setFirstRunThisVersion(true);
                MessageHandler.getInstance().sendMessageDelayed(MessageHandler
                        .getInstance().obtainMessage(1204), 500);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        int savedVersionCode =
                                Settings.get().getInt("bao_history_version_code", -1);
                        // Because the history default is -1, the first upgrade is always recorded;
                        // after that the value only moves forward, so history 99 and previous 100
                        // stores 100.
                        if (previousAppVersionCode > savedVersionCode) {
                            String oldQuaInfo = Settings.get().getString("key_current_qua", "");
                            Settings.get().setAsync("bao_history_version_code",
                                    previousAppVersionCode);
                            Settings.get().setAsync("key_history_qua", oldQuaInfo);
                        }
                        try {
                            // If clearOldData throws, the new version and build are not saved, so
                            // the next start is treated as a first run again.
                            clearOldData();

                            Settings.get().setAsync("app_upload_all_succ_time", 0);
                            Settings.get().setAsync("bao_current_version_code", currentAppVersionCode);
                            Settings.get().setAsync("bao_current_build_no", currentBuildNo);
                            Global.init();
                            Settings.get().setAsync("key_current_qua", Global.getQUA());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            long firstRunTimestamp = Settings.get().getLong
                    ("key_first_run_timestamp", -1);
            // A value of -1 means no timestamp is stored; once written, the value is kept across
            // versions.
            if (firstRunTimestamp == -1) {
                firstRunTimestamp = System.currentTimeMillis();
                Settings.get().setAsync("key_first_run_timestamp", firstRunTimestamp);
            }
            Global.setFirstRunTime(firstRunTimestamp);
            LogUtils.logInfo("FirstRunTimestamp", "FR timestamp is:" + DateUtils
                    .formatDateTime(firstRunTimestamp));
            return true;
        } catch (Exception e) {
            throw e;
        }
    }

    public void clearOldData() throws IOException {
    }

}
