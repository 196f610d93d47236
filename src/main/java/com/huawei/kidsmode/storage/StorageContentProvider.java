/*
 * The app's content provider for the control rule tables. Each Uri names one table of the app
 * database (control_rule or control_rule_total); query, insert, update and delete run on that
 * table through DBSQLiteOpenHelper, and every change notifies the table's Uri so that the data
 * holders observing it reload. A Uri naming no known table reads nothing and changes nothing.
 */
package com.huawei.kidsmode.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.utils.Logger;

/**
 * Content provider of the control rules.
 */
public class StorageContentProvider extends ContentProvider {
    /**
     * Tag of every log line of the provider; getTable logs each Uri it cannot map under it.
     */
    private static final String TAG = "StorageContentProvider";

    /**
     * Both public Uris and the matcher's patterns are built from this authority, so they always
     * agree with one another.
     */
    private static final String AUTHORITY = "com.huawei.kidsmode.provider";

    private static final String TABLE_CONTROL_RULE = "control_rule";

    private static final String TABLE_CONTROL_RULE_TOTAL = "control_rule_total";

    private static final int MATCH_CONTROL_RULE = 1;

    private static final int MATCH_CONTROL_RULE_TOTAL = 2;

    public static final Uri CONTROL_RULES_AUTH = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CONTROL_RULE);

    public static final Uri CONTROL_RULES_TOTAL_AUTH =
            Uri.parse("content://" + AUTHORITY + "/" + TABLE_CONTROL_RULE_TOTAL);

    /**
     * NO_MATCH is the code of the root, so any Uri not added below matches -1 and falls to
     * getTable's default case. A Uri with a row id appended, such as the one insert returns, also
     * matches nothing, since neither pattern takes a path segment after the table name.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONTROL_RULE, MATCH_CONTROL_RULE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONTROL_RULE_TOTAL, MATCH_CONTROL_RULE_TOTAL);
    }

    @Override
    public boolean onCreate() {
        // No database is opened here: getDatabase asks DBSQLiteOpenHelper for it on each call
        // instead.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = getTable(uri);
        if (table == null) {
            return null;
        }
        // The caller owns the cursor and must close it; a null cursor means the Uri named no
        // table.
        return getDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No Uri gets a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        if (table == null) {
            return null;
        }
        // insert gives -1 when SQLite rejects the row, which is why only a negative id counts as
        // failure.
        long rowId = getDatabase().insert(table, null, values);
        if (rowId < 0) {
            Logger.e(TAG, "insert failed: " + uri);
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        if (table == null) {
            return 0;
        }
        int count = getDatabase().delete(table, selection, selectionArgs);
        // Observers are told only when rows really went; a delete matching nothing wakes none. A
        // null selection deletes every row of the table.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        if (table == null) {
            return 0;
        }
        // As with delete, an update that changes no row sends no notification.
        int count = getDatabase().update(table, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private String getTable(Uri uri) {
        // Mapping a Uri to one of the two fixed table names keeps any table name taken from a Uri
        // out of the SQL.
        switch (URI_MATCHER.match(uri)) {
            case MATCH_CONTROL_RULE:
                return TABLE_CONTROL_RULE;
            case MATCH_CONTROL_RULE_TOTAL:
                return TABLE_CONTROL_RULE_TOTAL;
            default:
                Logger.e(TAG, "unknown uri: " + uri);
                return null;
        }
    }

    private SQLiteDatabase getDatabase() {
        // Queries use the writable database too, so reads and writes share one connection.
        return DBSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
    }

    private void notifyChange(Uri uri) {
        // A null observer means no observer is skipped: every one registered for the Uri is told.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
