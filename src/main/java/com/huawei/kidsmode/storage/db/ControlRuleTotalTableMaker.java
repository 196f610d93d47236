/*
 * Defines the control_rule_total table and fills it with three default rule rows. When
 * constructed, the maker registers its table name with DBNameList. It then receives create,
 * upgrade and downgrade events through the update method it inherits. Creation builds the schema
 * from createColumnParams and inserts the defaults straight away. An upgrade creates the table
 * only when it is missing, while a downgrade drops and rebuilds it, so edited rows are replaced by
 * the defaults.
 */
package com.huawei.kidsmode.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 总时长控制规则的表.
 *
 */
public class ControlRuleTotalTableMaker extends DBMakeObserver {
    private static final String TAG = "ControlRuleTotalTableMaker";

    public static final String CONTROL_RULE_TOTAL_ID = "_id";
    public static final String CONTROL_RULE_TOTAL_NAME = "name";
    public static final String CONTROL_RULE_TOTAL_DAY_SECTION = "day_section";
    public static final String CONTROL_RULE_TOTAL_USE_TIME = "total_time";
    public static final String CONTROL_RULE_ONCE_USE_TIME = "once_time";
    public static final String CONTROL_RULE_ONCE_REST_TIME = "rest_time";

    /**
     * Each default row lists name, day_section, total_time, once_time and rest_time, in that
     * order. initTotalControlRules reads them by index 0 to 4, so this order must stay as it is.
     * All values are strings, matching the TEXT NOT NULL columns.
     */
    private static final String[] DEFAULT_ALL_RULES = new String[]{"all", "0", "60", "30", "15"};
    private static final String[] DEFAULT_WEEKDAY_RULES = new String[]{"weekday", "1,2,3,4,5", "60", "30", "15"};
    private static final String[] DEFAULT_WEEKEND_RULES = new String[]{"weekend", "6,7", "60", "30", "15"};

    /**
     * 构造
     */
    public ControlRuleTotalTableMaker() {
        super("control_rule_total", DBMakeType.TABLE);
    }

    @Override
    public void update(Observable observable, Object pdu) {
        super.update(observable, pdu);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // A null database is logged and ignored, so neither the table nor the default rows are
        // created.
        if (null == db) {
            Logger.e(TAG, "createTable fail");
            return;
        }

        Logger.d(TAG, "createTable control_rule_total");
        DbUtils.createTable(db, "control_rule_total", createColumnParams(), null);
        // Seeding runs right after creation. upgradeTable and downgradeTable both build the table
        // through createTable, so every new table starts with the same three rows.
        initTotalControlRules(db);
    }

    /**
     * One ContentValues is reused for all three rows, and each put replaces the value under the
     * same key. Each insert therefore carries exactly the five fields of the current default row.
     * _id is never put, so SQLite assigns it through AUTOINCREMENT.
     */
    private void initTotalControlRules(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(CONTROL_RULE_TOTAL_NAME, DEFAULT_ALL_RULES[0]);
        values.put(CONTROL_RULE_TOTAL_DAY_SECTION, DEFAULT_ALL_RULES[1]);
        values.put(CONTROL_RULE_TOTAL_USE_TIME, DEFAULT_ALL_RULES[2]);
        values.put(CONTROL_RULE_ONCE_USE_TIME, DEFAULT_ALL_RULES[3]);
        values.put(CONTROL_RULE_ONCE_REST_TIME, DEFAULT_ALL_RULES[4]);
        db.insert("control_rule_total", null, values);

        values.put(CONTROL_RULE_TOTAL_NAME, DEFAULT_WEEKDAY_RULES[0]);
        values.put(CONTROL_RULE_TOTAL_DAY_SECTION, DEFAULT_WEEKDAY_RULES[1]);
        values.put(CONTROL_RULE_TOTAL_USE_TIME, DEFAULT_WEEKDAY_RULES[2]);
        values.put(CONTROL_RULE_ONCE_USE_TIME, DEFAULT_WEEKDAY_RULES[3]);
        values.put(CONTROL_RULE_ONCE_REST_TIME, DEFAULT_WEEKDAY_RULES[4]);
        db.insert("control_rule_total", null, values);

        values.put(CONTROL_RULE_TOTAL_NAME, DEFAULT_WEEKEND_RULES[0]);
        values.put(CONTROL_RULE_TOTAL_DAY_SECTION, DEFAULT_WEEKEND_RULES[1]);
        values.put(CONTROL_RULE_TOTAL_USE_TIME, DEFAULT_WEEKEND_RULES[2]);
        values.put(CONTROL_RULE_ONCE_USE_TIME, DEFAULT_WEEKEND_RULES[3]);
        values.put(CONTROL_RULE_ONCE_REST_TIME, DEFAULT_WEEKEND_RULES[4]);
        db.insert("control_rule_total", null, values);
    }

    /**
     * 更新表.
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "upgradeTable executed.");

        // An existing table is left as it is and keeps its rows, whatever the two version numbers
        // are. Only a missing table is created and seeded.
        if (!DbUtils.isTableExists(db, "control_rule_total")) {
            createTable(db);
        }
    }

    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "downgradeTable executed.");

        // Dropping the table before createTable means the rebuilt table holds only the three
        // default rows.
        DbUtils.deleteTable(db, "control_rule_total");
        createTable(db);
    }

    /**
     * The list order becomes the column order of the created table. Every column except _id is NOT
     * NULL, so each insert must supply all five values.
     */
    private List<DBColumnBean> createColumnParams() {
        List<DBColumnBean> tableDataParams = new ArrayList<DBColumnBean>(10);

        DBColumnBean columnId = new DBColumnBean(CONTROL_RULE_TOTAL_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        DBColumnBean columnName = new DBColumnBean(CONTROL_RULE_TOTAL_NAME, "TEXT NOT NULL");
        DBColumnBean columnDaySection = new DBColumnBean(CONTROL_RULE_TOTAL_DAY_SECTION, "TEXT NOT NULL");
        DBColumnBean columnTotalTime = new DBColumnBean(CONTROL_RULE_TOTAL_USE_TIME, "TEXT NOT NULL");
        DBColumnBean columnOnceTime = new DBColumnBean(CONTROL_RULE_ONCE_USE_TIME, "TEXT NOT NULL");
        DBColumnBean columnRestTime = new DBColumnBean(CONTROL_RULE_ONCE_REST_TIME, "TEXT NOT NULL");

        tableDataParams.add(columnId);
        tableDataParams.add(columnName);
        tableDataParams.add(columnDaySection);
        tableDataParams.add(columnTotalTime);
        tableDataParams.add(columnOnceTime);
        tableDataParams.add(columnRestTime);
        return tableDataParams;
    }
}
