/*
 * Holds the fixed list of table makers that DBMakeHelper subscribes. The static block constructs
 * each maker once, which also records its table name in DBNameList. A new table needs its maker
 * added here, or clearDisuseTable treats the table as unused and drops it.
 */
package com.huawei.kidsmode.storage.db;

import com.huawei.kidsmode.data.appkindinfo.database.AppSubjectListTableMaker;
import com.huawei.kidsmode.data.appkindinfo.database.AppTypeListTableMaker;
import com.huawei.kidsmode.data.appkindinfo.database.TopAppTypeListTableMaker;

import java.util.ArrayList;
import java.util.List;

/**
 * 表、视图注册类.
 *
 */
public class DBMakeRegister {
    private static final List<DBMakeObserver> DB_MAKE_OBSERVERS = new ArrayList<>();

    static {
        // 应用管理表格
        DB_MAKE_OBSERVERS.add(new AppRestrictListTableMaker());
        DB_MAKE_OBSERVERS.add(new MediaRestrictListTableMaker());
        DB_MAKE_OBSERVERS.add(new AppTimeUsageTableMaker());
        DB_MAKE_OBSERVERS.add(new ControlRuleTableMaker());
        DB_MAKE_OBSERVERS.add(new ThirdDataTableMaker());

        // 应用主题列表
        DB_MAKE_OBSERVERS.add(new AppSubjectListTableMaker());
        // 应用类型列表
        DB_MAKE_OBSERVERS.add(new AppTypeListTableMaker());
        // 应用类型使用频率列表
        DB_MAKE_OBSERVERS.add(new TopAppTypeListTableMaker());

        DB_MAKE_OBSERVERS.add(new ControlRuleTotalTableMaker());
    }

    /**
     * 获取需要注册的表和视图
     *
     * @return List
     */
    public static List<DBMakeObserver> getDbCreateObservers() {
        // Returns the live list, not a copy.
        return DB_MAKE_OBSERVERS;
    }
}
