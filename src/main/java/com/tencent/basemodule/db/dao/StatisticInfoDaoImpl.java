package com.tencent.basemodule.db.dao;

import android.arch.b.b.b_2;
import android.database.Cursor;

import com.tencent.basemodule.db.converter.DbConverters;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.List;

public class StatisticInfoDaoImpl implements StatisticInfoDao {
    private final android.arch.b.b.f database;
    private final android.arch.b.b.c insertionAdapter;
    private final b_2 deletionAdapter;
    private final android.arch.b.b.j deleteStatement;

    public StatisticInfoDaoImpl(android.arch.b.b.f roomDatabase) {
        this.database = roomDatabase;
        // sceneId is stored in the downloadTicket column and is the key both for delete and for
        // lookups.
        this.insertionAdapter = new android.arch.b.b.c<STCommonInfoGC>(roomDatabase) {
            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `table_statistic_info`(`downloadTicket`,`reportType`,`scene`,`sourceScene`,`module`,`position`,`sourceModule`,`sourceSlot`,`subType`,`appModel`,`extraDatas`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f statement, STCommonInfoGC info) {
                if (info.sceneId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, info.sceneId);
                }
                statement.a(2, (long) info.type);
                statement.a(3, (long) info.moduleId);
                statement.a(4, (long) info.logType);
                statement.a(5, (long) info.pageType);
                statement.a(6, (long) info.pageId);
                statement.a(7, (long) info.subType);
                statement.a(8, (long) info.subId);
                statement.a(9, (long) info.seq);
                // A null appModel is stored as an empty blob, not NULL, so reading it back gives a
                // fresh model.
                byte[] serializeAppModel = DbConverters.serializeAppModel(info.appModel);
                if (serializeAppModel == null) {
                    statement.a(10);
                } else {
                    statement.a(10, serializeAppModel);
                }
                // joinStrings never returns null, so column 11 is always bound as text, "" for no
                // tags.
                String joinStrings = DbConverters.joinStrings(info.tags);
                if (joinStrings == null) {
                    statement.a(11);
                } else {
                    statement.a(11, joinStrings);
                }
            }
        };
        this.deletionAdapter = new b_2<STCommonInfoGC>(roomDatabase) {
            @Override
            public String a() {
                return "DELETE FROM `table_statistic_info` WHERE `downloadTicket` = ?";
            }

            @Override
            public void a(android.arch.b.a.f statement, STCommonInfoGC info) {
                if (info.sceneId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, info.sceneId);
                }
            }
        };
        this.deleteStatement = new android.arch.b.b.j(roomDatabase) {
            @Override
            public String a() {
                // LIKE treats % and _ in the ticket as wildcards, so one call can remove several
                // rows.
                return "DELETE FROM table_statistic_info WHERE downloadTicket LIKE ?";
            }
        };
    }

    @Override
    public long insert(STCommonInfoGC info) {
        this.database.f();
        try {
            long rowId = this.insertionAdapter.a(info);
            this.database.h();
            return rowId;
        }
        finally {
            this.database.g();
        }
    }

    @Override
    public void insertAll(List<STCommonInfoGC> list) {
        this.database.f();
        try {
            this.insertionAdapter.a((Iterable) list);
            this.database.h();
        }
        finally {
            this.database.g();
        }
    }

    @Override
    public int deleteByTicket(String str) {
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
    public STCommonInfoGC getByTicket(String str) {
        STCommonInfoGC info;
        // Same LIKE matching as the delete; with wildcards only the first matching row is
        // returned.
        android.arch.b.b.i query = android.arch.b.b.i.a("SELECT * FROM table_statistic_info WHERE downloadTicket LIKE ? LIMIT 1", 1);
        if (str == null) {
            query.a(1);
        } else {
            query.a(1, str);
        }
        Cursor cursor = this.database.a(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("downloadTicket");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("reportType");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("scene");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("sourceScene");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("module");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("position");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("sourceModule");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("sourceSlot");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("subType");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("appModel");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("extraDatas");
            if (cursor.moveToFirst()) {
                info = new STCommonInfoGC();
                info.sceneId = cursor.getString(columnIndexOrThrow);
                info.type = cursor.getInt(columnIndexOrThrow2);
                info.moduleId = cursor.getInt(columnIndexOrThrow3);
                info.logType = cursor.getInt(columnIndexOrThrow4);
                info.pageType = cursor.getInt(columnIndexOrThrow5);
                info.pageId = cursor.getInt(columnIndexOrThrow6);
                info.subType = cursor.getInt(columnIndexOrThrow7);
                info.subId = cursor.getInt(columnIndexOrThrow8);
                info.seq = cursor.getInt(columnIndexOrThrow9);
                // An empty or unreadable blob gives a fresh model and empty text gives an empty
                // tag list, never null.
                info.appModel = DbConverters.deserializeAppModel(cursor.getBlob(columnIndexOrThrow10));
                info.tags = DbConverters.splitStrings(cursor.getString(columnIndexOrThrow11));
            } else {
                // Null when no row matches.
                info = null;
            }
            return info;
        }
        finally {
            cursor.close();
            query.b();
        }
    }
}
