/*
 * Small helpers the table makers use to create, drop and inspect tables and to run prepared SQL
 * statements with their bind arguments.
 */
package com.huawei.kidsmode.storage.db.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.kidsmode.storage.db.DBColumnBean;
import com.huawei.kidsmode.storage.db.DBSqlBean;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public final class DbUtils {
    private static final String TAG = "DbUtils";

    private DbUtils() {
    }

    /**
     * Creates the table unless it exists already, so a maker may call this on a kept table.
     * extra, when given, is appended as table constraints after the columns.
     */
    public static void createTable(SQLiteDatabase db, String tableName, List<DBColumnBean> columns, String extra) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            DBColumnBean column = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.getColumn()).append(' ').append(column.getColumnAttribute().trim());
        }
        if (!TextUtils.isEmpty(extra)) {
            sql.append(", ").append(extra);
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public static void deleteTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public static boolean isTableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            return cursor.getCount() > 0;
        } finally {
            CloseUtils.close(cursor);
        }
    }

    /**
     * False also when the table itself is missing.
     */
    public static boolean isTableColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        if (!isTableExists(db, tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null, "0");
            return cursor.getColumnIndex(columnName) >= 0;
        } finally {
            CloseUtils.close(cursor);
        }
    }

    public static void execSQL(SQLiteDatabase db, DBSqlBean sqlBean) {
        List<Object> bindArgs = sqlBean.getBindArgs();
        Logger.d(TAG, "execSQL: " + sqlBean.getSql());
        if (bindArgs == null || bindArgs.isEmpty()) {
            db.execSQL(sqlBean.getSql());
        } else {
            db.execSQL(sqlBean.getSql(), bindArgs.toArray());
        }
    }

    public static void execSQL(SQLiteDatabase db, List<DBSqlBean> sqlBeans) {
        for (DBSqlBean sqlBean : sqlBeans) {
            execSQL(db, sqlBean);
        }
    }

    /**
     * The names of all tables and views in the database, in a new list the caller may change.
     */
    public static List<String> getCreatedTVName(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type IN (?, ?)",
                    new String[]{"table", "view"});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            CloseUtils.close(cursor);
        }
        return names;
    }
}
