/*
 * Carries one database event from DBMakeHelper to every DBMakeObserver: the open database, the
 * operation type and two version numbers. For CREATE the helper sets both versions to 0. For
 * UPGRADE and DOWNGRADE they are the values SQLiteOpenHelper passed in.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表、视图创建观察者传入的数据结构.
 *
 */
public class DBCreateBean {
    private SQLiteDatabase mDb;
    private int mOldVersion;
    private int mNewVersion;
    private DBOperateType mDbOperateType;

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public void setDb(SQLiteDatabase db) {
        mDb = db;
    }

    public int getOldVersion() {
        return mOldVersion;
    }

    public void setOldVersion(int oldVersion) {
        mOldVersion = oldVersion;
    }

    public int getNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(int newVersion) {
        mNewVersion = newVersion;
    }

    public DBOperateType getDbOperateType() {
        return mDbOperateType;
    }

    public void setDbOperateType(DBOperateType dbOperateType) {
        mDbOperateType = dbOperateType;
    }
}
