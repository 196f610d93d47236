/*
 * Builds the app lists of the app-select screens. loadLimitedTimeAppData reads the child's list
 * (app_rest_table) and keeps the apps that still have a time limit: those without an
 * app_type_table row and those whose app_limited_state is 0. Each kept app gets its label and icon
 * from the PackageManager; an entry whose package is no longer installed is left out.
 */
package com.huawei.kidsmode.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.kidsmode.data.AppDispData;
import com.huawei.kidsmode.data.AppRestrictListGridItemData;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppSelectHelper {
    private static final String TAG = "AppSelectHelper";

    /**
     * app_limited_state of an app that keeps its time limit.
     */
    private static final int STATE_LIMITED = 0;

    private AppSelectHelper() {
    }

    /**
     * The time-limited apps of the child's list, in the list's order, one cell per key.
     *
     * @param context context
     * @return the grid items, empty when nothing is found
     */
    public static ArrayList<AppRestrictListGridItemData> loadLimitedTimeAppData(Context context) {
        ArrayList<AppRestrictListGridItemData> datas = new ArrayList<>();
        if (context == null) {
            Logger.e(TAG, "loadLimitedTimeAppData -> context is null.");
            return datas;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBSQLiteOpenHelper.getInstance(context).getReadableDatabase();
            Map<String, Integer> states = queryLimitedStates(db);
            PackageManager pm = context.getPackageManager();
            Set<String> keys = new HashSet<>();
            cursor = db.query("app_rest_table", new String[]{"package_name", "class_name"}, null, null, null, null,
                    "_id");
            while (cursor.moveToNext()) {
                AppDispData app = createDispData(pm, cursor.getString(0), cursor.getString(1));
                if (app == null) {
                    continue;
                }
                String key = getAppPackageNameOrClassName(app, context);
                Integer state = states.get(key);
                if ((state == null || state == STATE_LIMITED) && keys.add(key)) {
                    datas.add(new AppRestrictListGridItemData(app));
                }
            }
        } catch (SQLException | IllegalStateException e) {
            Logger.e(TAG, "loadLimitedTimeAppData -> query failed.", e);
        } finally {
            CloseUtils.close(cursor);
        }
        return datas;
    }

    private static Map<String, Integer> queryLimitedStates(SQLiteDatabase db) {
        Map<String, Integer> states = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query("app_type_table", new String[]{"app_name", "app_limited_state"}, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                states.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            CloseUtils.close(cursor);
        }
        return states;
    }

    /**
     * Label and icon of the entry's package; an entry with only a class name shows that name and
     * the default icon. Returns null for a package that is not installed.
     */
    private static AppDispData createDispData(PackageManager pm, String packageName, String className) {
        if (TextUtils.isEmpty(packageName)) {
            return new AppDispData(packageName, className, className, pm.getDefaultActivityIcon());
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new AppDispData(packageName, className, info.loadLabel(pm).toString(), info.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "createDispData -> not installed: " + packageName);
            return null;
        }
    }

    /**
     * The app's key in app_type_table: its package name, or its class name where the entry has no
     * package name.
     *
     * @param app     the displayed app
     * @param context context
     * @return the key
     */
    public static String getAppPackageNameOrClassName(AppDispData app, Context context) {
        if (TextUtils.isEmpty(app.getPackageName())) {
            return app.getClassName();
        }
        return app.getPackageName();
    }
}
