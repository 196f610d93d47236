/*
 * Defines the media_rest_table table, with an autoincrement _id and a required bucket_name text
 * column, and creates it with no rows. Like the other makers, it registers its name when
 * constructed. It reacts to the create, upgrade and downgrade events routed through
 * DBMakeObserver.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体限制列表表.
 *
 */
public class MediaRestrictListTableMaker extends DBMakeObserver {
    private static final String TAG = "MediaRestrictListTableMaker";

    public MediaRestrictListTableMaker() {
        super("media_rest_table", DBMakeType.TABLE);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Logger.i(TAG, "createTable executed.");
        DbUtils.createTable(db, "media_rest_table", createColumnParams(), null);
    }

    /**
     * 表更新版本
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "upgradeTable executed.");

        // An upgrade creates the table only when it is missing, so existing bucket rows survive
        // any version change.
        if (!DbUtils.isTableExists(db, "media_rest_table")) {
            createTable(db);
        }

    }

    /**
     * 表降级版本
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "downgradeTable executed.");
        // A downgrade drops and recreates the table, so all stored bucket names are lost.
        DbUtils.deleteTable(db, "media_rest_table");
        createTable(db);
    }

    /**
     * The list order becomes the column order of the created table.
     */
    private List<DBColumnBean> createColumnParams() {
        List<DBColumnBean> tableDataParams = new ArrayList<DBColumnBean>();

        DBColumnBean columnId = new DBColumnBean("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        // 多媒体目录名
        DBColumnBean columnMediaBucketName = new DBColumnBean("bucket_name", "TEXT NOT NULL");

        tableDataParams.add(columnId);
        tableDataParams.add(columnMediaBucketName);

        return tableDataParams;
    }
}
