package com.huawei.kidsmode.storage.db;

import com.huawei.kidsmode.data.appkindinfo.database.AppSubjectHelper;

import org.robolectric.util.ReflectionHelpers;

/**
 * Closes and forgets the process-wide database singletons, so that each Robolectric test opens the
 * database of its own application.
 */
public final class TestDatabases {
    private TestDatabases() {
    }

    public static void reset() {
        DBSQLiteOpenHelper helper = DBSQLiteOpenHelper.getInstance();
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(DBSQLiteOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppSubjectHelper.class, "sInstance", null);
    }
}
