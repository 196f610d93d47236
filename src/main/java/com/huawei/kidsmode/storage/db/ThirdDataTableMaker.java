/*
 * Defines "third_data_table", which keeps data on behalf of third-party apps: one row per stored
 * item with the owning package_name and its data text. An upgrade only recreates a missing table,
 * while a downgrade drops it and recreates it empty.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.storage.db.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方应用数据表构造器
 *
 */
public class ThirdDataTableMaker extends DBMakeObserver {
    public ThirdDataTableMaker() {
        super("third_data_table", DBMakeType.TABLE);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        DbUtils.createTable(db, "third_data_table", makeColumns(), null);
    }

    private List<DBColumnBean> makeColumns() {
        List<DBColumnBean> columns = new ArrayList<>();
        columns.add(new DBColumnBean("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new DBColumnBean("package_name", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("data", "TEXT"));
        return columns;
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!DbUtils.isTableExists(db, "third_data_table")) {
            createTable(db);
        }
    }

    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbUtils.deleteTable(db, "third_data_table");
        createTable(db);
    }
}
