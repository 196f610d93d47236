/*
 * Reads and writes the app's own records outside the table makers: the type table's entries
 * (whether an app is known, whether it is time-limited), the kids' apps added to the child's list
 * once their type is known, and the old XML time settings with the checks the control_rule
 * migration applies to old values.
 */
package com.huawei.kidsmode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.data.appkindinfo.AppKindInfo;
import com.huawei.kidsmode.data.appkindinfo.database.AppSubjectHelper;
import com.huawei.kidsmode.data.appkindinfo.database.AppTypeHelper;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StorageDBManager {
    private static final String TAG = "StorageDBManager";

    private static final String KEY_MAX_TIME = "maxtime";
    private static final String KEY_MIN_WAIT = "minwait";

    private static final int MINUTES_OF_DAY = 24 * 60;
    private static final int DEFAULT_START_TIME = 480;
    private static final int DEFAULT_END_TIME = 1200;

    /**
     * app_limited_state: 0, the column's default, keeps the app under the time limits; 1 frees it.
     */
    private static final int STATE_LIMITED = 0;
    private static final int STATE_UNLIMITED = 1;

    /**
     * Type ids that say nothing about an app: 5 is the unknown type, -1 an app the market knows not.
     */
    private static final int TYPE_UNKNOWN = 5;
    private static final int TYPE_NONE = -1;

    private static final String WHERE_APP_NAME = "app_name =? ";

    private static final StorageDBManager INSTANCE = new StorageDBManager();

    private StorageDBManager() {
    }

    public static StorageDBManager getInstance() {
        return INSTANCE;
    }

    private static SQLiteDatabase getDatabase(Context context) {
        return DBSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Whether app_type_table holds a row for the package (or class name).
     */
    public static boolean isAppExistInTypeDb(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return DatabaseUtils.queryNumEntries(getDatabase(Environment.getApplicationContext()), "app_type_table",
                WHERE_APP_NAME, new String[]{packageName}) > 0;
    }

    public static void updateAppLimitedState(String packageName, boolean isLimited) {
        ContentValues values = new ContentValues();
        values.put("app_limited_state", isLimited ? STATE_LIMITED : STATE_UNLIMITED);
        int count = getDatabase(Environment.getApplicationContext()).update("app_type_table", values,
                WHERE_APP_NAME, new String[]{packageName});
        Logger.d(TAG, "updateAppLimitedState " + packageName + " limited:" + isLimited + " rows:" + count);
    }

    /**
     * The time limits of the old XML settings: "maxtime" as Integer and "minwait" as Long, each
     * only when stored with that type.
     */
    public Map<String, Object> getXMLTimeData() {
        Map<String, Object> data = new HashMap<>();
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(Environment.getApplicationContext());
        Map<String, ?> settings = preferences.getAll();
        Object maxTime = settings.get(KEY_MAX_TIME);
        if (maxTime instanceof Integer) {
            data.put(KEY_MAX_TIME, maxTime);
        }
        Object minWait = settings.get(KEY_MIN_WAIT);
        if (minWait instanceof Long) {
            data.put(KEY_MIN_WAIT, minWait);
        }
        return data;
    }

    /**
     * Keeps each value that is a positive number of minutes within a day; the caller uses its
     * defaults for the values left out.
     */
    public static Map<String, Object> verifyXmlTime(Integer maxTime, Long minWait) {
        Map<String, Object> data = new HashMap<>();
        if (maxTime != null && maxTime > 0 && maxTime <= MINUTES_OF_DAY) {
            data.put(KEY_MAX_TIME, maxTime);
        }
        if (minWait != null && minWait > 0 && minWait <= MINUTES_OF_DAY) {
            data.put(KEY_MIN_WAIT, minWait);
        }
        return data;
    }

    /**
     * A range of minutes of the day with 0 <= start < end <= 1440 is kept; anything else gives
     * the default range 480-1200.
     */
    public static int[] verifyNewTime(int start, int end) {
        if (start >= 0 && start < end && end <= MINUTES_OF_DAY) {
            return new int[]{start, end};
        }
        return new int[]{DEFAULT_START_TIME, DEFAULT_END_TIME};
    }

    public boolean isAppTypeDBNull() {
        return DatabaseUtils.queryNumEntries(getDatabase(Environment.getApplicationContext()), "app_type_table") == 0;
    }

    /**
     * The apps of the list that app_type_table does not hold yet.
     */
    public List<AppKindInfo> queryNewInstalledApps(List<AppKindInfo> appKindInfos) {
        return AppTypeHelper.getInstance().getNoTypeApps(Environment.getApplicationContext(), appKindInfos);
    }

    /**
     * Adds each app of known type to the child's list (app_rest_table) with its launcher class, its
     * type and its subject, unless it is listed already, and marks it in app_type_table
     * (rest_smart_add_app = 1) so that an app the parent removes later is not added again.
     */
    public void smartAddKidsApp(Context context, List<AppKindInfo> appKindInfos) {
        if (context == null || appKindInfos == null) {
            Logger.e(TAG, "smartAddKidsApp -> context or apps is null.");
            return;
        }
        SQLiteDatabase db = getDatabase(context);
        for (AppKindInfo info : appKindInfos) {
            if (info == null || TextUtils.isEmpty(info.getPackageName()) || info.getTypeId() == TYPE_UNKNOWN
                    || info.getTypeId() == TYPE_NONE) {
                continue;
            }
            String packageName = info.getPackageName();
            try {
                if (isSmartAdded(db, packageName)) {
                    continue;
                }
                if (DatabaseUtils.queryNumEntries(db, "app_rest_table", "package_name =? ",
                        new String[]{packageName}) == 0) {
                    String className = getLauncherClassName(context, packageName);
                    if (className == null) {
                        Logger.w(TAG, "smartAddKidsApp -> no launcher activity: " + packageName);
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    values.put("class_name", className);
                    values.put("info_type", info.getTypeId());
                    values.put("island_kind", AppSubjectHelper.getInstance().queryAppTypeId(context, packageName));
                    db.insert("app_rest_table", null, values);
                }
                ContentValues mark = new ContentValues();
                mark.put("rest_smart_add_app", 1);
                db.update("app_type_table", mark, WHERE_APP_NAME, new String[]{packageName});
            } catch (SQLiteException e) {
                Logger.e(TAG, "smartAddKidsApp -> " + packageName + ": " + e.getMessage());
            }
        }
    }

    private boolean isSmartAdded(SQLiteDatabase db, String packageName) {
        Cursor cursor = null;
        try {
            cursor = db.query("app_type_table", new String[]{"rest_smart_add_app"}, WHERE_APP_NAME,
                    new String[]{packageName}, null, null, null);
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            CloseUtils.close(cursor);
        }
    }

    private String getLauncherClassName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        return infos.get(0).activityInfo.name;
    }
}
