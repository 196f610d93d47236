/*
 * Opens the app's SQLite database and passes SQLiteOpenHelper's lifecycle callbacks to
 * DBMakeHelper, which forwards them to every table maker. SQLiteOpenHelper calls onCreate when the
 * database file is new. It calls onUpgrade when the stored version is lower than DATABASE_VERSION
 * and onDowngrade when it is higher. These callbacks run when the database is first opened, not in
 * the constructor.
 */
package com.huawei.kidsmode.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.kidsmode.utils.Logger;

/**
 * 继承自SQLiteOpenHelper.
 * 数据库升级、降级、创建表、视图的入口
 *
 */
public class DBSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "KidsModeSQLiteOpenHelper";

    private static final String DATABASE_NAME = "kidsmods.db";

    /**
     * Changing this value makes onUpgrade or onDowngrade run on devices holding a different
     * version, so every maker's upgrade or downgrade path runs.
     */
    private static final int DATABASE_VERSION = 71103;

    private static DBSQLiteOpenHelper instance = null;

    private Context mContext;

    private DBSQLiteOpenHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The first context passed creates the instance. Later calls return that instance and ignore
     * their context.
     */
    public static synchronized DBSQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBSQLiteOpenHelper(context);
        }

        return instance;
    }

    /**
     * 获取实例.
     *
     * @return DBSQLiteOpenHelper
     */
    public static synchronized DBSQLiteOpenHelper getInstance() {
        // Returns null until getInstance(Context) has been called once.
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "onCreate database kidsmods.db begin ...");

        DBMakeHelper.getInstance().createTable(db);
        Logger.i(TAG, "onCreate database kidsmods.db end.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.i(TAG, "onUpgrade database begin. FROM oldVersion = " + Integer.toString(oldVersion) + " TO newVersion = "
                + Integer.toString(newVersion));

        DBMakeHelper.getInstance().upgradeTable(db, oldVersion, newVersion);
        DBMakeHelper.getInstance().clearDisuseTable(db);
        Logger.i(TAG, "onUpgrade database kidsmods.db end.");
    }

    /**
     * 数据库降级.
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.i(TAG, "onDowngrade database begin. FROM newVersion = " + Integer.toString(oldVersion)
                + " TO oldVersion = " + Integer.toString(newVersion));

        DBMakeHelper.getInstance().downgradeTable(db, oldVersion, newVersion);
        DBMakeHelper.getInstance().clearDisuseTable(db);
        Logger.i(TAG, "onUpgrade database kidsmods.db end.");
    }
}
