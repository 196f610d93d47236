/*
 * Drives the add-unlimited-apps screen through ControlActivity against a freshly reset database,
 * then checks which app_type_table rows the confirm and cancel buttons leave behind. setUp
 * installs packages, writes one app_rest_table row per app plus a row that has only a class name,
 * and seeds type rows for b (state 1) and c (state 0). open launches the screen, waits for its
 * background load to pass through the shared executor, then drains the main looper so the grid
 * holds its items. showAndTap reads the grid's labels in order and taps one cell, and the tests
 * then read limitedState straight from the database.
 */
package com.huawei.kidsmode.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;
import com.huawei.kidsmode.data.AppDispData;
import com.huawei.kidsmode.data.AppRestrictListGridItemData;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.storage.db.TestDatabases;
import com.huawei.kidsmode.utils.ExecutorsManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The add-unlimited-apps screen over the child's list: a, c and d are time-limited (c by its
 * type row, a, d and the class-only entry by having none), b is already unlimited, gone is no
 * longer installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAddUnlimitedFragmentTest {
    /**
     * Writable handle taken from the helper singleton after the reset; it is used both to seed
     * rows and to read what the screen wrote.
     */
    private SQLiteDatabase mDb;

    @Before
    public void setUp() {
        TestDatabases.reset();
        Context context = RuntimeEnvironment.getApplication();
        mDb = DBSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        // Every name, "gone" included, gets a restriction row below, but "gone" is never
        // installed, so the first test expects no cell for it.
        for (String name : new String[]{"a", "b", "c", "d", "gone"}) {
            if (!name.equals("gone")) {
                PackageInfo info = new PackageInfo();
                info.packageName = "app." + name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
                // This label is what showAndTap collects, for example "Label a".
                info.applicationInfo.nonLocalizedLabel = "Label " + name;
                shadowOf(context.getPackageManager()).installPackage(info);
            }
            // The class name is the package plus ".Main", for example app.a.Main.
            ContentValues rest = new ContentValues();
            rest.put("package_name", "app." + name);
            rest.put("class_name", "app." + name + ".Main");
            mDb.insert("app_rest_table", null, rest);
        }
        // A row whose package name is empty: the grid shows it by its class name, and after
        // confirm its type row is found under "shortcut.Clock".
        ContentValues classOnly = new ContentValues();
        classOnly.put("package_name", "");
        classOnly.put("class_name", "shortcut.Clock");
        mDb.insert("app_rest_table", null, classOnly);
        // State 1 marks b as already unlimited, and the expected list leaves it out; c has state 0
        // and stays listed.
        addTypeRow("app.b", 1);
        addTypeRow("app.c", 0);
    }

    /**
     * Writes a complete type row with app_source "1"; rows the screen creates itself come back
     * with source "0" (see the app.d check).
     */
    private void addTypeRow(String pkg, int limitedState) {
        ContentValues values = new ContentValues();
        values.put("app_name", pkg);
        values.put("app_type_id", "3");
        values.put("app_update_timestamp", "1");
        values.put("app_source", "1");
        values.put("app_limited_state", limitedState);
        mDb.insert("app_type_table", null, values);
    }

    /**
     * Returns null when the package has no type row, which is how the tests tell "never written"
     * apart from state 0.
     */
    private Integer limitedState(String pkg) {
        try (Cursor c = mDb.query("app_type_table", new String[]{"app_limited_state"}, "app_name = ?",
                new String[]{pkg}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    private ControlActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra(ControlActivity.EXTRA_FRAGMENT,
                AppAddUnlimitedFragment.class.getName());
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
        // The executor runs one task at a time, so this one ends after the screen's load.
        CountDownLatch loaded = new CountDownLatch(1);
        // If the wait times out, the result of await is ignored and the assertions run on whatever
        // the grid holds.
        ExecutorsManagerUtils.getInstance().execute(loaded::countDown);
        loaded.await(10, TimeUnit.SECONDS);
        // Runs what the load posted to the main thread, which fills the grid's adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lists the shown labels and taps the cell of pkg. */
    private static String showAndTap(GridView grid, String pkg) {
        ListAdapter adapter = grid.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item wraps an AppDispData; labels are joined with a trailing '|', for
            // example "Label a|Label c|".
            AppDispData app = ((AppRestrictListGridItemData) adapter.getItem(i)).getAppDispData();
            shown.append(app.getLabel()).append('|');
            if (app.getPackageName().equals(pkg)) {
                // Taps with position and id both set to i; a pkg with no cell is simply never
                // tapped.
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
            }
        }
        return shown.toString();
    }

    @Test
    public void confirmMakesTheCheckedAppUnlimitedAndKeepsTheOthersLimited() throws Exception {
        ControlActivity activity = open();
        GridView grid = activity.findViewById(R.id.app_white_list);
        // b is absent because it is unlimited and gone because it is not installed; the class-only
        // entry shows its class name.
        assertEquals("Label a|Label c|Label d|shortcut.Clock|", showAndTap(grid, "app.a"));
        // A second tap unchecks.
        showAndTap(grid, "app.d");
        showAndTap(grid, "app.d");
        // Confirm writes the checked set and closes the screen, which is why the activity is
        // expected to be finishing.
        activity.findViewById(R.id.confirm_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Only a was left checked, so it becomes 1, and b keeps its 1.
        assertEquals(Integer.valueOf(1), limitedState("app.a"));
        assertEquals(Integer.valueOf(1), limitedState("app.b"));
        assertEquals(Integer.valueOf(0), limitedState("app.c"));
        // d was tapped twice, so it ends unchecked; it had no row before, so the screen created
        // one with state 0.
        assertEquals(Integer.valueOf(0), limitedState("app.d"));
        assertEquals(Integer.valueOf(0), limitedState("shortcut.Clock"));
        // The row written for d by the screen has source "0", unlike the "1" that addTypeRow uses.
        try (Cursor c = mDb.rawQuery("SELECT app_source FROM app_type_table WHERE app_name = ?",
                new String[]{"app.d"})) {
            c.moveToFirst();
            assertEquals("0", c.getString(0));
        }
    }

    @Test
    public void cancelWritesNothing() throws Exception {
        ControlActivity activity = open();
        GridView grid = activity.findViewById(R.id.app_white_list);
        showAndTap(grid, "app.a");
        showAndTap(grid, "app.c");
        activity.findViewById(R.id.cancel_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // After cancel, the apps that had no row still have none, and c keeps its seeded 0 even
        // though it was tapped.
        assertNull(limitedState("app.a"));
        assertEquals(Integer.valueOf(0), limitedState("app.c"));
        assertNull(limitedState("app.d"));
    }
}
