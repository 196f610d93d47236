/*
 * Creates the top_app_type_able table and fills it right away with the preset app type ids from
 * AppTypeHelper.preFillDatabase. Creation runs on a fresh database, on an upgrade where the table
 * is missing, and after a downgrade drops it. An existing table is never refilled, so its rows
 * stay as first loaded.
 */
package com.huawei.kidsmode.data.appkindinfo.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.huawei.kidsmode.storage.db.DBColumnBean;
import com.huawei.kidsmode.storage.db.DBMakeObserver;
import com.huawei.kidsmode.storage.db.DBMakeType;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TopAppTypeListTableMaker extends DBMakeObserver {
    private static final String TAG = "TopAppTypeListTableMaker";

    public TopAppTypeListTableMaker() {
        super("top_app_type_able", DBMakeType.TABLE);
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        Logger.i(TAG, "createTable executed.");
        DbUtils.createTable(database, "top_app_type_able", createColumnParams(), null);
        // Filling runs right after the table is made, on the same database handle, with the
        // context kept by DBSQLiteOpenHelper.
        AppTypeHelper.getInstance().preFillDatabase(DBSQLiteOpenHelper.getInstance().getContext(), database);
    }

    @Override
    public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.i(TAG, "upgradeTable executed.");
        // An upgrade only creates the table when it is missing; existing preset rows are neither
        // refreshed nor migrated.
        if (!DbUtils.isTableExists(database, "top_app_type_able")) {
            createTable(database);
        }
    }

    @Override
    public void downgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.i(TAG, "downgradeTable executed.");
        DbUtils.deleteTable(database, "top_app_type_able");
        createTable(database);
    }

    private List<DBColumnBean> createColumnParams() {
        List<DBColumnBean> columnBeans = new ArrayList<>();
        columnBeans.add(new DBColumnBean(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT"));
        // Unlike app_type_table, app_name is not UNIQUE here, so repeated entries are kept and
        // lookups use the first match.
        columnBeans.add(new DBColumnBean("app_name", "TEXT NOT NULL"));
        columnBeans.add(new DBColumnBean("app_type_id", "TEXT NOT NULL"));
        return columnBeans;
    }
}
