/*
 * Reads the total-time control rules through the app's content provider, the control_rule_total
 * counterpart of RulesProviderHelper.getRules: each row becomes a ControlRulesTotal built from a
 * ContentValues holding the row's columns under their own names.
 */
package com.huawei.kidsmode.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.huawei.kidsmode.data.ControlRulesTotal;
import com.huawei.kidsmode.storage.StorageContentProvider;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;

/**
 * 总时长控制规则ProviderHelper.
 */
public final class RulesTotalProviderHelper {
    private static final String TAG = "RulesTotalProviderHelper";

    private RulesTotalProviderHelper() {
    }

    /**
     * 获取总时长规则.
     *
     * @param context Context对象
     * @return 规则数据, 出错时返回已读取的部分
     */
    public static ArrayList<ControlRulesTotal> getRules(Context context) {
        // The capacity 10 is only a sizing hint; callers always get a list, empty when nothing
        // could be read.
        ArrayList<ControlRulesTotal> rules = new ArrayList<>(10);
        if (context == null) {
            Logger.e(TAG, "getRules -> null context.");
            return rules;
        }
        // Null projection, selection and order: every column of every row, in the order the table
        // gives them.
        Cursor cursor = context.getContentResolver().query(StorageContentProvider.CONTROL_RULES_TOTAL_AUTH,
                null, null, null, null);
        if (cursor == null) {
            Logger.e(TAG, "getRules -> null cursor.");
            return rules;
        }
        try {
            // When an SQLException stops the loop, the rules built so far stay in the list and are
            // returned.
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Only the id is read as an int; the other five columns go in as strings, the time
                // columns included.
                values.put(ControlRuleTotalTableMaker.CONTROL_RULE_TOTAL_ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(ControlRuleTotalTableMaker.CONTROL_RULE_TOTAL_ID)));
                putString(cursor, values, ControlRuleTotalTableMaker.CONTROL_RULE_TOTAL_NAME);
                putString(cursor, values, ControlRuleTotalTableMaker.CONTROL_RULE_TOTAL_DAY_SECTION);
                putString(cursor, values, ControlRuleTotalTableMaker.CONTROL_RULE_TOTAL_USE_TIME);
                putString(cursor, values, ControlRuleTotalTableMaker.CONTROL_RULE_ONCE_USE_TIME);
                putString(cursor, values, ControlRuleTotalTableMaker.CONTROL_RULE_ONCE_REST_TIME);
                rules.add(new ControlRulesTotal(values));
            }
        } catch (SQLException e) {
            Logger.e(TAG, "getRules exception:" + e.getMessage());
        } finally {
            // The cursor is closed on the normal path and after an exception alike.
            CloseUtils.close(cursor);
        }
        return rules;
    }

    private static void putString(Cursor cursor, ContentValues values, String column) {
        // A NULL column comes back from getString as null and is stored as a null value under its
        // key, so the key is still present.
        values.put(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
    }
}
