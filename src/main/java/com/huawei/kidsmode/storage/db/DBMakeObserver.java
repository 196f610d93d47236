/*
 * Base class for table makers. The constructor records the maker's name in DBNameList, and update
 * sends each DBCreateBean to createTable, upgradeTable or downgradeTable. The three hooks do
 * nothing here, so a subclass overrides only the operations it needs.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.utils.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * DBMake的观察者基类.
 *
 */
public class DBMakeObserver implements Observer {
    private static final String TAG = "DBMakeObserver";

    /**
     * 构造函数
     *
     * <p>创建DBMakeObserver的时候一定要把表名传给父类，便于过滤掉无用的错误表</p>
     *
     * @param dbName String
     * @param type   DBMakeType
     */
    public DBMakeObserver(String dbName, DBMakeType type) {
        // Because registration happens in the constructor, building a second maker with the same
        // name and type throws IllegalArgumentException. These registered names are also the
        // tables that clearDisuseTable keeps.
        DBNameList.getInstance().addDBNameTypeMap(dbName, type);
    }

    /**
     * 当观察者对象收到主题对象发来的消息时调用的方法
     *
     * @param ob  Observable
     * @param pdu Object
     */
    @Override
    public void update(Observable ob, Object pdu) {
        // Payloads that are not a DBCreateBean are ignored and not logged.
        if (pdu instanceof DBCreateBean) {
            DBCreateBean dbCreateBean = (DBCreateBean) pdu;
            DBOperateType dbOperateType = dbCreateBean.getDbOperateType();
            switch (dbOperateType) {
                case CREATE:
                    createTable(dbCreateBean.getDb());
                    break;
                case UPGRADE:
                    upgradeTable(dbCreateBean.getDb(), dbCreateBean.getOldVersion(), dbCreateBean.getNewVersion());
                    break;
                case DOWNGRADE:
                    downgradeTable(dbCreateBean.getDb(), dbCreateBean.getOldVersion(), dbCreateBean.getNewVersion());
                    break;
                default:
                    Logger.w(TAG, "update get invalid operate type = " + dbOperateType);
                    break;
            }
        }
    }

    public void createTable(SQLiteDatabase db) {
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
