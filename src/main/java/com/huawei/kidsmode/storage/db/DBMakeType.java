/*
 * Tells DBNameList whether a registered name belongs to a table or to a view.
 */
package com.huawei.kidsmode.storage.db;

/**
 * 表、视图创建类型.
 *
 */
public enum DBMakeType {
    TABLE, VIEW
}
