/*
 * Describes the old download_statinfo table and reads its rows back as STCommonInfoGC objects for
 * StatInfoDaoProxy's migration. getAllStatInfos walks every row through readFromCursor.
 * readFromCursor maps each stat_ column onto a field, deserializes the app model blob with Java
 * serialization and splits the extra text into tags with parseExtraData. clearAll empties the
 * table once the rows have been copied elsewhere.
 */
package com.tencent.basemodule.db.download.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.GameCenterDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载统计信息表
 *
 */
public class DownloadStatInfoTable implements TableSchema {

    @Override
    public String getTableName() {
        return "download_statinfo";
    }

    @Override
    public String getCreateSql() {
        // stat_download_ticket links a row to its download. The eight INTEGER columns are read
        // back as ints, and stat_app_module holds a serialized SimpleAppModel.
        return "CREATE TABLE if not exists download_statinfo ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "stat_download_ticket" + " TEXT,"
                + "stat_source_scene" + " INTEGER,"
                + "stat_source_module" + " INTEGER,"
                + "stat_source_slot" + " INTEGER,"
                + "stat_scene" + " INTEGER,"
                + "stat_module" + " INTEGER,"
                + "stat_position" + " INTEGER,"
                + "stat_type" + " INTEGER,"
                + "stat_app_module" + " BLOB,"
                + "stat_extra_data" + " TEXT);";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        String[] upgradeSql = null;
        // Only the exact step from 10 to 11 creates the table. Any other pair returns null, for
        // example 9 to 11.
        if (oldVersion == 10 && newVersion == 11) {
            upgradeSql = new String[]{getCreateSql()};
        }

        return upgradeSql;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    public BaseDbHelper getDatabase() {
        return GameCenterDbHelper.getInstance(Global.getApp());
    }

    public List<STCommonInfoGC> getAllStatInfos() {
        Cursor cursor = null;
        List<STCommonInfoGC> statInfos = new ArrayList<STCommonInfoGC>();
        // Reads through the writable wrapper. Any exception stops the walk and returns the rows
        // gathered so far, which may be none.
        SqliteDatabaseWrapper dbWrapper = getDatabase().getWritableWrapper();
        try {
            cursor = dbWrapper.rawQuery("select * from " + getTableName(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    statInfos.add(readFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String err = e.getMessage();
            LogUtils.logError("DownloadStatInfo", "load all STCommonInfoGC error: " + err);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return statInfos;
    }

    public void clearAll() {
        // A null where clause deletes every row in the table.
        getDatabase().getWritableWrapper().delete(getTableName(), null, null);
    }

    public STCommonInfoGC readFromCursor(Cursor cursor) {
        STCommonInfoGC commonInfoGC = new STCommonInfoGC();
        // Columns go to the fields written here, not to the fields with similar names:
        // stat_source_scene fills logType and stat_scene fills moduleId. Each INTEGER is read as a
        // long and narrowed to int, so a stored value beyond int range wraps.
        commonInfoGC.sceneId = cursor.getString(cursor.getColumnIndexOrThrow("stat_download_ticket"));
        commonInfoGC.logType = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_source_scene"));
        commonInfoGC.pageType = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_source_module"));
        commonInfoGC.pageId = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_source_slot"));
        commonInfoGC.moduleId = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_scene"));
        commonInfoGC.subType = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_module"));
        commonInfoGC.subId = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_position"));
        commonInfoGC.seq = (int) cursor.getLong(cursor.getColumnIndexOrThrow("stat_type"));
        // A null blob throws inside the try block, so such a row is read without its app model.
        byte[] simpleAppModelByte = cursor.getBlob(cursor.getColumnIndex("stat_app_module"));
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(simpleAppModelByte);
            ObjectInputStream ois = new ObjectInputStream(byteIn);
            // A blob that does not hold a serialized SimpleAppModel throws here or on the cast.
            // The catch logs it, and the row is still returned with appModel left unset.
            SimpleAppModel model = (SimpleAppModel) ois.readObject();
            ois.close();
            byteIn.close();
            commonInfoGC.appModel = model;
            LogUtils.logInfo("nemo_downloadstatinfo", "read simple app model succ");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("nemo_downloadstatinfo", "read simple app model failed,msg = " + e.getMessage());
        }
        // This is read after the blob, so a model that fails to load does not stop the tags from
        // being filled.
        String extraData = cursor.getString(cursor.getColumnIndexOrThrow("stat_extra_data"));
        commonInfoGC.tags = parseExtraData(extraData);
        return commonInfoGC;
    }

    /**
     * Splits on hyphens and drops empty pieces. For example, "a--b-" gives [a, b]. Null or empty
     * input gives an empty list rather than null.
     */
    public static ArrayList<String> parseExtraData(String extraData) {
        ArrayList<String> extraList = new ArrayList<String>();
        if (!TextUtils.isEmpty(extraData)) {
            String[] fields = extraData.split("-");
            for (String extraAndroidStr : fields) {
                if (!TextUtils.isEmpty(extraAndroidStr)) {
                    extraList.add(extraAndroidStr);
                }
            }
            LogUtils.logInfo("nemo_downloadstatinfo", "<generateExtraList> extraData = " + extraList + ", size = " + extraList.size());
        }

        return extraList;
    }
}
