/*
 * Copies settings entries and local APK records from the older table classes into the global
 * database, then deletes the copied rows from the old tables. Each method reads its old rows,
 * bulk-inserts them through a DAO of the global database, then deletes them one by one; an empty
 * read skips both steps.
 */
package com.tencent.basemodule.db.sync;

import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.GlobalDbHolder;
import com.tencent.basemodule.db.download.table.LocalApkInfoTable;
import com.tencent.basemodule.db.download.table.LocalAppInfoTable;
import com.tencent.basemodule.db.download.table.SettingTable;
import com.tencent.basemodule.db.model.SettingEntry;
import com.tencent.basemodule.localres.LocalApkInfo;

import java.util.ArrayList;
import java.util.List;

// Moves rows from the old tables into the global database, deleting them from the old tables.
public class SyncHelper{



    public static void syncCache(){
        SettingTable settingTable = new SettingTable(Global.getApp());

        List<SettingEntry> settingEntries = settingTable.queryAll();
        if(!settingEntries.isEmpty()){
            GlobalDbHolder.getInstance().getGlobalDataBase().getRecordDao().insertAll(settingEntries);
            for (SettingEntry entry : settingEntries){
                // The delete loop runs only after the whole batch insert has returned, and is not
                // wrapped in a try.
                settingTable.deleteByKey(entry.key,entry.value);
            }
        }
    }


    public static void syncApkInfo(){
        LocalApkInfoTable localApkInfoTable=new LocalApkInfoTable();
        List<LocalApkInfo> apkinfos = localApkInfoTable.getAll();
        if(!apkinfos.isEmpty()){

            // Rows with an empty apkPath are filtered out here; for example, 3 rows with one empty
            // path insert 2.
            List<LocalApkInfo> splitedApkInfo=new ArrayList<>();
            for (LocalApkInfo apkInfo : apkinfos){
                if(!TextUtils.isEmpty(apkInfo.apkPath)){
                    splitedApkInfo.add(apkInfo);
                }
            }

            // Runs before the deletes, so if this insert throws the old rows stay.
            GlobalDbHolder.getInstance().getGlobalDataBase().getLocalApkInfoDao().insertAll(splitedApkInfo);
            // A Throwable from any delete is logged and swallowed, ending the loop; rows not yet
            // deleted stay in the old table.
            try{
                for (LocalApkInfo apkInfo : apkinfos){

                    // Iterates every row read, not just the copied ones, so rows with an empty
                    // apkPath are dropped too.
                    localApkInfoTable.deleteByPath(apkInfo.apkPath);
                }
            }catch (Throwable e){e.printStackTrace();}
        }
    }

    public static void syncLocalApks() {
        LocalAppInfoTable localApks=new LocalAppInfoTable();
        // Only the rows this query returns for 1L are copied and deleted; other rows in the old
        // table stay.
        List<LocalApkInfo> localApkInfos = localApks.queryInstalled(1L);
        if(!localApkInfos.isEmpty()){

            List<LocalApkInfo> splitedApkInfos=new ArrayList<>();
            for(LocalApkInfo apkInfo:localApkInfos){
                if(!TextUtils.isEmpty(apkInfo.apkPath)){
                    splitedApkInfos.add(apkInfo);
                }
            }
            GlobalDbHolder.getInstance().getGlobalDataBase().getLocalApkInfoDao().insertAll(splitedApkInfos);
            try{
                for(LocalApkInfo apkInfo:localApkInfos){
                    // Same insert-then-delete order as syncApkInfo: rows with an empty apkPath are
                    // removed and not copied.
                    localApks.deleteByPackage(apkInfo);
                }
            }catch (Throwable e){e.printStackTrace();}
        }
    }
}
