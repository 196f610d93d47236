/*
 * Checks how the helper creates, upgrades and downgrades kidsmods.db. Each test either lets the
 * helper create a new database or builds an old one by hand: oldDatabase runs the given schema and
 * sets the version, insert adds rows, and the handle is closed. open() then obtains the database
 * through the helper, which runs the upgrade or downgrade. column reads values ordered by _id.
 * Some upgrades read values from the default shared preferences, and the tests check the flags
 * those upgrades write back.
 */
package com.huawei.kidsmode.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.huawei.kidsmode.storage.db.utils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBSQLiteOpenHelperTest {
    /**
     * Old schemas without the columns that later upgrades add, such as island_kind,
     * app_limited_state and app_subject_type.
     */
    private static final String OLD_RULES = "CREATE TABLE control_rule (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT, day_section TEXT, time_section TEXT, total_time TEXT, rest_time TEXT)";
    private static final String OLD_APPS = "CREATE TABLE app_rest_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " package_name TEXT NOT NULL, class_name TEXT NOT NULL, info_type INTEGER, usage_count INTEGER)";
    private static final String OLD_TYPES = "CREATE TABLE app_type_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " app_name TEXT UNIQUE, app_type_id TEXT, app_update_timestamp TEXT, app_source TEXT,"
            + " rest_smart_add_app INTEGER DEFAULT 0)";
    /**
     * A table the helper does not know; the upgrade and downgrade tests expect it to be dropped.
     */
    private static final String UNUSED = "CREATE TABLE old_unused (_id INTEGER)";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Holds the hand-built handle first, then the helper's handle after open().
     */
    private SQLiteDatabase db;

    @Before
    public void resetSingletons() {
        TestDatabases.reset();
    }

    @Test
    public void createsAndSeedsNewDatabaseOnWorkerThread() throws Exception {
        // The first creation may run on a thread without a Looper (AppSubjectHelper's Handler).
        Thread worker = new Thread(() -> db = DBSQLiteOpenHelper.getInstance(context).getWritableDatabase());
        // join makes sure the worker has assigned db, and its write is visible, before the
        // assertions read it.
        worker.start();
        worker.join();
        // A new database is created directly at version 71103.
        assertEquals(71103, db.getVersion());
        assertEquals(Arrays.asList("480-720", "480-720", "480-720"), column("control_rule", "time_section"));
        assertEquals(Arrays.asList("all", "weekday", "weekend"), column("control_rule", "name"));
        assertEquals(Arrays.asList("60", "60", "60"), column("control_rule_total", "total_time"));
        assertEquals(Arrays.asList("com.example.kids.pinyin", "com.example.kids.numbers", "com.example.kids.stories",
                "com.example.kids.painting", "com.example.tools.calculator"), column("top_app_type_able", "app_name"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), column("top_app_type_able", "app_type_id"));
        // Subject ids are seeded in the order 3, 4, 5, 1, 2 by _id.
        assertEquals(Arrays.asList("3", "4", "5", "1", "2"), column("app_subject_table", "app_subject_id"));
        // The remaining tables are created but left without rows.
        for (String empty : new String[]{"app_rest_table", "media_rest_table", "time", "app_type_table",
                "third_data_table"}) {
            assertEquals(empty, 0, column(empty, "_id").size());
        }
    }

    @Test
    public void upgradesFrom10101WithXmlLimitsAndRebuiltAppList() {
        // maxtime 45 becomes each rule's total_time; minwait 2000 is ignored, as the comment below
        // explains; the two init flags are expected to be reset after the upgrade.
        prefs.edit().putInt("maxtime", 45).putLong("minwait", 2000L).putBoolean("app_data_initialized", true)
                .putInt("init_from_xml_flag", 1).commit();
        oldDatabase(10101, OLD_RULES, OLD_APPS, OLD_TYPES, UNUSED);
        // This hand-made "all" row is replaced: all three default names come back, and "1-2" gives
        // way to 480-1200.
        insert("control_rule", "name", "all", "day_section", "0", "time_section", "1-2", "total_time", "99",
                "rest_time", "1");
        insert("app_rest_table", "package_name", "com.example.kids.pinyin", "class_name", "Main");
        insert("app_type_table", "app_name", "com.example.kids.pinyin", "app_type_id", "1");
        db.close();

        open();
        assertEquals(Arrays.asList("all", "weekday", "weekend"), column("control_rule", "name"));
        assertEquals(Arrays.asList("45", "45", "45"), column("control_rule", "total_time"));
        // 2000 minutes is more than a day: the default rest time stays.
        assertEquals(Arrays.asList("15", "15", "15"), column("control_rule", "rest_time"));
        assertEquals(Arrays.asList("480-1200", "480-1200", "480-1200"), column("control_rule", "time_section"));
        // The app list is emptied and app_rest_table_rebuild is set, while the type row is kept
        // and gets state 0 and subject type 6.
        assertEquals(0, column("app_rest_table", "_id").size());
        assertTrue(DbUtils.isTableColumnExists(db, "app_rest_table", "island_kind"));
        assertTrue(prefs.getBoolean("app_rest_table_rebuild", false));
        assertFalse(prefs.getBoolean("app_data_initialized", true));
        assertEquals(0, prefs.getInt("init_from_xml_flag", -1));
        assertEquals(Arrays.asList("0"), column("app_type_table", "app_limited_state"));
        assertEquals(Arrays.asList("6"), column("app_type_table", "app_subject_type"));
        assertEquals(5, column("app_subject_table", "_id").size());
        assertFalse(DbUtils.isTableExists(db, "old_unused"));
    }

    @Test
    public void upgradesFrom20101DerivingRangesFromOldRows() {
        oldDatabase(20101, OLD_RULES);
        // The first row's end (1500) is past midnight: the default range replaces it.
        insert("control_rule", "name", "all", "day_section", "0", "time_section", "540-600,700-1500",
                "total_time", "60", "rest_time", "10");
        // The ranges merge to the earliest start and the latest end: 650-800 and 600-700 give
        // 600-800; weekend had no row and gets 480-1200.
        insert("control_rule", "name", "weekday", "day_section", "1,2,3,4,5", "time_section", "650-800,600-700",
                "total_time", "60", "rest_time", "10");
        db.close();

        open();
        assertEquals(Arrays.asList("480-1200", "600-800", "480-1200"), column("control_rule", "time_section"));
        // Old totals of 60 and rest times of 10 are not carried over; every rule gets 30 and 15.
        assertEquals(Arrays.asList("30", "30", "30"), column("control_rule", "total_time"));
        assertEquals(Arrays.asList("15", "15", "15"), column("control_rule", "rest_time"));
    }

    @Test
    public void upgradesFrom50101KeepingRulesAndApps() {
        // switch_of_diff_week 1 is expected to turn into option_of_time_restriction 1 and
        // distinguish_status true.
        prefs.edit().putInt("switch_of_diff_week", 1).commit();
        oldDatabase(50101, OLD_RULES, OLD_APPS, OLD_TYPES);
        String[] names = {"all", "weekday", "weekend"};
        for (int i = 0; i < 3; i++) {
            // Row i gets the time section "60i-900" and a total of "9i", for example 601-900 and
            // 91, and both survive the upgrade unchanged.
            insert("control_rule", "name", names[i], "day_section", String.valueOf(i), "time_section",
                    "60" + i + "-900", "total_time", "9" + i, "rest_time", "20");
        }
        insert("app_rest_table", "package_name", "com.example.kids.pinyin", "class_name", "Main");
        db.close();

        open();
        assertEquals(Arrays.asList("600-900", "601-900", "602-900"), column("control_rule", "time_section"));
        assertEquals(Arrays.asList("90", "91", "92"), column("control_rule", "total_time"));
        assertEquals(1, prefs.getInt("option_of_time_restriction", 0));
        assertTrue(prefs.getBoolean("distinguish_status", false));
        // The existing app row is kept and given island_kind 6, and no rebuild flag is written at
        // all.
        assertEquals(Arrays.asList("6"), column("app_rest_table", "island_kind"));
        assertFalse(prefs.contains("app_rest_table_rebuild"));
        assertTrue(DbUtils.isTableColumnExists(db, "app_type_table", "app_limited_state"));
    }

    @Test
    public void downgradeRestoresDefaultsAndDropsUnregisteredTable() {
        // 80000 is above 71103, so opening this file takes the downgrade path.
        oldDatabase(80000, OLD_RULES, OLD_APPS, UNUSED);
        insert("control_rule", "name", "all", "day_section", "0", "time_section", "1-2", "total_time", "99",
                "rest_time", "1");
        insert("app_rest_table", "package_name", "com.example.kids.pinyin", "class_name", "Main");
        db.close();

        open();
        // After the downgrade the rules are back to their defaults, the app list is empty, the
        // top-app table is reseeded with 5 rows, and the unknown table is gone.
        assertEquals(71103, db.getVersion());
        assertEquals(Arrays.asList("30", "30", "30"), column("control_rule", "total_time"));
        assertEquals(0, column("app_rest_table", "_id").size());
        assertEquals(5, column("top_app_type_able", "_id").size());
        assertFalse(DbUtils.isTableExists(db, "old_unused"));
    }

    private void oldDatabase(int version, String... schema) {
        // The same file name the helper opens, so the helper finds this hand-built database;
        // callers close db before open().
        File file = context.getDatabasePath("kidsmods.db");
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : schema) {
            db.execSQL(sql);
        }
        db.setVersion(version);
    }

    private void insert(String table, String... pairs) {
        ContentValues values = new ContentValues();
        // pairs alternate column and value; an odd count runs past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        // insertOrThrow makes a constraint failure, such as a missing NOT NULL class_name, fail
        // the test.
        db.insertOrThrow(table, null, values);
    }

    private void open() {
        db = DBSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    private List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        // Ordering by _id keeps insertion order, so the lists compare position by position; the
        // table needs an _id column, and NULL values come back as null.
        try (Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
