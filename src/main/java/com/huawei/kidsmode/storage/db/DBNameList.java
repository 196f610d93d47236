/*
 * Collects the table and view names that makers register and rejects a name already added under
 * the same type. DBMakeHelper.clearDisuseTable keeps only the tables listed here.
 */
package com.huawei.kidsmode.storage.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库root级别表、视图名字管理类.
 *
 */
public class DBNameList {
    private List<String> tableNamelist = new ArrayList<>();
    private List<String> viewNameList = new ArrayList<>();
    private static final DBNameList INSTANCE = new DBNameList();

    public static synchronized DBNameList getInstance() {
        return INSTANCE;
    }

    /**
     * 将table名称存入控制存储表名称的集合中
     *
     * @param dbName 表名称
     * @param type   表类型
     */
    public void addDBNameTypeMap(String dbName, DBMakeType type) {
        // Tables and views are checked separately, so one name may appear once as a table and once
        // as a view. Any other type, including null, is ignored.
        if (type == DBMakeType.TABLE) {
            // 如果集合中包含该表，则抛出异常
            if (tableNamelist.contains(dbName)) {
                throw new IllegalArgumentException("Table " + dbName + " has be Added.");
            } else {
                tableNamelist.add(dbName);
            }
        } else if (type == DBMakeType.VIEW) {
            if (viewNameList.contains(dbName)) {
                throw new IllegalArgumentException("View " + dbName + " has be Added.");
            } else {
                viewNameList.add(dbName);
            }
        }
    }

    /**
     * Returns the live list, so changes made by a caller change the registry itself.
     */
    public List<String> getTableNameList() {
        return tableNamelist;
    }

    public List<String> getViewNameList() {
        return viewNameList;
    }
}
