/*
 * Keeps the app_rest_table schema in step with the database version. DbUtils runs the create, drop
 * and ALTER statements. createTable builds the table from createColumnParams. On upgrade, versions
 * before 50101 lose the table and get a new empty one, with the app-data initialization state
 * reset; every other upgrade only recreates a missing table or adds the island_kind column. A
 * downgrade always drops the table and recreates it empty.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.logic.AppRestrictionLogic;
import com.huawei.kidsmode.storage.StorageXMLManager;
import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.utils.CommonUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用限制名单列表表构造器
 *
 */
public class AppRestrictListTableMaker extends DBMakeObserver {
    /**
     * Field TAG ,a strings final declarations of AppRestrictListTableMaker
     */
    private static final String TAG = "AppRestrictListTableMaker";

    /**
     * uninitialized flag on AppRestrictListTable
     */
    private static final int UNINITIALIZED_FLAG = 0;

    /**
     * Registered under the literal "app_rest_table" with the TABLE kind; the same literal is
     * repeated in every statement below, so a rename must change all of them.
     */
    public AppRestrictListTableMaker() {
        super("app_rest_table", DBMakeType.TABLE);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Logger.i(TAG, "createTable executed.");
        DbUtils.createTable(db, "app_rest_table", createColumnParams(), null);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "upgradeTable executed.");
        if (oldVersion < 50101) {
            // 删除旧表并重建，同时清除应用数据的初始化标记
            DbUtils.deleteTable(db, "app_rest_table");
            // These three flag resets run only on this branch, before createTable. A table
            // recreated later by the existence check does not reset them.
            CommonUtils.setAppRestTableRebuild(true);
            AppRestrictionLogic.getInstance().setAppDataInitialized(false);
            StorageXMLManager.getInstance().setInitFromXmlFlag(Environment.getApplicationContext(), UNINITIALIZED_FLAG);
            createTable(db);
        }

        // Runs on every upgrade. Right after the rebuild above it finds the table and does
        // nothing; otherwise it recreates a table that is missing.
        if (!DbUtils.isTableExists(db, "app_rest_table")) {
            createTable(db);
        }

        // Tables built from createColumnParams already have island_kind, so the ALTER only reaches
        // tables kept from an older schema. Existing rows then read 6 for the new column.
        if (!DbUtils.isTableColumnExists(db, "app_rest_table", "island_kind")) {
            DbUtils.execSQL(db,
                new DBSqlBean(
                    new StringBuilder("ALTER TABLE ").append("app_rest_table").append(" ADD COLUMN ").append("island_kind").append(" INTEGER DEFAULT 6")
                        .toString()));
        }

    }

    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards every row whatever the two versions are.
        Logger.i(TAG, "downgradeTable executed.");
        DbUtils.deleteTable(db, "app_rest_table");
        createTable(db);
    }

    /**
     * package_name and class_name are required; info_type and usage_count default to 0. The
     * capacity of 10 only sizes the list.
     */
    private List<DBColumnBean> createColumnParams() {
        List<DBColumnBean> columns = new ArrayList<>(10);
        columns.add(new DBColumnBean("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new DBColumnBean("package_name", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("class_name", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("info_type", "INTEGER DEFAULT 0"));
        columns.add(new DBColumnBean("usage_count", "INTEGER DEFAULT 0"));
        columns.add(new DBColumnBean("island_kind", " INTEGER DEFAULT 6"));
        return columns;
    }
}
