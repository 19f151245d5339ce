/*
 * Stores DownloadInfo records in the SQLite table table_download_info through Room's adapter
 * classes, spreading each object over 86 positional columns. The constructor builds four reusable
 * SQL helpers on the shared RoomDatabase: an insert-or-replace adapter, a delete adapter and an
 * update adapter keyed by downloadTicket, and a LIKE-based delete statement. insert and insertAll
 * run the insertion adapter inside a transaction, and deleteByKey runs the LIKE statement. getAll
 * reads every row back and rebuilds the nested DownloadResponse and STCommonInfoGC objects from
 * their flattened columns. The bind order in each adapter and the column names read in getAll must
 * stay in step with the column lists in the SQL strings.
 */
package com.tencent.basemodule.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.basemodule.db.converter.DbConverters;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadResponse;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method manages the lifetime of its own transaction, statement or cursor, so a caller
 * only has to supply the database to the constructor before calling any of them.
 */
public class DownloadInfoDaoImpl implements DownloadInfoDao {

    /**
     * All statements compile against this one database, and every transaction opens on it. The DAO
     * keeps a reference to it but never closes it.
     */
    private final RoomDatabase database;

    /**
     * Built once and reused for every insert. Its SQL uses INSERT OR REPLACE, so a record that
     * clashes with an existing row on a unique constraint replaces that row instead of raising an
     * error.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Removes a row by exact equality on downloadTicket and binds only that single parameter.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all 86 columns of the row whose downloadTicket matches. The ticket is bound a
     * second time, as parameter 87, for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Backs deleteByKey. Each call acquires it and releases it again, so the compiled DELETE is
     * shared between calls instead of being rebuilt each time.
     */
    private final SharedSQLiteStatement deleteLikeStatement;

    /**
     * Creates the four SQL helpers over the same database. Each anonymous subclass pairs a query
     * string with the code that fills that string's ? placeholders.
     */
    public DownloadInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DownloadInfo>(database) {
            @Override
            public String createQuery() {
                // The column list holds 86 names and the VALUES clause holds 86 placeholders. bind
                // must fill positions 1 to 86 in exactly this order. Adding a column means
                // changing this list, the placeholder count, this bind, the update adapter's SQL
                // and bind, and the name lookups in getAll, all together.
                return "INSERT OR REPLACE INTO `table_download_info`(`fileType`,`downloadTicket`,`dependentDownloadTicket`,`name`,`iconUrl`,`filePath`,`downloadingPath`,`createTime`,`downloadEndTime`,`apkUrlList`,`errorCode`,`categoryId`,`fileSize`,`fileMd5`,`downloadState`,`scene`,`appId`,`apkId`,`packageName`,`versionCode`,`versionName`,`sllApkUrlList`,`sllFileSize`,`sllFileMd5`,`sllUpdate`,`sllLocalManifestMd5`,`sllLocalVersionCode`,`sllLocalVersionName`,`sllLocalFileListMd5`,`sllLocalCutEocdMd5`,`sllLocalGrayVersionCode`,`patchFormat`,`localFlag`,`isUpdate`,`signatrue`,`iconLocalPath`,`mainUrl`,`ocIpUrls`,`backSrcUrl`,`isReplaced`,`isSwapped`,`autoInstall`,`needInstall`,`hostAppId`,`hostPackageName`,`hostVersionCode`,`via`,`taskId`,`uin`,`uinType`,`channelId`,`actionFlag`,`uiType`,`sdkId`,`overWriteChannelId`,`localVersionCode`,`minQLauncherVersionCode`,`maxQLauncherVersionCode`,`themeVersionCode`,`grayVersionCode`,`isGrayUpgrade`,`fromOutCall`,`isAutoOpen`,`installType`,`isDownloadWithPatch`,`retryDownloadCnt`,`attackedCount`,`isQLApkLengthChanged`,`isNoWifiDialogShow`,`length`,`totalLength`,`dSpeed`,`speed`,`lastModifyTime`,`uiPercent`,`st_common_info_gcdownloadTicket`,`st_common_info_gcreportType`,`st_common_info_gcscene`,`st_common_info_gcsourceScene`,`st_common_info_gcmodule`,`st_common_info_gcposition`,`st_common_info_gcsourceModule`,`st_common_info_gcsourceSlot`,`st_common_info_gcsubType`,`st_common_info_gcappModel`,`st_common_info_gcextraDatas`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // fileType becomes an integer through DbConverters.stateToInt, and getAll turns it
                // back with intToState. The two conversions must stay inverse of each other or a
                // stored record will come back with a different fileType.
                stmt.bindLong(1, DbConverters.stateToInt(value.fileType));

                if (value.downloadTicket == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.downloadTicket);
                }

                // Field names and column names do not line up one to one. relatedTicket goes to
                // dependentDownloadTicket here, and sourceUrl and fileName fill the columns name
                // and iconUrl at positions 4 and 5. Only the position matters, and getAll reads
                // those same columns back into the same fields.
                if (value.relatedTicket == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.relatedTicket);
                }

                if (value.sourceUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.sourceUrl);
                }

                if (value.fileName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.fileName);
                }

                if (value.filePath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.filePath);
                }

                if (value.tempPath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.tempPath);
                }

                // startTime and endTime go into createTime and downloadEndTime. Being primitives,
                // they always bind as numbers.
                stmt.bindLong(8, value.startTime);

                stmt.bindLong(9, value.endTime);

                // The partNames list is flattened into one text column by joinStrings. When the
                // converter returns null, the column is stored as NULL, and getAll turns the text
                // back into a list with splitStrings.
                String _tmp = DbConverters.joinStrings(value.partNames);
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp);
                }

                // mode lands in the column errorCode, fileSize in categoryId and updateTime in
                // fileSize. The read side in getAll uses exactly the same pairing.
                stmt.bindLong(11, value.mode);

                stmt.bindLong(12, value.fileSize);

                stmt.bindLong(13, value.updateTime);

                // packageName binds to the fileMd5 column. packageName2, at position 19, is the
                // field that fills the column actually called packageName.
                if (value.packageName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.packageName);
                }

                // state goes through categoryToInt, a different converter from the one fileType
                // uses, and getAll restores it with intToCategory.
                stmt.bindLong(15, DbConverters.categoryToInt(value.state));

                // timeoutMillis fills the scene column. appId and apkId then go to columns of the
                // same name.
                stmt.bindLong(16, value.timeoutMillis);

                stmt.bindLong(17, value.appId);

                stmt.bindLong(18, value.apkId);

                if (value.packageName2 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.packageName2);
                }

                stmt.bindLong(20, value.versionCode);

                if (value.versionName == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.versionName);
                }

                // sllApkUrlList is joined into text the same way partNames is, and it is split
                // back on read.
                String _tmp_1 = DbConverters.joinStrings(value.sllApkUrlList);
                if (_tmp_1 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, _tmp_1);
                }

                stmt.bindLong(23, value.sllFileSize);

                if (value.sllFileMd5 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.sllFileMd5);
                }

                stmt.bindLong(25, value.sllUpdate);

                // sllFileName fills sllLocalManifestMd5 and sllFileVersion fills
                // sllLocalVersionCode. At positions 28 and 31, sllPatchFileMd5 and sllPatchSize go
                // to sllLocalVersionName and sllLocalGrayVersionCode.
                if (value.sllFileName == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.sllFileName);
                }

                stmt.bindLong(27, value.sllFileVersion);

                if (value.sllPatchFileMd5 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.sllPatchFileMd5);
                }

                if (value.sllFileListMd5 == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.sllFileListMd5);
                }

                if (value.sllLocalCutEocdMd5 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.sllLocalCutEocdMd5);
                }

                stmt.bindLong(31, value.sllPatchSize);

                stmt.bindLong(32, value.patchFormat);

                stmt.bindLong(33, value.localFlag);

                stmt.bindLong(34, value.isUpdate);

                // signature is written to the column signatrue, and getAll looks up that same
                // column name. Renaming it in only one of the two places would make
                // getColumnIndexOrThrow fail when reading.
                if (value.signature == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.signature);
                }

                // extraInfo fills iconLocalPath. Further on, mainUrlList is joined into ocIpUrls
                // and extraUrl fills backSrcUrl.
                if (value.extraInfo == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.extraInfo);
                }

                if (value.mainUrl == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.mainUrl);
                }

                String _tmp_2 = DbConverters.joinStrings(value.mainUrlList);
                if (_tmp_2 == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, _tmp_2);
                }

                if (value.extraUrl == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.extraUrl);
                }

                // Booleans are stored as 1 or 0, and getAll treats any nonzero value as true. For
                // example, isReplaced true is stored as 1 and read back as true.
                stmt.bindLong(40, value.isReplaced ? 1 : 0);

                stmt.bindLong(41, value.isSwapped ? 1 : 0);

                stmt.bindLong(42, value.autoInstall ? 1 : 0);

                // needsBackgroundInstall is written to the needInstall column.
                stmt.bindLong(43, value.needsBackgroundInstall ? 1 : 0);

                if (value.hostAppId == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.hostAppId);
                }

                if (value.hostPackageName == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.hostPackageName);
                }

                // hostVersionCode is a String field here and is bound as text with the usual null
                // check, not as a number.
                if (value.hostVersionCode == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.hostVersionCode);
                }

                if (value.via == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.via);
                }

                if (value.taskId == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.taskId);
                }

                if (value.uin == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.uin);
                }

                if (value.uinType == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.uinType);
                }

                if (value.channelId == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.channelId);
                }

                // actionFlag is bound as a long. getAll reads it with getShort and casts the
                // result to byte, keeping only the low 8 bits: a stored 300 would come back as 44.
                stmt.bindLong(52, value.actionFlag);

                // uiType is converted with typeToInt and restored with intToType in getAll.
                stmt.bindLong(53, DbConverters.typeToInt(value.uiType));

                if (value.sdkId == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.sdkId);
                }

                // installFlag fills overWriteChannelId, and on read it goes through the same
                // getShort and byte cast as actionFlag.
                stmt.bindLong(55, value.installFlag);

                stmt.bindLong(56, value.localVersionCode);

                stmt.bindLong(57, value.minQLauncherVersionCode);

                stmt.bindLong(58, value.maxQLauncherVersionCode);

                stmt.bindLong(59, value.themeVersionCode);

                stmt.bindLong(60, value.grayVersionCode);

                // sdkVersionCode fills isGrayUpgrade and isForceUpdate fills fromOutCall.
                // updateMode goes to isAutoOpen and is read back with a byte cast.
                stmt.bindLong(61, value.sdkVersionCode);

                stmt.bindLong(62, value.isForceUpdate ? 1 : 0);

                stmt.bindLong(63, value.updateMode);

                stmt.bindLong(64, value.installType);

                // isShown is written to isDownloadWithPatch. At positions 68 and 69, sourceType
                // and isEnabled go to isQLApkLengthChanged and isNoWifiDialogShow.
                stmt.bindLong(65, value.isShown ? 1 : 0);

                stmt.bindLong(66, value.retryCount);

                stmt.bindLong(67, value.attackedCount);

                stmt.bindLong(68, value.sourceType);

                stmt.bindLong(69, value.isEnabled ? 1 : 0);

                // The embedded DownloadResponse takes columns 70 to 75. When it is present, its
                // numeric fields always bind as values, so at least length is non-NULL. getAll
                // relies on this: it rebuilds a response whenever any of these six columns is
                // non-NULL.
                final DownloadResponse _tmpResponse = value.response;
                if (_tmpResponse != null) {
                    stmt.bindLong(70, _tmpResponse.length);
                    stmt.bindLong(71, _tmpResponse.totalLength);
                    stmt.bindDouble(72, _tmpResponse.dSpeed);
                    if (_tmpResponse.speed == null) {
                        stmt.bindNull(73);
                    } else {
                        stmt.bindString(73, _tmpResponse.speed);
                    }
                    // Position 74, lastModifyTime (the download start time), is bound after the nullable speed string at 73.
                    // The order must follow the column list, not the field grouping.
                    stmt.bindLong(74, _tmpResponse.downloadStartTime);
                    stmt.bindDouble(75, _tmpResponse.uiPercent);
                } else {
                    // A missing response writes NULL to all six columns. That is the only state in
                    // which getAll leaves response null.
                    stmt.bindNull(70);
                    stmt.bindNull(71);
                    stmt.bindNull(72);
                    stmt.bindNull(73);
                    stmt.bindNull(74);
                    stmt.bindNull(75);
                }
                // commonInfo fills columns 76 to 86, all prefixed st_common_info_gc. sceneId lands
                // in the column ending downloadTicket, type in reportType, and so on in order. The
                // fields after sceneId are primitives, so a present commonInfo always leaves
                // non-NULL values here.
                final STCommonInfoGC _tmpCommonInfo = value.commonInfo;
                if (_tmpCommonInfo != null) {
                    if (_tmpCommonInfo.sceneId == null) {
                        stmt.bindNull(76);
                    } else {
                        stmt.bindString(76, _tmpCommonInfo.sceneId);
                    }
                    stmt.bindLong(77, _tmpCommonInfo.type);
                    stmt.bindLong(78, _tmpCommonInfo.moduleId);
                    stmt.bindLong(79, _tmpCommonInfo.logType);
                    stmt.bindLong(80, _tmpCommonInfo.subType);
                    stmt.bindLong(81, _tmpCommonInfo.subId);
                    stmt.bindLong(82, _tmpCommonInfo.pageType);
                    stmt.bindLong(83, _tmpCommonInfo.pageId);
                    stmt.bindLong(84, _tmpCommonInfo.seq);
                    // appModel is turned into bytes by serializeAppModel and stored as a BLOB. A
                    // null result stores NULL, and getAll restores the object with
                    // deserializeAppModel.
                    final byte[] _tmp_3 = DbConverters.serializeAppModel(_tmpCommonInfo.appModel);
                    if (_tmp_3 == null) {
                        stmt.bindNull(85);
                    } else {
                        stmt.bindBlob(85, _tmp_3);
                    }
                    // tags is joined into a single string for the column ending extraDatas, and
                    // getAll splits it back with splitStrings.
                    String _tmp_4 = DbConverters.joinStrings(_tmpCommonInfo.tags);
                    if (_tmp_4 == null) {
                        stmt.bindNull(86);
                    } else {
                        stmt.bindString(86, _tmp_4);
                    }

                } else {
                    // With no commonInfo, all eleven columns are NULL, so getAll will leave
                    // commonInfo null for this row.
                    stmt.bindNull(76);
                    stmt.bindNull(77);
                    stmt.bindNull(78);
                    stmt.bindNull(79);
                    stmt.bindNull(80);
                    stmt.bindNull(81);
                    stmt.bindNull(82);
                    stmt.bindNull(83);
                    stmt.bindNull(84);
                    stmt.bindNull(85);
                    stmt.bindNull(86);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
            @Override
            public String createQuery() {
                // Matches on exact equality. Comparing a column with a NULL parameter is never
                // true in SQL, so a record with a null ticket deletes nothing.
                return "DELETE FROM `table_download_info` WHERE `downloadTicket` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // Only the key is bound, so the other fields of the passed object have no effect
                // on which row is removed.
                if (value.downloadTicket == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.downloadTicket);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
            @Override
            public String createQuery() {
                // The SQL has the same 86 SET assignments in the same order as the insert column
                // list, plus a WHERE on downloadTicket as the 87th placeholder. Because of UPDATE
                // OR REPLACE, if the new values clash with another row's unique constraint, SQLite
                // deletes that other row and the update goes ahead.
                return "UPDATE OR REPLACE `table_download_info` SET `fileType` = ?,`downloadTicket` = ?,`dependentDownloadTicket` = ?,`name` = ?,`iconUrl` = ?,`filePath` = ?,`downloadingPath` = ?,`createTime` = ?,`downloadEndTime` = ?,`apkUrlList` = ?,`errorCode` = ?,`categoryId` = ?,`fileSize` = ?,`fileMd5` = ?,`downloadState` = ?,`scene` = ?,`appId` = ?,`apkId` = ?,`packageName` = ?,`versionCode` = ?,`versionName` = ?,`sllApkUrlList` = ?,`sllFileSize` = ?,`sllFileMd5` = ?,`sllUpdate` = ?,`sllLocalManifestMd5` = ?,`sllLocalVersionCode` = ?,`sllLocalVersionName` = ?,`sllLocalFileListMd5` = ?,`sllLocalCutEocdMd5` = ?,`sllLocalGrayVersionCode` = ?,`patchFormat` = ?,`localFlag` = ?,`isUpdate` = ?,`signatrue` = ?,`iconLocalPath` = ?,`mainUrl` = ?,`ocIpUrls` = ?,`backSrcUrl` = ?,`isReplaced` = ?,`isSwapped` = ?,`autoInstall` = ?,`needInstall` = ?,`hostAppId` = ?,`hostPackageName` = ?,`hostVersionCode` = ?,`via` = ?,`taskId` = ?,`uin` = ?,`uinType` = ?,`channelId` = ?,`actionFlag` = ?,`uiType` = ?,`sdkId` = ?,`overWriteChannelId` = ?,`localVersionCode` = ?,`minQLauncherVersionCode` = ?,`maxQLauncherVersionCode` = ?,`themeVersionCode` = ?,`grayVersionCode` = ?,`isGrayUpgrade` = ?,`fromOutCall` = ?,`isAutoOpen` = ?,`installType` = ?,`isDownloadWithPatch` = ?,`retryDownloadCnt` = ?,`attackedCount` = ?,`isQLApkLengthChanged` = ?,`isNoWifiDialogShow` = ?,`length` = ?,`totalLength` = ?,`dSpeed` = ?,`speed` = ?,`lastModifyTime` = ?,`uiPercent` = ?,`st_common_info_gcdownloadTicket` = ?,`st_common_info_gcreportType` = ?,`st_common_info_gcscene` = ?,`st_common_info_gcsourceScene` = ?,`st_common_info_gcmodule` = ?,`st_common_info_gcposition` = ?,`st_common_info_gcsourceModule` = ?,`st_common_info_gcsourceSlot` = ?,`st_common_info_gcsubType` = ?,`st_common_info_gcappModel` = ?,`st_common_info_gcextraDatas` = ? WHERE `downloadTicket` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // Uses the same stateToInt conversion as insert, so an updated row reads back
                // through intToState just like an inserted one.
                stmt.bindLong(1, DbConverters.stateToInt(value.fileType));
                if (value.downloadTicket == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.downloadTicket);
                }
                if (value.relatedTicket == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.relatedTicket);
                }
                if (value.sourceUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.sourceUrl);
                }
                if (value.fileName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.fileName);
                }
                if (value.filePath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.filePath);
                }
                if (value.tempPath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.tempPath);
                }
                stmt.bindLong(8, value.startTime);
                stmt.bindLong(9, value.endTime);
                // The list fields are joined with joinStrings here too, so updated rows split back
                // the same way in getAll.
                final String _tmp = DbConverters.joinStrings(value.partNames);
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp);
                }
                stmt.bindLong(11, value.mode);
                stmt.bindLong(12, value.fileSize);
                stmt.bindLong(13, value.updateTime);
                if (value.packageName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.packageName);
                }
                stmt.bindLong(15, DbConverters.categoryToInt(value.state));
                stmt.bindLong(16, value.timeoutMillis);
                stmt.bindLong(17, value.appId);
                stmt.bindLong(18, value.apkId);
                if (value.packageName2 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.packageName2);
                }
                stmt.bindLong(20, value.versionCode);
                if (value.versionName == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.versionName);
                }
                final String _tmp_1 = DbConverters.joinStrings(value.sllApkUrlList);
                if (_tmp_1 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, _tmp_1);
                }
                stmt.bindLong(23, value.sllFileSize);
                if (value.sllFileMd5 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.sllFileMd5);
                }
                stmt.bindLong(25, value.sllUpdate);
                if (value.sllFileName == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.sllFileName);
                }
                stmt.bindLong(27, value.sllFileVersion);
                if (value.sllPatchFileMd5 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.sllPatchFileMd5);
                }
                if (value.sllFileListMd5 == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.sllFileListMd5);
                }
                if (value.sllLocalCutEocdMd5 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.sllLocalCutEocdMd5);
                }
                stmt.bindLong(31, value.sllPatchSize);
                stmt.bindLong(32, value.patchFormat);
                stmt.bindLong(33, value.localFlag);
                stmt.bindLong(34, value.isUpdate);
                if (value.signature == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.signature);
                }
                if (value.extraInfo == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.extraInfo);
                }
                if (value.mainUrl == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.mainUrl);
                }
                final String _tmp_2 = DbConverters.joinStrings(value.mainUrlList);
                if (_tmp_2 == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, _tmp_2);
                }
                if (value.extraUrl == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.extraUrl);
                }
                // As with insert, booleans are written as 1 or 0.
                stmt.bindLong(40, value.isReplaced ? 1 : 0);
                stmt.bindLong(41, value.isSwapped ? 1 : 0);
                stmt.bindLong(42, value.autoInstall ? 1 : 0);
                stmt.bindLong(43, value.needsBackgroundInstall ? 1 : 0);
                if (value.hostAppId == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.hostAppId);
                }
                if (value.hostPackageName == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.hostPackageName);
                }
                if (value.hostVersionCode == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.hostVersionCode);
                }
                if (value.via == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.via);
                }
                if (value.taskId == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.taskId);
                }
                if (value.uin == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.uin);
                }
                if (value.uinType == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.uinType);
                }
                if (value.channelId == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.channelId);
                }
                stmt.bindLong(52, value.actionFlag);
                stmt.bindLong(53, DbConverters.typeToInt(value.uiType));
                if (value.sdkId == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.sdkId);
                }
                stmt.bindLong(55, value.installFlag);
                stmt.bindLong(56, value.localVersionCode);
                stmt.bindLong(57, value.minQLauncherVersionCode);
                stmt.bindLong(58, value.maxQLauncherVersionCode);
                stmt.bindLong(59, value.themeVersionCode);
                stmt.bindLong(60, value.grayVersionCode);
                stmt.bindLong(61, value.sdkVersionCode);
                stmt.bindLong(62, value.isForceUpdate ? 1 : 0);
                stmt.bindLong(63, value.updateMode);
                stmt.bindLong(64, value.installType);
                stmt.bindLong(65, value.isShown ? 1 : 0);
                stmt.bindLong(66, value.retryCount);
                stmt.bindLong(67, value.attackedCount);
                stmt.bindLong(68, value.sourceType);
                stmt.bindLong(69, value.isEnabled ? 1 : 0);
                // The NULL rules for the response match the insert side: a present response always
                // writes a non-NULL length, and an absent one writes six NULLs.
                final DownloadResponse _tmpResponse = value.response;
                if (_tmpResponse != null) {
                    stmt.bindLong(70, _tmpResponse.length);
                    stmt.bindLong(71, _tmpResponse.totalLength);
                    stmt.bindDouble(72, _tmpResponse.dSpeed);
                    if (_tmpResponse.speed == null) {
                        stmt.bindNull(73);
                    } else {
                        stmt.bindString(73, _tmpResponse.speed);
                    }
                    stmt.bindLong(74, _tmpResponse.downloadStartTime);
                    stmt.bindDouble(75, _tmpResponse.uiPercent);
                } else {
                    stmt.bindNull(70);
                    stmt.bindNull(71);
                    stmt.bindNull(72);
                    stmt.bindNull(73);
                    stmt.bindNull(74);
                    stmt.bindNull(75);
                }
                final STCommonInfoGC _tmpCommonInfo = value.commonInfo;
                // The eleven commonInfo columns follow the same present-or-all-NULL pattern as in
                // insert.
                if (_tmpCommonInfo != null) {
                    if (_tmpCommonInfo.sceneId == null) {
                        stmt.bindNull(76);
                    } else {
                        stmt.bindString(76, _tmpCommonInfo.sceneId);
                    }
                    stmt.bindLong(77, _tmpCommonInfo.type);
                    stmt.bindLong(78, _tmpCommonInfo.moduleId);
                    stmt.bindLong(79, _tmpCommonInfo.logType);
                    stmt.bindLong(80, _tmpCommonInfo.subType);
                    stmt.bindLong(81, _tmpCommonInfo.subId);
                    stmt.bindLong(82, _tmpCommonInfo.pageType);
                    stmt.bindLong(83, _tmpCommonInfo.pageId);
                    stmt.bindLong(84, _tmpCommonInfo.seq);
                    final byte[] _tmp_3 = DbConverters.serializeAppModel(_tmpCommonInfo.appModel);
                    if (_tmp_3 == null) {
                        stmt.bindNull(85);
                    } else {
                        stmt.bindBlob(85, _tmp_3);
                    }
                    final String _tmp_4 = DbConverters.joinStrings(_tmpCommonInfo.tags);
                    if (_tmp_4 == null) {
                        stmt.bindNull(86);
                    } else {
                        stmt.bindString(86, _tmp_4);
                    }
                } else {
                    stmt.bindNull(76);
                    stmt.bindNull(77);
                    stmt.bindNull(78);
                    stmt.bindNull(79);
                    stmt.bindNull(80);
                    stmt.bindNull(81);
                    stmt.bindNull(82);
                    stmt.bindNull(83);
                    stmt.bindNull(84);
                    stmt.bindNull(85);
                    stmt.bindNull(86);
                }
                // Position 87 reuses downloadTicket, so the row updated is the one whose key
                // equals the object's current ticket, and position 2 writes that same value back.
                // A null ticket matches no row, and the update then changes nothing.
                if (value.downloadTicket == null) {
                    stmt.bindNull(87);
                } else {
                    stmt.bindString(87, value.downloadTicket);
                }
            }
        };
        this.deleteLikeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                //noinspection SqlNoDataSourceInspection
                final String _query = "DELETE FROM table_download_info WHERE downloadTicket LIKE ?";
                // The pattern is bound when deleteByKey runs. Because the match uses LIKE rather
                // than =, % and _ in the key act as wildcards, and SQLite's LIKE ignores case for
                // ASCII letters by default.
                return _query;
            }
        };
    }

    @Override
    public long insert(DownloadInfo downloadInfo) {
        database.beginTransaction();
        long _result;
        try {
            // With OR REPLACE, a conflicting old row is removed first, so the returned id belongs
            // to the newly written row.
            _result = insertionAdapter.insertAndReturnId(downloadInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    @Override
    public void insertAll(List<DownloadInfo> list) {
        database.beginTransaction();
        try {
            // The cast selects the adapter's overload that loops over a collection, rather than
            // the one that takes a single entity.
            insertionAdapter.insert((Iterable<? extends DownloadInfo>) list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByKey(String key) {
        // The shared statement is acquired before the transaction starts. It is released in
        // finally after endTransaction, so it goes back for reuse even when execution throws.
        final SupportSQLiteStatement _stmt = deleteLikeStatement.acquire();
        database.beginTransaction();
        int _result;
        try {
            if (key == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, key);
            }
            // executeUpdateDelete returns the number of rows the DELETE affected, and that number
            // becomes the method's result once the transaction commits.
            _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteLikeStatement.release(_stmt);
        }
        return _result;
    }


    @Override
    public List<DownloadInfo> getAll() {
        // Takes a pooled query object declared with 0 arguments, because the SELECT has no
        // placeholders. It has to be released after use, which happens in finally.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM table_download_info", 0);
        final Cursor _cursor = database.query(_sql);
        try {
            // Each column position is looked up by name once, before the loop.
            // getColumnIndexOrThrow throws if a name is absent from the result, so these strings
            // must match the table's real column names. Looking columns up by name keeps the
            // mapping independent of the order of columns in the table.
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            final int _cursorIndexOfDownloadTicket = _cursor.getColumnIndexOrThrow("downloadTicket");
            final int _cursorIndexOfRelatedTicket = _cursor.getColumnIndexOrThrow("dependentDownloadTicket");
            // As in the binders, the variable is named after the field while the string names the
            // column. This index reads the column name into sourceUrl.
            final int _cursorIndexOfSourceUrl = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("iconUrl");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfTempPath = _cursor.getColumnIndexOrThrow("downloadingPath");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("downloadEndTime");
            final int _cursorIndexOfPartNames = _cursor.getColumnIndexOrThrow("apkUrlList");
            final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("errorCode");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("fileMd5");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("downloadState");
            final int _cursorIndexOfTimeoutMillis = _cursor.getColumnIndexOrThrow("scene");
            final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
            final int _cursorIndexOfApkId = _cursor.getColumnIndexOrThrow("apkId");
            final int _cursorIndexOfPackageName2 = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
            final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
            final int _cursorIndexOfSllApkUrlList = _cursor.getColumnIndexOrThrow("sllApkUrlList");
            final int _cursorIndexOfSllFileSize = _cursor.getColumnIndexOrThrow("sllFileSize");
            final int _cursorIndexOfSllFileMd5 = _cursor.getColumnIndexOrThrow("sllFileMd5");
            final int _cursorIndexOfSllUpdate = _cursor.getColumnIndexOrThrow("sllUpdate");
            // sllFileName is read from sllLocalManifestMd5, matching where bind writes it.
            final int _cursorIndexOfSllFileName = _cursor.getColumnIndexOrThrow("sllLocalManifestMd5");
            final int _cursorIndexOfSllFileVersion = _cursor.getColumnIndexOrThrow("sllLocalVersionCode");
            final int _cursorIndexOfSllPatchFileMd5 = _cursor.getColumnIndexOrThrow("sllLocalVersionName");
            final int _cursorIndexOfSllFileListMd5 = _cursor.getColumnIndexOrThrow("sllLocalFileListMd5");
            final int _cursorIndexOfSllLocalCutEocdMd5 = _cursor.getColumnIndexOrThrow("sllLocalCutEocdMd5");
            final int _cursorIndexOfSllPatchSize = _cursor.getColumnIndexOrThrow("sllLocalGrayVersionCode");
            final int _cursorIndexOfPatchFormat = _cursor.getColumnIndexOrThrow("patchFormat");
            final int _cursorIndexOfLocalFlag = _cursor.getColumnIndexOrThrow("localFlag");
            final int _cursorIndexOfIsUpdate = _cursor.getColumnIndexOrThrow("isUpdate");
            // Uses the same signatrue column name that the insert and update SQL write to.
            final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signatrue");
            final int _cursorIndexOfExtraInfo = _cursor.getColumnIndexOrThrow("iconLocalPath");
            final int _cursorIndexOfMainUrl = _cursor.getColumnIndexOrThrow("mainUrl");
            final int _cursorIndexOfMainUrlList = _cursor.getColumnIndexOrThrow("ocIpUrls");
            final int _cursorIndexOfExtraUrl = _cursor.getColumnIndexOrThrow("backSrcUrl");
            final int _cursorIndexOfIsReplaced = _cursor.getColumnIndexOrThrow("isReplaced");
            final int _cursorIndexOfIsSwapped = _cursor.getColumnIndexOrThrow("isSwapped");
            final int _cursorIndexOfAutoInstall = _cursor.getColumnIndexOrThrow("autoInstall");
            final int _cursorIndexOfNeedsBackgroundInstall = _cursor.getColumnIndexOrThrow("needInstall");
            final int _cursorIndexOfHostAppId = _cursor.getColumnIndexOrThrow("hostAppId");
            final int _cursorIndexOfHostPackageName = _cursor.getColumnIndexOrThrow("hostPackageName");
            final int _cursorIndexOfHostVersionCode = _cursor.getColumnIndexOrThrow("hostVersionCode");
            final int _cursorIndexOfVia = _cursor.getColumnIndexOrThrow("via");
            final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
            final int _cursorIndexOfUin = _cursor.getColumnIndexOrThrow("uin");
            final int _cursorIndexOfUinType = _cursor.getColumnIndexOrThrow("uinType");
            final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
            final int _cursorIndexOfActionFlag = _cursor.getColumnIndexOrThrow("actionFlag");
            final int _cursorIndexOfUiType = _cursor.getColumnIndexOrThrow("uiType");
            final int _cursorIndexOfSdkId = _cursor.getColumnIndexOrThrow("sdkId");
            final int _cursorIndexOfInstallFlag = _cursor.getColumnIndexOrThrow("overWriteChannelId");
            final int _cursorIndexOfLocalVersionCode = _cursor.getColumnIndexOrThrow("localVersionCode");
            final int _cursorIndexOfMinQLauncherVersionCode = _cursor.getColumnIndexOrThrow("minQLauncherVersionCode");
            final int _cursorIndexOfMaxQLauncherVersionCode = _cursor.getColumnIndexOrThrow("maxQLauncherVersionCode");
            final int _cursorIndexOfThemeVersionCode = _cursor.getColumnIndexOrThrow("themeVersionCode");
            final int _cursorIndexOfGrayVersionCode = _cursor.getColumnIndexOrThrow("grayVersionCode");
            final int _cursorIndexOfSdkVersionCode = _cursor.getColumnIndexOrThrow("isGrayUpgrade");
            final int _cursorIndexOfIsForceUpdate = _cursor.getColumnIndexOrThrow("fromOutCall");
            final int _cursorIndexOfUpdateMode = _cursor.getColumnIndexOrThrow("isAutoOpen");
            final int _cursorIndexOfInstallType = _cursor.getColumnIndexOrThrow("installType");
            final int _cursorIndexOfIsShown = _cursor.getColumnIndexOrThrow("isDownloadWithPatch");
            final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryDownloadCnt");
            final int _cursorIndexOfAttackedCount = _cursor.getColumnIndexOrThrow("attackedCount");
            final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("isQLApkLengthChanged");
            final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isNoWifiDialogShow");
            // The response index variables are named differently from the columns they read. What
            // ends up where is decided by the column strings and the assignments below. For
            // example, _cursorIndexOfResponseDownloadPercent reads dSpeed into
            // _tmpResponse.dSpeed.
            final int _cursorIndexOfResponseRangeStart = _cursor.getColumnIndexOrThrow("length");
            final int _cursorIndexOfResponseRangeEnd = _cursor.getColumnIndexOrThrow("totalLength");
            final int _cursorIndexOfResponseDownloadPercent = _cursor.getColumnIndexOrThrow("dSpeed");
            final int _cursorIndexOfResponseDownloadSpeed = _cursor.getColumnIndexOrThrow("speed");
            final int _cursorIndexOfResponseLastModifyTime = _cursor.getColumnIndexOrThrow("lastModifyTime");
            final int _cursorIndexOfResponseDownloadTotalSize = _cursor.getColumnIndexOrThrow("uiPercent");
            // The commonInfo indices follow the same pattern.
            // _cursorIndexOfCommonInfoDownloadTicket reads the prefixed downloadTicket column into
            // sceneId.
            final int _cursorIndexOfCommonInfoDownloadTicket = _cursor.getColumnIndexOrThrow("st_common_info_gcdownloadTicket");
            final int _cursorIndexOfCommonInfoReportType = _cursor.getColumnIndexOrThrow("st_common_info_gcreportType");
            final int _cursorIndexOfCommonInfoScene = _cursor.getColumnIndexOrThrow("st_common_info_gcscene");
            final int _cursorIndexOfCommonInfoSourceScene = _cursor.getColumnIndexOrThrow("st_common_info_gcsourceScene");
            final int _cursorIndexOfCommonInfoModule = _cursor.getColumnIndexOrThrow("st_common_info_gcmodule");
            final int _cursorIndexOfCommonInfoPosition = _cursor.getColumnIndexOrThrow("st_common_info_gcposition");
            final int _cursorIndexOfCommonInfoSourceModule = _cursor.getColumnIndexOrThrow("st_common_info_gcsourceModule");
            final int _cursorIndexOfCommonInfoSourceSlot = _cursor.getColumnIndexOrThrow("st_common_info_gcsourceSlot");
            final int _cursorIndexOfCommonInfoSubType = _cursor.getColumnIndexOrThrow("st_common_info_gcsubType");
            final int _cursorIndexOfCommonInfoAppModel = _cursor.getColumnIndexOrThrow("st_common_info_gcappModel");
            final int _cursorIndexOfCommonInfoTags = _cursor.getColumnIndexOrThrow("st_common_info_gcextraDatas");
            // The list is sized from the row count up front, so it does not have to grow while
            // rows are added.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadResponse _tmpResponse;
                // A response is rebuilt when at least one of its six columns is non-NULL, and it
                // is left null only when all six are NULL. This mirrors bind, which writes six
                // NULLs only for a null response.
                if (!(_cursor.isNull(_cursorIndexOfResponseRangeStart) && _cursor.isNull(_cursorIndexOfResponseRangeEnd) && _cursor.isNull(_cursorIndexOfResponseDownloadPercent) && _cursor.isNull(_cursorIndexOfResponseDownloadSpeed) && _cursor.isNull(_cursorIndexOfResponseLastModifyTime) && _cursor.isNull(_cursorIndexOfResponseDownloadTotalSize))) {
                    _tmpResponse = new DownloadResponse();
                    _tmpResponse.length = _cursor.getLong(_cursorIndexOfResponseRangeStart);
                    _tmpResponse.totalLength = _cursor.getLong(_cursorIndexOfResponseRangeEnd);
                    _tmpResponse.dSpeed = _cursor.getDouble(_cursorIndexOfResponseDownloadPercent);
                    _tmpResponse.speed = _cursor.getString(_cursorIndexOfResponseDownloadSpeed);
                    _tmpResponse.downloadStartTime = _cursor.getLong(_cursorIndexOfResponseLastModifyTime);
                    _tmpResponse.uiPercent = _cursor.getDouble(_cursorIndexOfResponseDownloadTotalSize);
                } else {
                    _tmpResponse = null;
                }
                final STCommonInfoGC _tmpCommonInfo;
                // The same rule applies to commonInfo across its eleven columns: any non-NULL
                // value produces an object, and all-NULL produces null.
                if (!(_cursor.isNull(_cursorIndexOfCommonInfoDownloadTicket) && _cursor.isNull(_cursorIndexOfCommonInfoReportType) && _cursor.isNull(_cursorIndexOfCommonInfoScene) && _cursor.isNull(_cursorIndexOfCommonInfoSourceScene) && _cursor.isNull(_cursorIndexOfCommonInfoModule) && _cursor.isNull(_cursorIndexOfCommonInfoPosition) && _cursor.isNull(_cursorIndexOfCommonInfoSourceModule) && _cursor.isNull(_cursorIndexOfCommonInfoSourceSlot) && _cursor.isNull(_cursorIndexOfCommonInfoSubType) && _cursor.isNull(_cursorIndexOfCommonInfoAppModel) && _cursor.isNull(_cursorIndexOfCommonInfoTags))) {
                    _tmpCommonInfo = new STCommonInfoGC();
                    _tmpCommonInfo.sceneId = _cursor.getString(_cursorIndexOfCommonInfoDownloadTicket);
                    _tmpCommonInfo.type = _cursor.getInt(_cursorIndexOfCommonInfoReportType);
                    _tmpCommonInfo.moduleId = _cursor.getInt(_cursorIndexOfCommonInfoScene);
                    _tmpCommonInfo.logType = _cursor.getInt(_cursorIndexOfCommonInfoSourceScene);
                    _tmpCommonInfo.subType = _cursor.getInt(_cursorIndexOfCommonInfoModule);
                    _tmpCommonInfo.subId = _cursor.getInt(_cursorIndexOfCommonInfoPosition);
                    _tmpCommonInfo.pageType = _cursor.getInt(_cursorIndexOfCommonInfoSourceModule);
                    _tmpCommonInfo.pageId = _cursor.getInt(_cursorIndexOfCommonInfoSourceSlot);
                    _tmpCommonInfo.seq = _cursor.getInt(_cursorIndexOfCommonInfoSubType);
                    // The appModel BLOB goes back through deserializeAppModel, and the extraDatas
                    // text is split back into tags.
                    _tmpCommonInfo.appModel = DbConverters.deserializeAppModel(_cursor.getBlob(_cursorIndexOfCommonInfoAppModel));
                    _tmpCommonInfo.tags = DbConverters.splitStrings(_cursor.getString(_cursorIndexOfCommonInfoTags));
                } else {
                    _tmpCommonInfo = null;
                }
                final DownloadInfo _item;
                _item = new DownloadInfo();
                // Top-level fields are filled after the nested objects are built. The converters
                // turn the stored integers back into fileType, state and uiType.
                _item.fileType = DbConverters.intToState(_cursor.getInt(_cursorIndexOfFileType));
                _item.downloadTicket = _cursor.getString(_cursorIndexOfDownloadTicket);
                _item.relatedTicket = _cursor.getString(_cursorIndexOfRelatedTicket);
                _item.sourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                _item.fileName = _cursor.getString(_cursorIndexOfFileName);
                _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
                _item.tempPath = _cursor.getString(_cursorIndexOfTempPath);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                // splitStrings reverses the joinStrings call from bind, restoring partNames as a
                // list.
                _item.partNames = DbConverters.splitStrings(_cursor.getString(_cursorIndexOfPartNames));
                _item.mode = _cursor.getInt(_cursorIndexOfMode);
                _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.state = DbConverters.intToCategory(_cursor.getInt(_cursorIndexOfState));
                _item.timeoutMillis = _cursor.getInt(_cursorIndexOfTimeoutMillis);
                _item.appId = _cursor.getLong(_cursorIndexOfAppId);
                _item.apkId = _cursor.getLong(_cursorIndexOfApkId);
                _item.packageName2 = _cursor.getString(_cursorIndexOfPackageName2);
                _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
                _item.sllApkUrlList = DbConverters.splitStrings(_cursor.getString(_cursorIndexOfSllApkUrlList));
                _item.sllFileSize = _cursor.getLong(_cursorIndexOfSllFileSize);
                _item.sllFileMd5 = _cursor.getString(_cursorIndexOfSllFileMd5);
                _item.sllUpdate = _cursor.getInt(_cursorIndexOfSllUpdate);
                _item.sllFileName = _cursor.getString(_cursorIndexOfSllFileName);
                _item.sllFileVersion = _cursor.getInt(_cursorIndexOfSllFileVersion);
                _item.sllPatchFileMd5 = _cursor.getString(_cursorIndexOfSllPatchFileMd5);
                _item.sllFileListMd5 = _cursor.getString(_cursorIndexOfSllFileListMd5);
                _item.sllLocalCutEocdMd5 = _cursor.getString(_cursorIndexOfSllLocalCutEocdMd5);
                _item.sllPatchSize = _cursor.getInt(_cursorIndexOfSllPatchSize);
                // patchFormat is read with getShort. localFlag is read as a long, matching how
                // bind writes it.
                _item.patchFormat = _cursor.getShort(_cursorIndexOfPatchFormat);
                _item.localFlag = _cursor.getLong(_cursorIndexOfLocalFlag);
                _item.isUpdate = _cursor.getInt(_cursorIndexOfIsUpdate);
                _item.signature = _cursor.getString(_cursorIndexOfSignature);
                _item.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
                _item.mainUrl = _cursor.getString(_cursorIndexOfMainUrl);
                _item.mainUrlList = DbConverters.splitStrings(_cursor.getString(_cursorIndexOfMainUrlList));
                _item.extraUrl = _cursor.getString(_cursorIndexOfExtraUrl);
                // Booleans come back as true for any nonzero integer, so a stored 1 gives true and
                // 0 gives false.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsReplaced);
                _item.isReplaced = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSwapped);
                _item.isSwapped = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoInstall);
                _item.autoInstall = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfNeedsBackgroundInstall);
                _item.needsBackgroundInstall = _tmp_3 != 0;
                _item.hostAppId = _cursor.getString(_cursorIndexOfHostAppId);
                _item.hostPackageName = _cursor.getString(_cursorIndexOfHostPackageName);
                _item.hostVersionCode = _cursor.getString(_cursorIndexOfHostVersionCode);
                _item.via = _cursor.getString(_cursorIndexOfVia);
                _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
                _item.uin = _cursor.getString(_cursorIndexOfUin);
                _item.uinType = _cursor.getString(_cursorIndexOfUinType);
                _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                // actionFlag, installFlag and updateMode are all read with getShort and narrowed
                // to byte, so only the low 8 bits of the stored value survive.
                _item.actionFlag = (byte) _cursor.getShort(_cursorIndexOfActionFlag);
                _item.uiType = DbConverters.intToType(_cursor.getInt(_cursorIndexOfUiType));
                _item.sdkId = _cursor.getString(_cursorIndexOfSdkId);
                _item.installFlag = (byte) _cursor.getShort(_cursorIndexOfInstallFlag);
                _item.localVersionCode = _cursor.getInt(_cursorIndexOfLocalVersionCode);
                _item.minQLauncherVersionCode = _cursor.getInt(_cursorIndexOfMinQLauncherVersionCode);
                _item.maxQLauncherVersionCode = _cursor.getInt(_cursorIndexOfMaxQLauncherVersionCode);
                _item.themeVersionCode = _cursor.getInt(_cursorIndexOfThemeVersionCode);
                _item.grayVersionCode = _cursor.getInt(_cursorIndexOfGrayVersionCode);
                _item.sdkVersionCode = _cursor.getInt(_cursorIndexOfSdkVersionCode);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsForceUpdate);
                _item.isForceUpdate = _tmp_4 != 0;
                _item.updateMode = (byte) _cursor.getShort(_cursorIndexOfUpdateMode);
                _item.installType = _cursor.getInt(_cursorIndexOfInstallType);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsShown);
                _item.isShown = _tmp_5 != 0;
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _item.attackedCount = _cursor.getInt(_cursorIndexOfAttackedCount);
                _item.sourceType = _cursor.getInt(_cursorIndexOfSourceType);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsEnabled);
                _item.isEnabled = _tmp_6 != 0;
                // The nested objects are attached last. They are null exactly when every one of
                // their columns was NULL.
                _item.response = _tmpResponse;
                _item.commonInfo = _tmpCommonInfo;
                _result.add(_item);
            }
            // The returned list is a new ArrayList holding freshly built objects, independent of
            // the cursor, which closes right after.
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen even if
            // mapping a row throws partway through the loop.
            _cursor.close();
            _sql.release();
        }
    }
}
