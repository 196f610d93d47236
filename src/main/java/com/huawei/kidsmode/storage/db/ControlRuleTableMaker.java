/*
 * Maintains control_rule, which holds one rule per named row ("all", "weekday", "weekend"), each
 * with text day_section, total_time, rest_time and time_section fields. createTable builds the
 * schema and always inserts the three default rows. The migration paths rebuild the table through
 * createTable and then overwrite those rows by name. upgradeTable recreates a missing table;
 * otherwise updateTable picks a migration from oldVersion. Version 10101 takes limits from the XML
 * time data, 20101 derives new ranges from the old rows, and other versions below 71103 copy the
 * existing rules into a rebuilt table. A downgrade drops the table and restores the defaults.
 */
package com.huawei.kidsmode.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.data.ControlRules;
import com.huawei.kidsmode.storage.StorageDBManager;
import com.huawei.kidsmode.storage.StorageXMLManager;
import com.huawei.kidsmode.storage.db.utils.DbUtils;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 控制规则表构造器
 *
 */
public class ControlRuleTableMaker extends DBMakeObserver {
    /**
     * Field FIELD_ID ,a strings final declarations of _id
     */
    public static final String FIELD_ID = "_id";

    /**
     * Field FIELD_NAME ,a string final declarations of name
     */
    public static final String FIELD_NAME = "name";

    /**
     * Field FIELD_DAY_SECTION ,a string final declarations of day_section
     */
    public static final String FIELD_DAY_SECTION = "day_section";

    /**
     * Field FIELD_TIME_SECTION ,a string final declarations of time_section
     */
    public static final String FIELD_TIME_SECTION = "time_section";

    /**
     * Field FIELD_TOTAL_TIME ,a string final declarations of total_time
     */
    public static final String FIELD_TOTAL_TIME = "total_time";

    /**
     * Field TAG ,a string final declarations of ControlRuleTableMaker
     */
    private static final String TAG = "ControlRuleTableMaker";

    /**
     * A start-end pair in the format parsed by the splitters below. Every five-element rule array
     * is ordered name, day_section, total_time, rest_time, time_section. The rows inserted by
     * createTable use this range.
     */
    private static final String USAGE_TIME_RANGE_1 = "480-720";

    /**
     * The range used by the name-based overwrites in initNewControlRules; the map variant always
     * writes it.
     */
    private static final String USAGE_TIME_RANGE_2 = "480-1200";

    /**
     * default new time section of all day
     */
    private static final String[] DEFAULT_NEW_ALL_RULES = {"all", "0", "30", "15", USAGE_TIME_RANGE_2};

    /**
     * default new time section of work day
     */
    private static final String[] DEFAULT_NEW_WEEKDAY_RULES = {"weekday", "1,2,3,4,5", "30", "15", USAGE_TIME_RANGE_2};

    /**
     * default new time section of weekend
     */
    private static final String[] DEFAULT_NEW_WEEKEND_RULES = {"weekend", "6,7", "30", "15", USAGE_TIME_RANGE_2};

    /**
     * default new time section of multi ranges of all day
     */
    private static final String[] DEFAULT_MULTI_RANGES_ALL_RULES = {"all", "0", "30", "15", USAGE_TIME_RANGE_1};

    /**
     * default new time section of multi ranges of work day
     */
    private static final String[] DEFAULT_MULTI_RANGES_WORKDAY_RULES = {"weekday", "1,2,3,4,5", "30", "15", USAGE_TIME_RANGE_1};

    /**
     * default new time section of multi ranges of weekend
     */
    private static final String[] DEFAULT_MULTI_RANGES_WEEKEND_RULES = {"weekend", "6,7", "30", "15", USAGE_TIME_RANGE_1};

    /**
     * Field USAGE_TIME_30 ,a string final declarations of usage rest time 30
     */
    private static final String USAGE_TIME_30 = "30";

    /**
     * Field USAGE_TIME_15 ,a string final declarations of usage rest time 15
     */
    private static final String USAGE_TIME_15 = "15";

    /**
     * Separates the start and end of one range, as in "100-200".
     */
    private static final String STRING_TIME_SPLITTER = "-";

    /**
     * Separates several ranges inside one time_section string. For example, "100-200,300-400"
     * splits into two pieces.
     */
    private static final String STRING_SECTION_SPLITTER = ",";

    /**
     * A piece counts only when it splits into exactly two parts; "100" or "1-2-3" is skipped.
     */
    private static final int TIME_ARRAY_LENGTH_TWO = 2;

    /**
     * Serves both as the starting value of every accumulator and as the "not set yet" marker
     * tested in getStartTime and getSecondStartTime.
     */
    private static final int DEFAULT_START_TIME = 0;

    private static final int ARRAY_INDEX_ZERO = 0;

    private static final int ARRAY_INDEX_ONE = 1;

    private static final int ARRAY_INDEX_TWO = 2;

    /**
     * initNewControlRules uses the derived sections only when exactly this many are given;
     * otherwise each row falls back to its default range.
     */
    private static final int TIME_SECTION_ARRAY_LENGTH_THREE = 3;

    private static final int ARRAY_INDEX_THREE = 3;

    private static final int ARRAY_INDEX_FOUR = 4;

    /**
     * Filled with start, STRING_TIME_SPLITTER and end, so 100 and 400 give "100-400".
     */
    private static final String TIME_STRING_TEMPLATE = "%d%s%d";

    /**
     * Every statement below repeats the literal "control_rule", so a rename must change all of
     * them.
     */
    public ControlRuleTableMaker() {
        super("control_rule", DBMakeType.TABLE);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The base hook runs first, then the schema is built and the three default rows are
        // inserted. Every rebuild path calls this, so a recreated table always starts with those
        // rows.
        super.createTable(db);
        Logger.d(TAG, "createTable");
        DbUtils.createTable(db, "control_rule", makeNewColumns(), null);
        initMultiRangeControlRules(db);
    }

    private void initMultiRangeControlRules(SQLiteDatabase db) {
        // One ContentValues is reused, but each block overwrites all five keys before its insert,
        // so no value carries over between rows.
        ContentValues value = new ContentValues();

        value.put("name", DEFAULT_MULTI_RANGES_ALL_RULES[ARRAY_INDEX_ZERO]);
        value.put("day_section", DEFAULT_MULTI_RANGES_ALL_RULES[ARRAY_INDEX_ONE]);
        value.put("total_time", DEFAULT_MULTI_RANGES_ALL_RULES[ARRAY_INDEX_TWO]);
        value.put("rest_time", DEFAULT_MULTI_RANGES_ALL_RULES[ARRAY_INDEX_THREE]);
        value.put("time_section", DEFAULT_MULTI_RANGES_ALL_RULES[ARRAY_INDEX_FOUR]);
        db.insert("control_rule", null, value);

        value.put("name", DEFAULT_MULTI_RANGES_WORKDAY_RULES[ARRAY_INDEX_ZERO]);
        value.put("day_section", DEFAULT_MULTI_RANGES_WORKDAY_RULES[ARRAY_INDEX_ONE]);
        value.put("total_time", DEFAULT_MULTI_RANGES_WORKDAY_RULES[ARRAY_INDEX_TWO]);
        value.put("rest_time", DEFAULT_MULTI_RANGES_WORKDAY_RULES[ARRAY_INDEX_THREE]);
        value.put("time_section", DEFAULT_MULTI_RANGES_WORKDAY_RULES[ARRAY_INDEX_FOUR]);
        db.insert("control_rule", null, value);

        value.put("name", DEFAULT_MULTI_RANGES_WEEKEND_RULES[ARRAY_INDEX_ZERO]);
        value.put("day_section", DEFAULT_MULTI_RANGES_WEEKEND_RULES[ARRAY_INDEX_ONE]);
        value.put("total_time", DEFAULT_MULTI_RANGES_WEEKEND_RULES[ARRAY_INDEX_TWO]);
        value.put("rest_time", DEFAULT_MULTI_RANGES_WEEKEND_RULES[ARRAY_INDEX_THREE]);
        value.put("time_section", DEFAULT_MULTI_RANGES_WEEKEND_RULES[ARRAY_INDEX_FOUR]);
        db.insert("control_rule", null, value);
    }

    /**
     * Overwrites the "all", "weekday" and "weekend" rows in that order, taking time_section from
     * timeSections[0], [1] and [2] respectively. The only caller passes the three-element result
     * of getTimeSectionArrayFromList.
     */
    private void initNewControlRules(SQLiteDatabase db, String[] timeSections) {
        ContentValues value = new ContentValues();

        value.put("name", DEFAULT_NEW_ALL_RULES[ARRAY_INDEX_ZERO]);
        value.put("day_section", DEFAULT_NEW_ALL_RULES[ARRAY_INDEX_ONE]);
        value.put("total_time", DEFAULT_NEW_ALL_RULES[ARRAY_INDEX_TWO]);
        value.put("rest_time", DEFAULT_NEW_ALL_RULES[ARRAY_INDEX_THREE]);
        if (timeSections.length == TIME_SECTION_ARRAY_LENGTH_THREE) {
            value.put("time_section", timeSections[ARRAY_INDEX_ZERO]);
        } else {
            value.put("time_section", DEFAULT_NEW_ALL_RULES[ARRAY_INDEX_FOUR]);
        }
        // Matches every row with that name, not just one.
        String whereClauseZero = "name=?";
        Object nameZeroValue = value.get("name");
        // value.get returns Object; the check only narrows it for the cast and always holds for
        // the strings put just above.
        if (nameZeroValue instanceof String) {
            String[] whereArgsZero = new String[] {(String) nameZeroValue};
            db.update("control_rule", value, whereClauseZero, whereArgsZero);
        }

        value.put("name", DEFAULT_NEW_WEEKDAY_RULES[ARRAY_INDEX_ZERO]);
        value.put("day_section", DEFAULT_NEW_WEEKDAY_RULES[ARRAY_INDEX_ONE]);
        value.put("total_time", DEFAULT_NEW_WEEKDAY_RULES[ARRAY_INDEX_TWO]);
        value.put("rest_time", DEFAULT_NEW_WEEKDAY_RULES[ARRAY_INDEX_THREE]);
        if (timeSections.length == TIME_SECTION_ARRAY_LENGTH_THREE) {
            value.put("time_section", timeSections[ARRAY_INDEX_ONE]);
        } else {
            value.put("time_section", DEFAULT_NEW_WEEKDAY_RULES[ARRAY_INDEX_FOUR]);
        }
        Object nameOneValue = value.get("name");
        if (nameOneValue instanceof String) {
            String[] whereArgsOne = new String[] {(String) nameOneValue};
            db.update("control_rule", value, whereClauseZero, whereArgsOne);
        }

        value.put("name", DEFAULT_NEW_WEEKEND_RULES[ARRAY_INDEX_ZERO]);
        value.put("day_section", DEFAULT_NEW_WEEKEND_RULES[ARRAY_INDEX_ONE]);
        value.put("total_time", DEFAULT_NEW_WEEKEND_RULES[ARRAY_INDEX_TWO]);
        value.put("rest_time", DEFAULT_NEW_WEEKEND_RULES[ARRAY_INDEX_THREE]);
        if (timeSections.length == TIME_SECTION_ARRAY_LENGTH_THREE) {
            value.put("time_section", timeSections[ARRAY_INDEX_TWO]);
        } else {
            value.put("time_section", DEFAULT_NEW_WEEKEND_RULES[ARRAY_INDEX_FOUR]);
        }
        Object nameTwoValue = value.get("name");
        if (nameTwoValue instanceof String) {
            String[] whereArgsTwo = new String[] {(String) nameTwoValue};
            db.update("control_rule", value, whereClauseZero, whereArgsTwo);
        }
    }

    /**
     * A null map changes nothing. If maxtime is not an Integer or minwait is not a Long, the value
     * stays 0, and initContentValueFromArray then falls back to the array defaults of "30" and
     * "15".
     */
    private void initNewControlRules(SQLiteDatabase db, Map<String, Object> data) {
        if (data != null) {
            int maxTime = DEFAULT_START_TIME;
            long minWait = DEFAULT_START_TIME;
            Object time = data.get("maxtime");
            Object wait = data.get("minwait");
            if (time instanceof Integer) {
                maxTime = (Integer) time;
            }

            if (wait instanceof Long) {
                minWait = (Long) wait;
            }

            String whereClause = "name=?";
            // All three rows get the same limits; only name and day_section differ between them.
            ContentValues valueZero = initContentValueFromArray(DEFAULT_NEW_ALL_RULES, maxTime, minWait);
            Object nameZeroValue = valueZero.get("name");
            if (nameZeroValue instanceof String) {
                String[] whereArgsZero = new String[] {(String) nameZeroValue};
                db.update("control_rule", valueZero, whereClause, whereArgsZero);
            }

            ContentValues valueOne = initContentValueFromArray(DEFAULT_NEW_WEEKDAY_RULES, maxTime, minWait);
            Object nameOneValue = valueOne.get("name");
            if (nameOneValue instanceof String) {
                String[] whereArgsOne = new String[] {(String) nameOneValue};
                db.update("control_rule", valueOne, whereClause, whereArgsOne);
            }

            ContentValues valueTwo = initContentValueFromArray(DEFAULT_NEW_WEEKEND_RULES, maxTime, minWait);
            Object nameTwoValue = valueTwo.get("name");
            if (nameTwoValue instanceof String) {
                String[] whereArgsTwo = new String[] {(String) nameTwoValue};
                db.update("control_rule", valueTwo, whereClause, whereArgsTwo);
            }
        }
    }

    /**
     * Builds a full row from a rule array, replacing the two limits when positive. For example,
     * maxTime 45 stores 45 and maxTime 0 stores "30". The columns have TEXT affinity, so SQLite
     * keeps the number as the text "45".
     */
    private ContentValues initContentValueFromArray(String[] array, int maxTime, long minWait) {
        ContentValues value = new ContentValues();
        value.put("name", array[ARRAY_INDEX_ZERO]);
        value.put("day_section", array[ARRAY_INDEX_ONE]);
        if (maxTime > 0) {
            value.put("total_time", maxTime);
        } else {
            value.put("total_time", array[ARRAY_INDEX_TWO]);
        }

        if (minWait > 0) {
            value.put("rest_time", minWait);
        } else {
            value.put("rest_time", array[ARRAY_INDEX_THREE]);
        }

        // time_section always comes from the array, so this path never keeps a row's earlier
        // ranges.
        value.put("time_section", array[ARRAY_INDEX_FOUR]);
        return value;
    }

    /**
     * Every column except _id is TEXT NOT NULL, so each insert needs all five values.
     */
    private List<DBColumnBean> makeNewColumns() {
        List<DBColumnBean> columns = new ArrayList<>(10);
        columns.add(new DBColumnBean("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new DBColumnBean("name", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("day_section", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("time_section", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("total_time", "TEXT NOT NULL"));
        columns.add(new DBColumnBean("rest_time", "TEXT NOT NULL"));
        return columns;
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is not used; a missing table just gets the defaults, and an existing one is
        // migrated by updateTable.
        super.upgradeTable(db, oldVersion, newVersion);

        if (!DbUtils.isTableExists(db, "control_rule")) {
            createTable(db);
        } else {
            updateTable(db, oldVersion);
        }
    }

    /**
     * Versions 10101 and 20101 are matched exactly, and both are also below 71103. They must
     * therefore be tested before the range check, or they would take the version-seven path.
     */
    private void updateTable(SQLiteDatabase db, int oldVersion) {
        if (oldVersion == 10101) {
            // The old table is dropped and rebuilt with the default rows, which are then
            // overwritten by name.
            DbUtils.deleteTable(db, "control_rule");
            createTable(db);
            Map<String, Object> data = StorageDBManager.getInstance().getXMLTimeData();
            // The raw values are cast to Integer and Long and passed to verifyXmlTime, whose
            // returned map replaces data.
            data = StorageDBManager.verifyXmlTime((Integer) data.get("maxtime"), (Long) data.get("minwait"));
            initNewControlRules(db, data);
        } else if (oldVersion == 20101) {
            // 查询旧控制规则表中规则的时间段信息
            Cursor cursor =
                db.query("control_rule", new String[]{"time_section"}, null, null, null, null, null);
            // Collects one time_section string per existing row, in query order.
            List<String> timeSections = new ArrayList<>(10);
            try {
                while (cursor.moveToNext()) {
                    String timeSection =
                        cursor.getString(cursor.getColumnIndexOrThrow("time_section"));
                    timeSections.add(timeSection);
                }
            } catch (SQLException exception) {
                // The sections read before the failure are kept and still used below.
                Logger.e(TAG, "get timeSection exception:" + exception.getMessage());
            } finally {
                // Closed before the table is dropped below.
                CloseUtils.close(cursor);
            }
            // 根据旧规则中时间段，设置新规则中时间段
            String[] toSavetimeSections = getTimeSectionArrayFromList(timeSections);
            // 删除表，重新建表
            DbUtils.deleteTable(db, "control_rule");
            // createTable inserts the default rows, which initNewControlRules then overwrites by
            // name.
            createTable(db);
            // 初始化新规则
            initNewControlRules(db, toSavetimeSections);
        } else if (oldVersion < 71103) {
            Logger.d(TAG, "update table, oldVersion:" + oldVersion);
            upgradeToVersionSeven(db);
        } else {
            Logger.d(TAG, "other oldVersion upgrade execute case");
        }
    }

    /**
     * 根据旧规则的时间段列表获取新规则的时间段
     *
     * @param timeSections
     *            timeSections
     * @return the time Sections of array
     */
    private String[] getTimeSectionArrayFromList(List<String> timeSections) {
        // Treats the first entry as the weekday ranges and the second as the weekend ranges, so at
        // least two entries are needed. For example, "100-200,300-400" yields minStart 100 and
        // maxEnd 400 before verifyNewTime.
        String[] weekDaySecStrs = timeSections.get(0).split(STRING_SECTION_SPLITTER);
        int minStart = DEFAULT_START_TIME;
        int maxEnd = DEFAULT_START_TIME;
        int weekEndStart = DEFAULT_START_TIME;
        int weekEndEnd = DEFAULT_START_TIME;
        for (String sec : weekDaySecStrs) {
            String[] times = sec.split(STRING_TIME_SPLITTER);
            if (times.length == TIME_ARRAY_LENGTH_TWO) {
                minStart = getStartTime(times, minStart);
                maxEnd = getEndTime(times, maxEnd);
            }
        }
        // 确定新规则的时间段
        int[] verifyWeekDayTime = StorageDBManager.verifyNewTime(minStart, maxEnd);
        // Both values are replaced by the pair verifyNewTime returns; the first section is built
        // from them.
        minStart = verifyWeekDayTime[ARRAY_INDEX_ZERO];
        maxEnd = verifyWeekDayTime[ARRAY_INDEX_ONE];

        String[] toSavetimeSections = new String[TIME_SECTION_ARRAY_LENGTH_THREE];
        toSavetimeSections[ARRAY_INDEX_ZERO] =
            String.format(TIME_STRING_TEMPLATE, minStart, STRING_TIME_SPLITTER, maxEnd);

        // The array is reused for the second entry.
        weekDaySecStrs = timeSections.get(1).split(STRING_SECTION_SPLITTER);
        for (String sec : weekDaySecStrs) {
            String[] times = sec.split(STRING_TIME_SPLITTER);
            if (times.length == TIME_ARRAY_LENGTH_TWO) {
                weekEndStart = getSecondStartTime(times, minStart, weekEndStart);
                weekEndEnd = getEndTime(times, weekEndEnd);
            }
        }
        // 确定新规则的时间段
        int[] verifyWeekEndTime = StorageDBManager.verifyNewTime(weekEndStart, weekEndEnd);
        weekEndStart = verifyWeekEndTime[ARRAY_INDEX_ZERO];
        weekEndEnd = verifyWeekEndTime[ARRAY_INDEX_ONE];
        toSavetimeSections[ARRAY_INDEX_ONE] =
            String.format(TIME_STRING_TEMPLATE, weekEndStart, STRING_TIME_SPLITTER, weekEndEnd);

        // The longer range wins, the weekend one on a tie. With a weekend range of 200-500 and a
        // weekday range of 300-400, 300 >= 100 gives "200-500"; otherwise the weekday range is
        // used.
        if ((weekEndEnd - weekEndStart) >= (maxEnd - minStart)) {
            toSavetimeSections[ARRAY_INDEX_TWO] =
                String.format(TIME_STRING_TEMPLATE, weekEndStart, STRING_TIME_SPLITTER, weekEndEnd);
        } else {
            toSavetimeSections[ARRAY_INDEX_TWO] =
                String.format(TIME_STRING_TEMPLATE, minStart, STRING_TIME_SPLITTER, maxEnd);
        }
        return toSavetimeSections;
    }

    /**
     * An empty or unparsable start is logged and leaves weekEndStart unchanged.
     */
    private int getSecondStartTime(String[] times, int minStart, int weekEndStart) {
        if (!TextUtils.isEmpty(times[ARRAY_INDEX_ZERO])) {
            try {
                // 确定新规则的时间段
                if (weekEndStart > Integer.parseInt(times[ARRAY_INDEX_ZERO])
                    || weekEndStart == DEFAULT_START_TIME) {
                    weekEndStart = Integer.parseInt(times[ARRAY_INDEX_ZERO]);
                }
            } catch (NumberFormatException exception) {
                Logger.e(TAG, "getSecondStartTime exception:" + exception.getMessage());
            }
        }
        return weekEndStart;
    }

    /**
     * Keeps the largest end seen. With maxEnd 200 and the piece "300-400", the result is 400; an
     * empty or unparsable end leaves maxEnd unchanged.
     */
    private int getEndTime(String[] times, int maxEnd) {
        try {
            if (!TextUtils.isEmpty(times[ARRAY_INDEX_ONE])
                && (maxEnd < Integer.parseInt(times[ARRAY_INDEX_ONE]))) {
                maxEnd = Integer.parseInt(times[ARRAY_INDEX_ONE]);
            }
        } catch (NumberFormatException exception) {
            Logger.e(TAG, "getEndTime exception:" + exception.getMessage());
        }
        return maxEnd;
    }

    /**
     * Keeps the smallest start seen, with 0 meaning not set, so the first piece always sets it.
     * For pieces "300-400" then "100-200", the result is 300 and then 100.
     */
    private int getStartTime(String[] times, int minStart) {
        if (!TextUtils.isEmpty(times[ARRAY_INDEX_ZERO])) {
            try {
                // 确定新规则的时间段
                if (minStart > Integer.parseInt(times[ARRAY_INDEX_ZERO])
                    || minStart == DEFAULT_START_TIME) {
                    minStart = Integer.parseInt(times[ARRAY_INDEX_ZERO]);
                }
            } catch (NumberFormatException exception) {
                Logger.e(TAG, "getStartTime exception:" + exception.getMessage());
            }
        }
        return minStart;
    }

    @Override
    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards all stored rules and restores the three defaults.
        super.downgradeTable(db, oldVersion, newVersion);
        DbUtils.deleteTable(db, "control_rule");
        createTable(db);
    }

    private void upgradeToVersionSeven(SQLiteDatabase db) {
        // The preference writes happen before the rows are checked, so they remain even when the
        // method returns early below.
        StorageXMLManager.getInstance().setOptionOfTimeRestriction(Environment.getApplicationContext(), 1);
        int diffWeek = StorageXMLManager.getInstance().getSwitchOfDiffWeek(Environment.getApplicationContext());
        // Switch value 1 maps to true; every other value maps to false.
        boolean isDiffWeek = diffWeek == 1;
        StorageXMLManager.getInstance().setDistinguishStatus(Environment.getApplicationContext(), isDiffWeek);
        Cursor cursor = db.query("control_rule", null, null, null, null, null, null);
        ArrayList<ControlRules> rules = RulesProviderHelper.getNewRules(cursor);
        // With fewer than three rules the method returns, leaving the table and its rows as they
        // were.
        if (rules == null || rules.size() < 3) {
            Logger.e(TAG, "update table error ,rules is null or rules size < 3");
            return;
        }
        // The rules were already read into memory, so dropping and recreating the table here does
        // not lose them.
        DbUtils.deleteTable(db, "control_rule");
        createTable(db);
        updateMultiRangeControlRules(db, rules);
    }

    /**
     * Rule positions 0, 1 and 2 are written over the rows matching each rule's own name. A rule
     * whose name is not one of the defaults updates nothing, and that default row stays as
     * inserted. Null time sections fall back by position to the multi-range defaults.
     */
    private void updateMultiRangeControlRules(SQLiteDatabase db, ArrayList<ControlRules> rules) {
        ContentValues value = new ContentValues();
        value.put("name", rules.get(0).getName());
        value.put("day_section", rules.get(0).getDaySection().toString());
        value.put("total_time", rules.get(0).getTotalTime());
        value.put("rest_time", rules.get(0).getRestTime());
        if (rules.get(0).getTimeSections() != null) {
            value.put("time_section", rules.get(0).getTimeSections().toString());
        } else {
            value.put("time_section", DEFAULT_MULTI_RANGES_ALL_RULES[ARRAY_INDEX_FOUR]);
        }
        // Matches by name, so a rule named like an earlier one overwrites that row again.
        String whereClause = "name=?";
        String[] whereArgs = new String[] {(String) value.get("name")};
        db.update("control_rule", value, whereClause, whereArgs);

        value.put("name", rules.get(1).getName());
        value.put("day_section", rules.get(1).getDaySection().toString());
        value.put("total_time", rules.get(1).getTotalTime());
        value.put("rest_time", rules.get(1).getRestTime());
        if (rules.get(1).getTimeSections() != null) {
            value.put("time_section", rules.get(1).getTimeSections().toString());
        } else {
            value.put("time_section", DEFAULT_MULTI_RANGES_WORKDAY_RULES[ARRAY_INDEX_FOUR]);
        }
        String[] whereArgs1 = new String[] {(String) value.get("name")};
        db.update("control_rule", value, whereClause, whereArgs1);

        value.put("name", rules.get(2).getName());
        value.put("day_section", rules.get(2).getDaySection().toString());
        value.put("total_time", rules.get(2).getTotalTime());
        value.put("rest_time", rules.get(2).getRestTime());
        if (rules.get(2).getTimeSections() != null) {
            value.put("time_section", rules.get(2).getTimeSections().toString());
        } else {
            value.put("time_section", DEFAULT_MULTI_RANGES_WEEKEND_RULES[ARRAY_INDEX_FOUR]);
        }
        String[] whereArgs2 = new String[] {(String) value.get("name")};
        db.update("control_rule", value, whereClause, whereArgs2);
    }
}
