/*
 * Pairs a column name with the type and constraint text that follows it in a column definition,
 * for example "_id" with "INTEGER PRIMARY KEY AUTOINCREMENT". Table makers build lists of these
 * and pass them to DbUtils.createTable.
 */
package com.huawei.kidsmode.storage.db;

/**
 * 列名和列属性组合的一个结构体.
 *
 */
public class DBColumnBean {
    /**
     * 列名
     */
    private String mColumn;

    /**
     * 列属性
     */
    private String mColumnAttribute;

    public DBColumnBean() {
    }

    public DBColumnBean(String column, String columnAttribute) {
        mColumn = column;
        mColumnAttribute = columnAttribute;
    }

    public String getColumn() {
        return mColumn;
    }

    public void setColumn(String colum) {
        mColumn = colum;
    }

    public String getColumnAttribute() {
        return mColumnAttribute;
    }

    public void setColumnAttribute(String attribute) {
        mColumnAttribute = attribute;
    }
}
