/*
 * Declares app_subject_table, with an auto-increment _id plus package_name and app_subject_id
 * (both TEXT NOT NULL), and seeds it through AppSubjectHelper whenever the table is built.
 * Upgrades create the table only when it is missing and keep existing rows. Downgrades drop and
 * rebuild it, so its rows are reseeded from the asset.
 */
package com.huawei.kidsmode.data.appkindinfo.database;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.storage.db.DBColumnBean;
import com.huawei.kidsmode.storage.db.DBMakeObserver;
import com.huawei.kidsmode.storage.db.DBMakeType;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * app subject列表相关表结构定义和升级处理类
 */
public class AppSubjectListTableMaker extends DBMakeObserver {
    private static final String TAG = "AppSubjectListTableMaker";

    public AppSubjectListTableMaker() {
        super("app_subject_table", DBMakeType.TABLE);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Logger.i(TAG, "createTable executed.");
        DbUtils.createTable(db, "app_subject_table", createColumnParams(), null);
        // Seeding runs right after creation in the same call, using the helper's stored context; a
        // failure there is logged by AppSubjectHelper rather than thrown.
        AppSubjectHelper.getInstance().preFillDatabase(DBSQLiteOpenHelper.getInstance().getContext(), db);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "upgradeTable executed.");
        // if table not exist,create table
        if (!DbUtils.isTableExists(db, "app_subject_table")) {
            createTable(db);
        }
    }

    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "downgradeTable executed.");
        // delete and recreate table
        DbUtils.deleteTable(db, "app_subject_table");
        createTable(db);
    }

    /**
     * create column for table
     *
     * @return Arraylist
     */
    private List<DBColumnBean> createColumnParams() {
        List<DBColumnBean> tableColumnsParams = new ArrayList<>(10);
        tableColumnsParams.add(new DBColumnBean("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        tableColumnsParams.add(new DBColumnBean("package_name", "TEXT NOT NULL"));
        // Declared TEXT although integer ids are inserted, which is why queryAppTypeId reads it as
        // a string and parses it.
        tableColumnsParams.add(new DBColumnBean("app_subject_id", "TEXT NOT NULL"));
        return tableColumnsParams;
    }
}
