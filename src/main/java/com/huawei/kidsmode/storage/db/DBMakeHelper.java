/*
 * Sends database lifecycle events to every registered table maker and removes tables that no maker
 * claims. Building the single instance pulls the maker list from DBMakeRegister and subscribes
 * each maker. createTable, upgradeTable and downgradeTable each wrap their arguments in a
 * DBCreateBean and notify all makers in one call. clearDisuseTable compares the tables in the
 * database with the names DBNameList collected as the makers were constructed.
 */
package com.huawei.kidsmode.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.storage.db.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 表、视图创建的观察者模式的主题类.
 *
 */
public class DBMakeHelper extends Observable {

    /**
     * 将DBMakeRegister中注册的所有观察者加入
     */
    private DBMakeHelper() {
        List<DBMakeObserver> dbMakeObserverList = DBMakeRegister.getDbCreateObservers();

        for (DBMakeObserver observer : dbMakeObserverList) {
            this.addObserver(observer);
        }
    }

    /**
     * The instance is created when the class loads. This also loads DBMakeRegister, which
     * constructs and registers every maker exactly once.
     */
    private static final DBMakeHelper INSTANCE = new DBMakeHelper();

    /**
     * 获取DBMakeHelper对象句柄
     *
     * <p>注意：得到的是一个单例对象，一旦实例化就不释放</p>
     *
     * @return DBMakeHelper
     */
    public static synchronized DBMakeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 创建表
     *
     * @param db SQLiteDatabase
     */
    public void createTable(SQLiteDatabase db) {
        notifyAllObservers(createDBBean(db, DBOperateType.CREATE, 0, 0));
    }

    /**
     * 表更新版本
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        notifyAllObservers(createDBBean(db, DBOperateType.UPGRADE, oldVersion, newVersion));
    }

    /**
     * 表降级版本
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        notifyAllObservers(createDBBean(db, DBOperateType.DOWNGRADE, oldVersion, newVersion));
    }

    private void notifyAllObservers(Object pdu) {
        // Observable notifies only while its changed flag is set and clears the flag afterwards.
        // Without setChanged first, the event would be dropped. No notification order is promised,
        // so no maker may rely on another having run first.
        setChanged();
        notifyObservers(pdu);
    }

    private DBCreateBean createDBBean(SQLiteDatabase db, DBOperateType dbOperateType, int oldVersion, int newVersion) {
        DBCreateBean dbCreateBean = new DBCreateBean();
        dbCreateBean.setDb(db);
        dbCreateBean.setDbOperateType(dbOperateType);
        dbCreateBean.setOldVersion(oldVersion);
        dbCreateBean.setNewVersion(newVersion);

        return dbCreateBean;
    }

    /**
     * 根据DBNameList中的名称移除数据库中不再使用的表
     *
     * @param db 数据库
     */
    public void clearDisuseTable(SQLiteDatabase db) {
        // 获取数据库中存在的表名称
        List<String> createdTableNameList = DbUtils.getCreatedTVName(db);

        // 将数据库中存在的和当前数据库名称列表中重复的部分删除
        createdTableNameList.removeAll(DBNameList.getInstance().getTableNameList());

        // 将下面两个表的名称去除
        createdTableNameList.remove("android_metadata");
        // android_metadata and sqlite_sequence belong to Android and SQLite, so they are kept even
        // though no maker registers them.
        createdTableNameList.remove("sqlite_sequence");

        // 删除数据库中剩余的不再使用的表
        if (!createdTableNameList.isEmpty()) {
            List<DBSqlBean> dbSqlBeans = new ArrayList<>();

            for (String tableName : createdTableNameList) {
                // For each leftover name this builds "DROP TABLE IF EXISTS <name>", with no bind
                // arguments.
                dbSqlBeans.add(new DBSqlBean(new StringBuffer("DROP ").append("TABLE ").append("IF ")
                        .append("EXISTS ").append(tableName).toString()));
            }
            DbUtils.execSQL(db, dbSqlBeans);
        }
    }
}
