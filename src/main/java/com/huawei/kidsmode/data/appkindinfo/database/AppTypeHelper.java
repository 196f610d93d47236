/*
 * Keeps each app's type id in app_type_table and looks it up there or in top_app_type_able, which
 * holds preset ids read through AppXmlHelper. preFillDatabase fills the preset table once, when
 * TopAppTypeListTableMaker creates it. updateAppTypeList is the main write path: for each app it
 * decides with isAppTypeExist and isAppTypeNeedUpdate whether to insert, update or skip.
 * queryAppTypeId resolves unknown ids. getInstalledApps and getNoTypeApps build the lists that go
 * into these calls. Every database call gets its handle from the shared DBSQLiteOpenHelper and
 * logs failures instead of throwing, so callers get defaults such as false or 5.
 */
package com.huawei.kidsmode.data.appkindinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.huawei.kidsmode.data.appkindinfo.AppKindInfo;
import com.huawei.kidsmode.data.appkindinfo.AppTypeInfo;
import com.huawei.kidsmode.data.appkindinfo.AppXmlHelper;
import com.huawei.kidsmode.data.appkindinfo.ManageAppHelper;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppTypeHelper {
    private static final String TAG = "AppTypeHelper";

    private static final int APP_TABLE = 1;

    private static final int TOP_APP_TABLE = 2;

    private static AppTypeHelper mInstance = null;

    private AppTypeHelper() {
    }

    /**
     * Lazily creates the single shared helper; the method is synchronized so two threads can't
     * each build one.
     */
    public static synchronized AppTypeHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AppTypeHelper();
        }
        return mInstance;
    }

    /**
     * fill the top app table inside a transaction.
     *
     * @param context context
     * @param db      db
     */
    public void preFillDatabase(Context context, SQLiteDatabase db) {
        // The outer transaction wraps the one fillTopApps opens. With Android's nested
        // transactions, a failure caught inside fillTopApps still rolls back all the inserted rows
        // when this transaction ends.
        db.beginTransaction();
        try {
            fillTopApps(context, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, "preFillDatabase -> " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * init top apps.
     *
     * @param context context
     * @param db      db
     */
    private void fillTopApps(Context context, SQLiteDatabase db) {
        // An empty parse result leaves the table empty, which makes every later queryAppTypeId
        // lookup on it fall back to 5.
        List<AppTypeInfo> appList = AppXmlHelper.parsePackage(context);
        if (appList.isEmpty()) {
            Logger.e(TAG, "fillTopApps -> no top apps.");
            return;
        }

        int len = appList.size();
        if (db != null) {
            db.beginTransaction();
            try {
                for (int i = 0; i < len; i++) {
                    AppTypeInfo info = appList.get(i);
                    ContentValues values = new ContentValues();
                    // The parsed entry's getTypeName value is stored under app_name, the column
                    // that queryAppTypeId later compares with a package name.
                    values.put("app_name", info.getTypeName());
                    values.put("app_type_id", info.getTypeId());
                    // app_name is NOT NULL in this table, so a null type name would fail the
                    // insert and roll back the whole batch.
                    db.insert("top_app_type_able", "app_name", values);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Logger.e(TAG, "insertAppType catch Exception. SQLiteException ", e);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "insertAppType catch Exception. IllegalStateException ", e);
            } finally {
                db.endTransaction();
            }
        } else {
            Logger.e(TAG, "insertAppType getWritableDatabase() return NULL.");
        }
    }

    /**
     * query app type id.
     *
     * @param context        context
     * @param packageName    package name
     * @param app_or_topapp  table to query
     * @return type id
     */
    private int queryAppTypeId(Context context, String packageName, int app_or_topapp) {
        // 5 is the result whenever no row matches, the helper or database is null, or one of the
        // caught exceptions occurs.
        int infoType = 5;
        String tableName;
        // Any value other than APP_TABLE selects the preset table, so TOP_APP_TABLE and unknown
        // codes behave the same.
        if (app_or_topapp == APP_TABLE) {
            tableName = "app_type_table";
        } else {
            tableName = "top_app_type_able";
        }

        String where = "app_name =? ";
        String[] whereArg = new String[]{
                packageName
        };

        Cursor cursor = null;
        DBSQLiteOpenHelper helper = DBSQLiteOpenHelper.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db != null) {
                String[] columns = {"app_type_id"};
                db.beginTransaction();
                try {
                    cursor = db.query(tableName, columns, where, whereArg, null, null, null);
                    // Only the first matching row is used. top_app_type_able has no UNIQUE on
                    // app_name, so duplicates are possible and are only logged.
                    if (cursor != null && cursor.moveToFirst()) {
                        String infoTypeStr =
                                cursor.getString(cursor.getColumnIndexOrThrow("app_type_id"));
                        // The column is declared TEXT, so the id is stored as a string and parsed
                        // back to an int here.
                        infoType = Integer.parseInt(infoTypeStr);
                        Logger.d(TAG,
                                "queryAppTypeId query table:" + tableName + "pkg:" + packageName + " infotype:"
                                        + infoTypeStr);
                        int count = cursor.getCount();
                        if (count > 1) {
                            Logger.e(TAG,
                                    "queryAppTypeId -> query table:" + tableName + "get more than 1 app. count: "
                                            + cursor.getCount());
                        }
                        // The transaction is only marked successful when a row was found. It is a
                        // read, so ending it without that mark changes no data.
                        db.setTransactionSuccessful();
                    }
                } catch (SQLiteException e) {
                    Logger.e(TAG, "queryAppTypeId catch SQLiteException.", e);
                } catch (CursorIndexOutOfBoundsException e) {
                    Logger.e(TAG, "queryAppTypeId catch CursorIndexOutOfBoundsException.", e);
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "queryAppTypeId catch IllegalStateException.", e);
                } finally {
                    // Closing the cursor in finally frees it even when parsing or the query
                    // throws.
                    CloseUtils.close(cursor);
                    db.endTransaction();
                }
            } else {
                Logger.e(TAG, "queryAppTypeId getReadableDatabase() return NULL.");
            }
        } else {
            Logger.e(TAG, "queryAppTypeId get NULL db handle.");
        }
        return infoType;
    }

    /**
     * get types.
     *
     * @param context context
     * @param infos   List
     * @return List
     */
    public List<AppKindInfo> getTopAppKindInfo(Context context, List<AppKindInfo> infos) {
        // A null or empty list is returned unchanged rather than replaced with an empty list.
        if (infos == null || infos.isEmpty()) {
            return infos;
        }
        int count = infos.size();
        for (int i = 0; i < count; i++) {
            AppKindInfo info = infos.get(i);
            String pkg = info.getPackageName();
            // Each entry is changed in place with the preset id, or 5 if none is found, and the
            // same list object is returned.
            int typeId = queryAppTypeId(context, pkg, TOP_APP_TABLE);
            info.setTypeId(typeId);
        }
        return infos;
    }

    /**
     * insert data in table.
     *
     * @param context context
     * @param infos   infos
     * @param source  source
     */
    public void insertAppTypeList(Context context, List<AppKindInfo> infos, String source) {
        // Each app is inserted in its own transaction, so a failure on one app leaves the earlier
        // inserts stored.
        if (infos == null || infos.isEmpty()) {
            Logger.e(TAG, "insertAppTypeList -> no apps.");
            return;
        }
        int count = infos.size();
        for (int index = 0; index < count; index++) {
            AppKindInfo info = infos.get(index);
            insertAppType(context, info, source);
        }
    }

    /**
     * insert data in table.
     *
     * @param context context
     * @param info    info
     * @param source  source
     */
    private synchronized void insertAppType(Context context, AppKindInfo info, String source) {
        long rowId = -1;
        DBSQLiteOpenHelper helper = DBSQLiteOpenHelper.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("app_name", info.getPackageName());
                    values.put("app_type_id", info.getTypeId());
                    values.put("app_source", source);
                    // The timestamp goes into a TEXT column, so it is stored as text, not as a
                    // number.
                    values.put("app_update_timestamp", System.currentTimeMillis());

                    // app_name is UNIQUE in app_type_table and CONFLICT_IGNORE is used, so
                    // inserting a package that is already stored leaves the existing row unchanged
                    // instead of throwing.
                    rowId = db.insertWithOnConflict("app_type_table", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE);
                    Logger.d(TAG, "insertAppType add rowid:" + rowId + " pkg:" + info.getPackageName() + " typeInfo:"
                            + info.getTypeId());
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.e(TAG, "insertAppType catch Exception. SQLiteException ", e);
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "insertAppType catch Exception. IllegalStateException ", e);
                } finally {
                    db.endTransaction();
                }
            } else {
                Logger.e(TAG, "insertAppType getWritableDatabase() return NULL.");
            }
        } else {
            Logger.e(TAG, "insertAppType get NULL db handle.");
        }
    }

    /**
     * update data in table.
     *
     * @param context context
     * @param info    info
     * @param source  source
     */
    private void updateAppType(Context context, AppKindInfo info, String source) {
        String whereApp = "app_name =? ";
        String[] whereArgApp = new String[]{
                info.getPackageName()
        };
        long rowId = -1;
        DBSQLiteOpenHelper helper = DBSQLiteOpenHelper.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("app_name", info.getPackageName());
                    values.put("app_type_id", info.getTypeId());
                    values.put("app_source", source);
                    values.put("app_update_timestamp", System.currentTimeMillis());
                    // update returns the number of changed rows; it is logged as rowid and is 0
                    // when no row has this package name.
                    rowId = db.update("app_type_table", values, whereApp, whereArgApp);
                    Logger.d(TAG, "updateAppType add rowid:" + rowId + " pkg:" + info.getPackageName() + " typeInfo:"
                            + info.getTypeId());
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    Logger.e(TAG, "updateAppType catch Exception. SQLiteException ", e);
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "updateAppType catch Exception. IllegalStateException ", e);
                } finally {
                    db.endTransaction();
                }
            } else {
                Logger.e(TAG, "insertAppType getWritableDatabase() return NULL.");
            }
        } else {
            Logger.e(TAG, "insertAppType get NULL db handle.");
        }
    }

    /**
     * query app type info.
     *
     * @param context context
     * @param info    AppKindInfo
     * @return boolean
     */
    private boolean isAppTypeExist(Context context, AppKindInfo info) {
        boolean ret = false;
        // A null info or an empty package name counts as not stored, without touching the
        // database.
        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return ret;
        }
        String where = "app_name =? ";
        String[] whereArg = new String[]{
                info.getPackageName()
        };

        Cursor cursor = null;
        DBSQLiteOpenHelper helper = DBSQLiteOpenHelper.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db != null) {
                String[] columns = {"app_type_id"};
                db.beginTransaction();
                try {
                    cursor = db.query("app_type_table", columns, where, whereArg, null, null, null);
                    // Any matching row counts. A failed query also leaves ret false, so callers
                    // treat errors as "not stored".
                    if (cursor != null && cursor.getCount() > 0) {
                        ret = true;
                    }
                } catch (SQLiteException e) {
                    Logger.e(TAG, "queryAppTypeId catch SQLiteException.", e);
                } catch (CursorIndexOutOfBoundsException e) {
                    Logger.e(TAG, "queryAppTypeId catch CursorIndexOutOfBoundsException.", e);
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "queryAppTypeId catch IllegalStateException.", e);
                } finally {
                    db.endTransaction();
                    CloseUtils.close(cursor);
                }
            } else {
                Logger.e(TAG, "queryAppTypeId getReadableDatabase() return NULL.");
            }
        } else {
            Logger.e(TAG, "queryAppTypeId get NULL db handle.");
        }
        return ret;
    }

    /**
     * query app type info,judge if it is needed to update.
     *
     * @param context     context
     * @param info        AppKindInfo
     * @param serverTypes source
     * @return boolean
     */
    private boolean isAppTypeNeedUpdate(Context context, AppKindInfo info, String serverTypes) {
        boolean ret = false;
        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return false;
        }
        String where = "app_name =? ";
        String[] whereArg = new String[]{
                info.getPackageName()
        };

        Cursor cursor = null;
        DBSQLiteOpenHelper helper = DBSQLiteOpenHelper.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db != null) {
                String[] columns = {"app_type_id", "app_source"};
                db.beginTransaction();
                try {
                    cursor = db.query("app_type_table", columns, where, whereArg, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String infoTypeStr = cursor.getString(cursor.getColumnIndexOrThrow("app_type_id"));
                        String serverTypeStr = cursor.getString(cursor.getColumnIndexOrThrow("app_source"));
                        int infoType = Integer.parseInt(infoTypeStr);
                        // An update is needed when either the stored type id or the stored source
                        // differs. For example, stored id 3 and source "0" compared with id 3 and
                        // source "1" gives true.
                        if (!((info.getTypeId() == infoType) && serverTypes.equals(serverTypeStr))) {
                            ret = true;
                        }
                    }
                } catch (SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException
                        | NumberFormatException e) {
                    Logger.e(TAG, "queryAppTypeId catch Exception\uff1a" + e.getMessage());
                } finally {
                    db.endTransaction();
                    CloseUtils.close(cursor);
                }
            } else {
                Logger.e(TAG, "queryAppTypeId getReadableDatabase() return NULL.");
            }
        } else {
            Logger.e(TAG, "queryAppTypeId get NULL db handle.");
        }
        return ret;
    }

    /**
     * update data in table.
     *
     * @param context context
     * @param infos   infos
     * @param source  source
     */
    public void updateAppTypeList(Context context, List<AppKindInfo> infos, String source) {
        if (infos == null || infos.isEmpty()) {
            Logger.e(TAG, "updateAppTypeList -> no apps.");
            return;
        }
        int count = infos.size();
        for (int index = 0; index < count; index++) {
            AppKindInfo info = infos.get(index);
            // A type id of -1 marks an app whose type is unknown. It is stored only if no row
            // exists yet, using the preset table's id, or 5 if none, with source "0". An existing
            // row for such an app is never changed.
            if (info.getTypeId() == -1) {
                if (!isAppTypeExist(context, info)) {
                    int typeId = queryAppTypeId(context, info.getPackageName(), TOP_APP_TABLE);
                    info.setTypeId(typeId);
                    insertAppType(context, info, "0");
                }
            } else {
                // A known id is inserted when missing, or rewritten when its id or source differs.
                // For example, id 2 with source "1", stored as id 2 and source "1", is skipped.
                if (!isAppTypeExist(context, info)) {
                    insertAppType(context, info, source);
                } else if (isAppTypeNeedUpdate(context, info, source)) {
                    updateAppType(context, info, source);
                }
            }
        }
    }

    /**
     * get installed launchable apps.
     *
     * @param context context
     * @return List
     */
    public List<AppKindInfo> getInstalledApps(Context context) {
        Map<String, ApplicationInfo> infos = ManageAppHelper.queryAllLaunchApp(context);
        // The map is passed to filterApplicationInfos before its keys are read, so any entries
        // that call removes are left out of the result.
        ManageAppHelper.filterApplicationInfos(context, infos);
        List<AppKindInfo> appList = new ArrayList<>();
        // Only package names are copied. Type ids stay at whatever a new AppKindInfo starts with
        // until another method fills them.
        for (String pkg : infos.keySet()) {
            AppKindInfo info = new AppKindInfo();
            info.setPackageName(pkg);
            appList.add(info);
        }
        return appList;
    }

    /**
     * get apps without a stored type.
     *
     * @param context context
     * @param infos   List
     * @return List
     */
    public List<AppKindInfo> getNoTypeApps(Context context, List<AppKindInfo> infos) {
        // Always returns a new list, even for null or empty input, so callers never get null.
        List<AppKindInfo> unknownApps = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            Logger.e(TAG, "getNoTypeApps -> no apps.");
            return unknownApps;
        }
        int count = infos.size();
        for (int i = 0; i < count; i++) {
            AppKindInfo info = infos.get(i);
            // Apps whose lookup fails are also collected, because isAppTypeExist returns false on
            // errors.
            if (!isAppTypeExist(context, info)) {
                unknownApps.add(info);
            }
        }
        return unknownApps;
    }
}
