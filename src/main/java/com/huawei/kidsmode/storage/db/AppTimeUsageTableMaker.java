/*
 * Defines the "time" table, whose rows hold package, start, stop and launcher_id as required text.
 * Each hook calls the DBMakeObserver version first and then acts on the table. An upgrade only
 * recreates a missing table and never alters an existing one, while a downgrade drops it and
 * recreates it empty.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.storage.db.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * APP时长使用表构造器
 *
 */
public class AppTimeUsageTableMaker extends DBMakeObserver {
    public AppTimeUsageTableMaker() {
        super("time", DBMakeType.TABLE);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The base hook runs before the table is built, so any work it does sees the table absent.
        super.createTable(db);
        DbUtils.createTable(db, "time", makeColumns(), null);
    }

    private List<DBColumnBean> makeColumns() {
        // All four data columns are NOT NULL, so every insert must supply each of them.
        List<DBColumnBean> columns = new ArrayList<>();
        columns.add(new DBColumnBean("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new DBColumnBean("package", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("start", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("stop", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("launcher_id", "TEXT NOT NULL"));
        return columns;
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        // Existing tables keep their old columns, so changes to makeColumns reach only tables that
        // get created anew.
        if (!DbUtils.isTableExists(db, "time")) {
            createTable(db);
        }
    }

    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.downgradeTable(db, oldVersion, newVersion);
        // Drops all recorded rows on any downgrade.
        DbUtils.deleteTable(db, "time");
        createTable(db);
    }

}
