/*
 * Maps app package names to numeric subject ids. A bundled asset of name=id lines seeds
 * app_subject_table once, when the table is created. queryAppTypeId then looks a package up in
 * that table and, when this gives no id other than 6, matches the app's visible label against five
 * resource string arrays. The singleton loads those arrays on demand into its fields. A Handler
 * clears each matched array five seconds after its last match, so the next lookup reloads it from
 * resources.
 */
package com.huawei.kidsmode.data.appkindinfo.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.appkindinfo.AppTypeInfo;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppSubjectHelper {
    private static final String TAG = "AppSubjectHelper";
    private static final String SUBJECT_PACKAGES_FILENAME = "subject_packages.dat";
    private static final String SPLITTER = "=";
    private static final int LENGTH_AFTER_SPLIT = 2;
    private static final String SPLITTER_ALL = " =? ";
    private static final int RELEASE_TAGS_DELAY = 5 * 1000;
    private static final int MSG_RELEASE_CHINESE_ARRAY = 1;
    private static final int MSG_RELEASE_MATH_ARRAY = 2;
    private static final int MSG_RELEASE_ENGLISH_ARRAY = 3;
    private static final int MSG_RELEASE_SELFCARE_ARRAY = 4;
    private static final int MSG_RELEASE_EMOTIONAL_ARRAY = 5;

    /**
     * Created lazily by the synchronized getInstance, so all callers share the cached
     * PackageManager and tag arrays below.
     */
    private static AppSubjectHelper sInstance;

    /**
     * Taken from the Context passed to the first tag lookup and kept for later calls.
     */
    private PackageManager mPackageManager = null;
    /**
     * Each tag array stays null until a tag lookup needs it, and mHandler sets it back to null
     * when the delayed release message for its category arrives.
     */
    private String[] mChineseTags = null;
    private String[] mMathTags = null;
    private String[] mEnglishTags = null;
    private String[] mSelfCareTags = null;
    private String[] mEmotionalTags = null;

    private AppSubjectHelper() {
    }

    public static synchronized AppSubjectHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppSubjectHelper();
        }
        return sInstance;
    }

    /**
     * Wraps the whole seed in one transaction so the rows are committed together. An
     * SQLiteException or IllegalStateException is logged, and the transaction then ends without
     * being marked successful. Null arguments only log and skip seeding.
     */
    public void preFillDatabase(Context context, SQLiteDatabase db) {
        if (context == null || db == null) {
            Logger.e(TAG, "context or db is null.");
            return;
        }
        db.beginTransaction();
        try {
            insertSubjectApps(context, db);
            db.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            Logger.e(TAG, "insertSubjectApps catch Exception.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * insert SubjectList to Database
     *
     * @param context Context
     */
    private void insertSubjectApps(Context context, SQLiteDatabase db) {
        Logger.i(TAG, "insertSubjectApps begin.");
        // An empty list means the asset was missing, unreadable or had no valid lines, and nothing
        // is inserted.
        List<AppTypeInfo> appList = loadKnownSubject(context);
        if (appList.isEmpty()) {
            Logger.e(TAG, "insertSubjectApps -> no top apps.");
            return;
        }
        int knownSubject = appList.size();
        if (db != null) {
            // This transaction is nested inside the one opened by preFillDatabase; its exceptions
            // are caught here and do not reach that caller.
            db.beginTransaction();
            try {
                for (int i = 0; i < knownSubject; i++) {
                    AppTypeInfo appTypeInfo = appList.get(i);
                    ContentValues contentValues = new ContentValues();
                    // getTypeName holds the package name parsed from the asset line and getTypeId
                    // its subject id, e.g. the line com.example.app=3 inserts package_name
                    // com.example.app with app_subject_id 3.
                    contentValues.put("package_name", appTypeInfo.getTypeName());
                    contentValues.put("app_subject_id", appTypeInfo.getTypeId());
                    // package_name is passed as the nullColumnHack column. Duplicate package names
                    // are not rejected here, because the table's only key is _id.
                    db.insert("app_subject_table", "package_name", contentValues);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteException | IllegalStateException e) {
                Logger.e(TAG, "insertSubjectApps catch Exception.");
            } finally {
                db.endTransaction();
            }
        } else {
            Logger.e(TAG, "insertSubjectApps getWritableDatabase() return NULL.");
        }
        Logger.i(TAG, "insertSubjectApps end.");
        appList.clear();
    }

    /**
     * Returns a subject id for a package, using 6 as the result when neither the table nor the
     * tags give one. An empty package name or a null context returns 6 at once, with no database
     * or tag lookup.
     */
    public int queryAppTypeId(Context context, String packageName) {
        int subject = 6;
        if (TextUtils.isEmpty(packageName) || context == null) {
            Logger.e(TAG, "packageName or context is null");
            return subject;
        }
        String columnTypeId = "app_subject_id";
        String table = "app_subject_table";
        String selection = "package_name =? ";
        String[] selectionArgs = {packageName};
        DBSQLiteOpenHelper dbHelper = DBSQLiteOpenHelper.getInstance(context);
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            db = dbHelper.getReadableDatabase();
        } else {
            Logger.e(TAG, "queryAppTypeId get NULL db handle.");
        }
        if (db != null) {
            // The transaction is marked successful only when a row is found; with no row it ends
            // unmarked, which changes nothing for this read.
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.query(table, new String[]{columnTypeId}, selection, selectionArgs, null, null, null);
                // Only the first matching row is used if the same package was inserted more than
                // once.
                if (cursor != null && cursor.moveToFirst()) {
                    // The column is declared TEXT, so the id is read as a string and parsed, e.g.
                    // a stored "4" gives 4.
                    String typeId = cursor.getString(cursor.getColumnIndexOrThrow(columnTypeId));
                    subject = Integer.parseInt(typeId);
                    db.setTransactionSuccessful();
                }
            } catch (SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException e) {
                Logger.e(TAG, "queryAppTypeId catch Exception.");
            } finally {
                CloseUtils.close(cursor);
                db.endTransaction();
            }
        } else {
            Logger.e(TAG, "queryAppTypeId getReadableDatabase() return NULL.");
        }
        // if can not find subject in database,try to analysis type from Tags
        if (subject == 6) {
            subject = getSubjectByTags(context, packageName);
        }
        return subject;
    }

    /**
     * get subject list from "subject_packages.dat"
     *
     * @param context Context
     * @return return subject list
     */
    private List<AppTypeInfo> loadKnownSubject(Context context) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        List<AppTypeInfo> appList = new ArrayList<>(10);
        try {
            // A missing asset returns the empty list, which makes insertSubjectApps skip seeding.
            inputStream = context.getAssets().open(SUBJECT_PACKAGES_FILENAME);
        } catch (IOException e) {
            Logger.e(TAG, "loadKnownSubject file, inputStream error.");
            return appList;
        }
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // A valid line is exactly name=digits: com.example.app=3 splits into two parts and
                // is kept. A line with a second '=' gives three parts, and com.example.app= gives
                // one part because split drops trailing empty strings; both are logged and
                // skipped.
                String[] infos = line.split(SPLITTER);
                if (infos.length == LENGTH_AFTER_SPLIT && TextUtils.isDigitsOnly(infos[1])) {
                    AppTypeInfo appTypeInfo = new AppTypeInfo();
                    appTypeInfo.setTypeName(infos[0]);
                    appTypeInfo.setTypeId(Integer.parseInt(infos[1]));
                    appList.add(appTypeInfo);
                } else {
                    Logger.e(TAG, "loadKnownSubject readLine fail, infos error.");
                }
            }
        } catch (IOException e) {
            // A read error keeps the entries parsed before it, so the returned list may be
            // partial.
            Logger.e(TAG, "loadKnownSubject Failed to close stream.");
        } finally {
            CloseUtils.close(inputStream);
            CloseUtils.close(inputStreamReader);
            CloseUtils.close(reader);
        }
        return appList;
    }

    /**
     * get subject by analysis Tags
     *
     * @param context Context
     * @param pkgName packageName
     * @return subject type
     */
    private int getSubjectByTags(Context context, String pkgName) {
        // Returns 6 when the package is not installed, since there is then no label to match.
        int type = 6;
        String pkgLabel;
        // The PackageManager comes from whichever context reaches here first and is reused
        // afterwards.
        if (mPackageManager == null) {
            mPackageManager = context.getPackageManager();
        }
        try {
            pkgLabel = mPackageManager.getApplicationLabel(mPackageManager
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "Can not find package " + pkgName);
            return type;
        }
        return getTypeByTags(context, pkgName, pkgLabel);
    }

    /**
     * Checks the categories in a fixed order and returns at the first tag found inside the label,
     * so a label matching both a chinese and a math tag gets 3, not 4. Matching is case-sensitive
     * substring matching, and 6 means no tag matched.
     */
    private int getTypeByTags(Context context, String pkgName, String pkgLabel) {
        if (mChineseTags == null) {
            mChineseTags = context.getResources().getStringArray(R.array.edu_tags_chinese);
        }
        for (String chineseTag : mChineseTags) {
            if (pkgLabel.contains(chineseTag)) {
                // Each match restarts this category's release timer, so the array stays cached
                // while matches keep arriving within five seconds of each other.
                lazyReleaseTags(MSG_RELEASE_CHINESE_ARRAY);
                return 3;
            }
        }
        if (mMathTags == null) {
            mMathTags = context.getResources().getStringArray(R.array.edu_tags_math);
        }
        for (String mathTag : mMathTags) {
            if (pkgLabel.contains(mathTag)) {
                lazyReleaseTags(MSG_RELEASE_MATH_ARRAY);
                return 4;
            }
        }
        if (mEnglishTags == null) {
            mEnglishTags = context.getResources().getStringArray(R.array.edu_tags_english);
        }
        for (String englishTag : mEnglishTags) {
            if (pkgLabel.contains(englishTag)) {
                lazyReleaseTags(MSG_RELEASE_ENGLISH_ARRAY);
                return 5;
            }
        }
        if (mSelfCareTags == null) {
            mSelfCareTags = context.getResources().getStringArray(R.array.edu_tags_selfcare);
        }
        for (String selfCareTag : mSelfCareTags) {
            if (pkgLabel.contains(selfCareTag)) {
                lazyReleaseTags(MSG_RELEASE_SELFCARE_ARRAY);
                return 1;
            }
        }
        if (mEmotionalTags == null) {
            mEmotionalTags = context.getResources().getStringArray(R.array.edu_tags_emotional);
        }
        for (String emotionalTag : mEmotionalTags) {
            if (pkgLabel.contains(emotionalTag)) {
                lazyReleaseTags(MSG_RELEASE_EMOTIONAL_ARRAY);
                return 2;
            }
        }
        // Arrays that were loaded but never matched get no release message and stay cached in
        // their fields.
        return 6;
    }

    /**
     * Removing any pending message first keeps one release per category queued at most. It fires
     * RELEASE_TAGS_DELAY ms (5000) after the most recent match.
     */
    private void lazyReleaseTags(int message) {
        if (mHandler.hasMessages(message)) {
            mHandler.removeMessages(message);
        }
        mHandler.sendEmptyMessageDelayed(message, RELEASE_TAGS_DELAY);
    }

    /**
     * Built by the instance field initializer on the main looper, so getInstance works on any
     * thread (the first call may come from database creation on a worker). The tag fields are
     * cleared on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELEASE_CHINESE_ARRAY:
                    mChineseTags = null;
                    break;
                case MSG_RELEASE_MATH_ARRAY:
                    mMathTags = null;
                    break;
                case MSG_RELEASE_ENGLISH_ARRAY:
                    mEnglishTags = null;
                    break;
                case MSG_RELEASE_SELFCARE_ARRAY:
                    mSelfCareTags = null;
                    break;
                case MSG_RELEASE_EMOTIONAL_ARRAY:
                    mEmotionalTags = null;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
