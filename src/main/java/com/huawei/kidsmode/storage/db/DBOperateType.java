/*
 * Selects which DBMakeObserver hook update calls for an event.
 */
package com.huawei.kidsmode.storage.db;

/**
 * 表、视图创建观察者传入的数据库操作类型.
 *
 */
public enum DBOperateType {
    CREATE, UPGRADE, DOWNGRADE
}
