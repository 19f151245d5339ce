package com.tencent.basemodule.db.dao;

import android.arch.b.b.b_2;
import android.database.Cursor;

import com.tencent.basemodule.localres.LocalApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The column lists, their bind order and the getInstalled reads must stay in step; index n in each
 * binder matches the nth listed column.
 */
public class LocalApkInfoDaoImpl implements LocalApkInfoDao {
    private final android.arch.b.b.f database;
    private final android.arch.b.b.c insertionAdapter;
    private final b_2 deletionAdapter;
    private final b_2 updateAdapter;
    private final android.arch.b.b.j deleteStatement;

    public LocalApkInfoDaoImpl(android.arch.b.b.f roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new android.arch.b.b.c<LocalApkInfo>(roomDatabase) {
            @Override
            public String a() {
                // Field names differ from column names, for example apkPath is stored in
                // localFilePath and status in launchCount.
                return "INSERT OR REPLACE INTO `table_local_apk_info`(`packageName`,`appName`,`versionName`,`versionCode`,`occupySize`,`installDate`,`localFilePath`,`sortKey`,`appIconRes`,`launchCount`,`flags`,`signature`,`manifestMd5`,`cutEocdMd5`,`dataUsage`,`batteryUsage`,`lastLaunchTime`,`installeLocation`,`uid`,`grayVersionCode`,`appid`,`fileListMd5`,`lastModified`,`isInstall`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f statement, LocalApkInfo localApkInfo) {
                if (localApkInfo.packageName == null) {
                    statement.a(1);
                } else {
                    statement.a(1, localApkInfo.packageName);
                }
                if (localApkInfo.appName == null) {
                    statement.a(2);
                } else {
                    statement.a(2, localApkInfo.appName);
                }
                if (localApkInfo.versionName == null) {
                    statement.a(3);
                } else {
                    statement.a(3, localApkInfo.versionName);
                }
                statement.a(4, (long) localApkInfo.versionCode);
                statement.a(5, localApkInfo.totalSize);
                statement.a(6, localApkInfo.apkSize);
                if (localApkInfo.apkPath == null) {
                    statement.a(7);
                } else {
                    statement.a(7, localApkInfo.apkPath);
                }
                if (localApkInfo.sourceHash == null) {
                    statement.a(8);
                } else {
                    statement.a(8, localApkInfo.sourceHash);
                }
                statement.a(9, (long) localApkInfo.iconRes);
                statement.a(10, (long) localApkInfo.status);
                statement.a(11, (long) localApkInfo.appFlags);
                if (localApkInfo.apkName == null) {
                    statement.a(12);
                } else {
                    statement.a(12, localApkInfo.apkName);
                }
                if (localApkInfo.apkSignature == null) {
                    statement.a(13);
                } else {
                    statement.a(13, localApkInfo.apkSignature);
                }
                if (localApkInfo.apkChannel == null) {
                    statement.a(14);
                } else {
                    statement.a(14, localApkInfo.apkChannel);
                }
                statement.a(15, localApkInfo.cacheSize);
                statement.a(16, localApkInfo.dataSize);
                statement.a(17, localApkInfo.lastUpdateTime);
                statement.a(18, (long) localApkInfo.apkType);
                statement.a(19, (long) localApkInfo.uid);
                statement.a(20, (long) localApkInfo.buildNo);
                statement.a(21, localApkInfo.localId);
                if (localApkInfo.extraInfo == null) {
                    statement.a(22);
                } else {
                    statement.a(22, localApkInfo.extraInfo);
                }
                statement.a(23, localApkInfo.updateTime);
                // The boolean is stored as 1 or 0, and getInstalled treats any nonzero value as
                // true.
                statement.a(24, (long) (localApkInfo.installed ? 1 : 0));
            }
        };
        this.deletionAdapter = new b_2<LocalApkInfo>(roomDatabase) {
            @Override
            public String a() {
                // Rows are matched by localFilePath, so two entries with the same path count as
                // one.
                return "DELETE FROM `table_local_apk_info` WHERE `localFilePath` = ?";
            }

            @Override
            public void a(android.arch.b.a.f statement, LocalApkInfo localApkInfo) {
                if (localApkInfo.apkPath == null) {
                    statement.a(1);
                } else {
                    statement.a(1, localApkInfo.apkPath);
                }
            }
        };
        this.updateAdapter = new b_2<LocalApkInfo>(roomDatabase) {
            @Override
            public String a() {
                // Twenty-five bind slots: the 24 columns, then the old localFilePath for the WHERE
                // clause.
                return "UPDATE OR REPLACE `table_local_apk_info` SET `packageName` = ?,`appName` = ?,`versionName` = ?,`versionCode` = ?,`occupySize` = ?,`installDate` = ?,`localFilePath` = ?,`sortKey` = ?,`appIconRes` = ?,`launchCount` = ?,`flags` = ?,`signature` = ?,`manifestMd5` = ?,`cutEocdMd5` = ?,`dataUsage` = ?,`batteryUsage` = ?,`lastLaunchTime` = ?,`installeLocation` = ?,`uid` = ?,`grayVersionCode` = ?,`appid` = ?,`fileListMd5` = ?,`lastModified` = ?,`isInstall` = ? WHERE `localFilePath` = ?";
            }

            @Override
            public void a(android.arch.b.a.f statement, LocalApkInfo localApkInfo) {
                if (localApkInfo.packageName == null) {
                    statement.a(1);
                } else {
                    statement.a(1, localApkInfo.packageName);
                }
                if (localApkInfo.appName == null) {
                    statement.a(2);
                } else {
                    statement.a(2, localApkInfo.appName);
                }
                if (localApkInfo.versionName == null) {
                    statement.a(3);
                } else {
                    statement.a(3, localApkInfo.versionName);
                }
                statement.a(4, (long) localApkInfo.versionCode);
                statement.a(5, localApkInfo.totalSize);
                statement.a(6, localApkInfo.apkSize);
                if (localApkInfo.apkPath == null) {
                    statement.a(7);
                } else {
                    statement.a(7, localApkInfo.apkPath);
                }
                if (localApkInfo.sourceHash == null) {
                    statement.a(8);
                } else {
                    statement.a(8, localApkInfo.sourceHash);
                }
                statement.a(9, (long) localApkInfo.iconRes);
                statement.a(10, (long) localApkInfo.status);
                statement.a(11, (long) localApkInfo.appFlags);
                if (localApkInfo.apkName == null) {
                    statement.a(12);
                } else {
                    statement.a(12, localApkInfo.apkName);
                }
                if (localApkInfo.apkSignature == null) {
                    statement.a(13);
                } else {
                    statement.a(13, localApkInfo.apkSignature);
                }
                if (localApkInfo.apkChannel == null) {
                    statement.a(14);
                } else {
                    statement.a(14, localApkInfo.apkChannel);
                }
                statement.a(15, localApkInfo.cacheSize);
                statement.a(16, localApkInfo.dataSize);
                statement.a(17, localApkInfo.lastUpdateTime);
                statement.a(18, (long) localApkInfo.apkType);
                statement.a(19, (long) localApkInfo.uid);
                statement.a(20, (long) localApkInfo.buildNo);
                statement.a(21, localApkInfo.localId);
                if (localApkInfo.extraInfo == null) {
                    statement.a(22);
                } else {
                    statement.a(22, localApkInfo.extraInfo);
                }
                statement.a(23, localApkInfo.updateTime);
                statement.a(24, (long) (localApkInfo.installed ? 1 : 0));
                // The WHERE clause uses the new apkPath, so changing the path on the object leaves
                // the stored row unmatched.
                if (localApkInfo.apkPath == null) {
                    statement.a(25);
                } else {
                    statement.a(25, localApkInfo.apkPath);
                }
            }
        };
        this.deleteStatement = new android.arch.b.b.j(roomDatabase) {
            @Override
            public String a() {
                return "DELETE FROM table_local_apk_info WHERE localFilePath =?";
            }
        };
    }

    @Override
    public long insert(LocalApkInfo localApkInfo) {
        // Every write begins a transaction, marks it successful only after the statement runs, and
        // always ends it in finally, so an exception rolls back.
        this.database.f();
        try {
            long rowId = this.insertionAdapter.a(localApkInfo);
            this.database.h();
            return rowId;
        }
        finally {
            this.database.g();
        }
    }

    @Override
    public void insertAll(List<LocalApkInfo> list) {
        this.database.f();
        try {
            // The whole list goes in one transaction, so a failure part way leaves none of it
            // stored.
            this.insertionAdapter.a((Iterable) list);
            this.database.h();
        }
        finally {
            this.database.g();
        }
    }

    @Override
    public int delete(LocalApkInfo localApkInfo) {
        this.database.f();
        try {
            int count = 0 + this.deletionAdapter.a(localApkInfo);
            this.database.h();
            return count;
        }
        finally {
            this.database.g();
        }
    }

    @Override
    public int update(LocalApkInfo localApkInfo) {
        this.database.f();
        try {
            int count = 0 + this.updateAdapter.a(localApkInfo);
            this.database.h();
            return count;
        }
        finally {
            this.database.g();
        }
    }

    @Override
    public int deleteByFilePath(String str) {
        // The shared statement is acquired before the transaction and released in finally so it
        // can be reused.
        android.arch.b.a.f statement = this.deleteStatement.c();
        this.database.f();
        try {
            if (str == null) {
                statement.a(1);
            } else {
                statement.a(1, str);
            }
            int count = statement.a();
            this.database.h();
            return count;
        }
        finally {
            this.database.g();
            this.deleteStatement.a(statement);
        }
    }

    @Override
    public List<LocalApkInfo> getInstalled(boolean installed) {
        LocalApkInfo localApkInfo;
        // The flag is bound as 1 or 0 to match how insert stores isInstall.
        android.arch.b.b.i query = android.arch.b.b.i.a("SELECT * FROM table_local_apk_info WHERE isInstall =?", 1);
        query.a(1, (long) (installed ? 1 : 0));
        Cursor cursor = this.database.a(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("packageName");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("appName");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("versionName");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("versionCode");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("occupySize");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("installDate");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("localFilePath");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("sortKey");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("appIconRes");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("launchCount");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("flags");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("signature");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("manifestMd5");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("cutEocdMd5");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("dataUsage");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("batteryUsage");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("lastLaunchTime");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("installeLocation");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("grayVersionCode");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("appid");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("fileListMd5");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("lastModified");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("isInstall");
            List<LocalApkInfo> arrayList = new ArrayList<LocalApkInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                localApkInfo = new LocalApkInfo();
                localApkInfo.packageName = cursor.getString(columnIndexOrThrow);
                localApkInfo.appName = cursor.getString(columnIndexOrThrow2);
                localApkInfo.versionName = cursor.getString(columnIndexOrThrow3);
                localApkInfo.versionCode = cursor.getInt(columnIndexOrThrow4);
                localApkInfo.totalSize = cursor.getLong(columnIndexOrThrow5);
                localApkInfo.apkSize = cursor.getLong(columnIndexOrThrow6);
                localApkInfo.apkPath = cursor.getString(columnIndexOrThrow7);
                localApkInfo.sourceHash = cursor.getString(columnIndexOrThrow8);
                localApkInfo.iconRes = cursor.getInt(columnIndexOrThrow9);
                localApkInfo.status = cursor.getInt(columnIndexOrThrow10);
                localApkInfo.appFlags = cursor.getInt(columnIndexOrThrow11);
                localApkInfo.apkName = cursor.getString(columnIndexOrThrow12);
                localApkInfo.apkSignature = cursor.getString(columnIndexOrThrow13);
                localApkInfo.apkChannel = cursor.getString(columnIndexOrThrow14);
                localApkInfo.cacheSize = cursor.getLong(columnIndexOrThrow15);
                localApkInfo.dataSize = cursor.getLong(columnIndexOrThrow16);
                localApkInfo.lastUpdateTime = cursor.getLong(columnIndexOrThrow17);
                // The stored value is narrowed to a byte, so values outside -128..127 wrap.
                localApkInfo.apkType = (byte) cursor.getShort(columnIndexOrThrow18);
                localApkInfo.uid = cursor.getInt(columnIndexOrThrow19);
                localApkInfo.buildNo = cursor.getInt(columnIndexOrThrow20);
                localApkInfo.localId = cursor.getLong(columnIndexOrThrow21);
                localApkInfo.extraInfo = cursor.getString(columnIndexOrThrow22);
                localApkInfo.updateTime = cursor.getLong(columnIndexOrThrow23);
                localApkInfo.installed = cursor.getInt(columnIndexOrThrow24) != 0;
                arrayList.add(localApkInfo);
            }

            return arrayList;
        }
        finally {
            // Closing the cursor and releasing the query happen even if a column lookup throws.
            cursor.close();
            query.b();
        }
    }
}
