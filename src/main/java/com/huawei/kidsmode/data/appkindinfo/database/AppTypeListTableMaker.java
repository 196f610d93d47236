/*
 * Defines and migrates the schema of app_type_table, the table AppTypeHelper reads and writes
 * per-app type rows in. The DBMakeObserver base calls createTable, upgradeTable or downgradeTable
 * with the database version change. Upgrades add missing columns in place so stored rows are kept.
 * A downgrade drops the table and recreates it empty.
 */
package com.huawei.kidsmode.data.appkindinfo.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.huawei.kidsmode.storage.db.DBColumnBean;
import com.huawei.kidsmode.storage.db.DBMakeObserver;
import com.huawei.kidsmode.storage.db.DBMakeType;
import com.huawei.kidsmode.storage.db.DBSqlBean;
import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppTypeListTableMaker extends DBMakeObserver {
    private static final String TAG = "AppTypeListTableMaker";

    public AppTypeListTableMaker() {
        super("app_type_table", DBMakeType.TABLE);
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        Logger.i(TAG, "createTable executed.");
        DbUtils.createTable(database, "app_type_table", createColumnParams(), null);
    }

    @Override
    public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.i(TAG, "upgradeTable executed.");
        upgradeTableVersion(database, oldVersion, newVersion);
    }

    private void upgradeTableVersion(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only the exact step 61101 to 71101 adds app_subject_type directly. Any other pair first
        // runs the older migrations and then calls upgradeTable with 61101 and 71101. For example,
        // 50101 to 71101 adds app_limited_state if missing and then app_subject_type.
        if (oldVersion == 61101 && newVersion == 71101) {
            // The existence check keeps ALTER TABLE from failing on a column that is already
            // there, so running the step twice is harmless.
            if (!DbUtils.isTableColumnExists(database, "app_type_table",
                "app_subject_type")) {
                DbUtils.execSQL(database, new DBSqlBean(
                    "ALTER TABLE  " + "app_type_table" + " ADD COLUMN  "
                        + "app_subject_type" + " INTEGER DEFAULT " + 6));
            }
        } else {
            updateTableVersion(database, oldVersion, newVersion);
            upgradeTable(database, 61101, 71101);
        }
    }

    private void updateTableVersion(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A missing table is created with the full column list, which already contains
        // app_limited_state and app_subject_type; the later ALTER checks then find them and do
        // nothing.
        if (!DbUtils.isTableExists(database, "app_type_table")) {
            createTable(database);
        } else {
            updateTable(database, oldVersion);
        }
    }

    private void updateTable(SQLiteDatabase database, int oldVersion) {
        // The column is only added for databases whose old version is 50101 or lower.
        if (oldVersion <= 50101
            && !DbUtils.isTableColumnExists(database, "app_type_table",
            "app_limited_state")) {
            DbUtils.execSQL(database, new DBSqlBean(
                "ALTER TABLE  " + "app_type_table" + " ADD COLUMN  "
                    + "app_limited_state" + " INTEGER DEFAULT " + 0));
        }
    }

    @Override
    public void downgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.i(TAG, "downgradeTable executed.");
        // All stored type rows are lost here; the table comes back empty.
        DbUtils.deleteTable(database, "app_type_table");
        createTable(database);
    }

    private List<DBColumnBean> createColumnParams() {
        List<DBColumnBean> columnBeans = new ArrayList<>();
        columnBeans.add(new DBColumnBean(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"));
        // The UNIQUE constraint is what makes AppTypeHelper's CONFLICT_IGNORE insert skip packages
        // that are already stored.
        columnBeans.add(new DBColumnBean("app_name", "TEXT UNIQUE"));
        // The type id is kept as TEXT, and readers convert it with Integer.parseInt.
        columnBeans.add(new DBColumnBean("app_type_id", "TEXT NOT NULL"));
        columnBeans.add(new DBColumnBean("app_update_timestamp", "TEXT NOT NULL"));
        columnBeans.add(new DBColumnBean("app_source", "TEXT NOT NULL"));
        columnBeans.add(new DBColumnBean("rest_smart_add_app", "INTEGER DEFAULT " + 0));
        columnBeans.add(new DBColumnBean("app_limited_state", "INTEGER DEFAULT " + 0));
        columnBeans.add(new DBColumnBean("app_subject_type",
            " INTEGER DEFAULT " + 6));
        return columnBeans;
    }
}
