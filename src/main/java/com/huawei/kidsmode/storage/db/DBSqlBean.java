/*
 * Holds one SQL statement and its bind arguments for DbUtils.execSQL. The argument list starts
 * empty, and the two-argument constructor and setBindArgs replace it with the caller's list, which
 * may be null.
 */
package com.huawei.kidsmode.storage.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 待执行的sql及其绑定参数的bean
 *
 */
public class DBSqlBean {
    private String mSql;
    private List<Object> mBindArgs = new ArrayList<>();

    public DBSqlBean() {
    }

    public DBSqlBean(String sql) {
        mSql = sql;
    }

    public DBSqlBean(String sql, List<Object> bindArgs) {
        mSql = sql;
        mBindArgs = bindArgs;
    }

    public String getSql() {
        return mSql;
    }

    public void setSql(String sql) {
        mSql = sql;
    }

    public List<Object> getBindArgs() {
        return mBindArgs;
    }

    public void setBindArgs(List<Object> bindArgs) {
        mBindArgs = bindArgs;
    }
}
