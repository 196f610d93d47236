/*
 * Reads and writes control rules through the app's content provider rather than opening the
 * database directly. getRules queries the provider URI and passes the cursor to getNewRules, which
 * turns each row into a ControlRules built from a ContentValues. buildNewContentValues and
 * updateRules go the other way, copying only the fields named in a key list, so a partial update
 * touches just those columns. The reading and building methods are static; only getUri and
 * updateRules need the singleton.
 */
package com.huawei.kidsmode.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.huawei.kidsmode.data.ControlRules;
import com.huawei.kidsmode.storage.StorageContentProvider;
import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制规则ProviderHelper.
 *
 */
public class RulesProviderHelper {
    private static final String TAG = "RulesProviderHelper";
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile RulesProviderHelper sRulesProviderHelper;

    private RulesProviderHelper() {
    }

    /**
     * 获取规则ProviderHelper,使用懒汉式单例.
     *
     * @return 规则ProviderHelper对象
     */
    public static RulesProviderHelper getInstance() {
        // 懒汉式单例实现
        if (sRulesProviderHelper == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (RulesProviderHelper.class) {
                if (sRulesProviderHelper == null) {
                    sRulesProviderHelper = new RulesProviderHelper();
                }
            }
        }

        return sRulesProviderHelper;
    }

    /**
     * 数据库中获取规则信息数据.
     *
     * @param context Context对象
     * @return 返回规则数据, 出错时返回已读取的部分
     */
    public static ArrayList<ControlRules> getRules(Context context) {
        ArrayList<ControlRules> rules;
        // A null context returns an empty list instead of throwing.
        if (context == null) {
            Logger.e(TAG, "getRules -> null context.");
            rules = new ArrayList<>(10);
        } else {
            Cursor cursor = context.getContentResolver().query(StorageContentProvider.CONTROL_RULES_AUTH,
                    null, null, null, null);
            // getNewRules closes the cursor itself, so callers of getRules never hold it.
            rules = getNewRules(cursor);
        }
        return rules;
    }

    public static ArrayList<ControlRules> getNewRules(Cursor cursor) {
        ArrayList<ControlRules> rules;
        // A null cursor, which ContentResolver.query may return, gives an empty list.
        if (cursor == null) {
            Logger.e(TAG, "getRules -> null cursor.");
            rules = new ArrayList<>(10);
        } else {
            rules = new ArrayList<>(10);

            try {
                String name;
                String time_section;
                String day_section;
                int id;
                // Columns are looked up by name on every row, so their order in the cursor does
                // not matter.
                while (cursor.moveToNext()) {
                    // 获取id
                    id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    // 获取使用名称
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    // 获取可用日期
                    day_section = cursor.getString(cursor.getColumnIndexOrThrow("day_section"));
                    // 获取可用时间段
                    time_section = cursor.getString(cursor.getColumnIndexOrThrow("time_section"));
                    // 获取总时间
                    String total_time = cursor.getString(cursor
                            .getColumnIndexOrThrow("total_time"));
                    // 获取休息时间
                    String rest_time = cursor.getString(cursor
                            .getColumnIndexOrThrow("rest_time"));

                    // Each row is copied into a new ContentValues under the same column names, and
                    // a ControlRules is built from it.
                    ContentValues values = new ContentValues();
                    values.put("_id", id);
                    values.put("name", name);
                    values.put("day_section", day_section);
                    values.put("total_time", total_time);
                    values.put("time_section", time_section);
                    values.put("rest_time", rest_time);
                    rules.add(new ControlRules(values));
                }
            } catch (SQLException e) {
                Logger.e(TAG, "getRules exception:" + e.getMessage());
            } finally {
                // Closing the cursor in finally releases it on both the normal path and the error
                // path.
                CloseUtils.close(cursor);
            }
        }
        return rules;
    }

    /**
     * 根据指定key在value中取值.
     *
     * @param rule 规则信息
     * @param keys 指定key
     * @return ContentValues
     */
    public static ContentValues buildNewContentValues(ControlRules rule, List<String> keys) {
        ContentValues values = new ContentValues();
        // Null or empty input returns an empty ContentValues, never null.
        if (rule == null || keys == null) {
            Logger.e(TAG, "buildContentValues -> rule or keys is null");

            return values;
        }

        if (keys.isEmpty()) {
            Logger.e(TAG, "buildContentValues -> keys is empth");

            return values;
        }

        // Only keys in the list are copied. For example, keys ["name", "total_time"] give a
        // ContentValues with just those two entries, so an update leaves the other columns
        // unchanged. Day and time sections are stored in their toString form.
        if (keys.contains("name")) {
            values.put("name", rule.getName());
        }

        if (keys.contains("day_section")) {
            values.put("day_section", rule.getDaySection().toString());
        }

        if (keys.contains("total_time")) {
            values.put("total_time", rule.getTotalTime());
        }

        if (keys.contains("time_section")) {
            values.put("time_section", rule.getTimeSections().toString());
        }

        if (keys.contains("rest_time")) {
            values.put("rest_time", rule.getRestTime());
        }

        return values;
    }

    /**
     * 获取uri
     *
     * @return Uri
     */
    public Uri getUri() {
        Logger.d(TAG, "getUri:" + StorageContentProvider.CONTROL_RULES_AUTH);
        return StorageContentProvider.CONTROL_RULES_AUTH;
    }

    /**
     * 更新指定规则
     *
     * @param context Context
     * @param rule    ControlRules
     * @param keys    List
     * @return 是否更新成功
     */
    public boolean updateRules(Context context, ControlRules rule, List<String> keys) {
        boolean result = false;
        ContentValues values = new ContentValues();

        if (keys.contains("name")) {
            values.put("name", rule.getName());
        }

        if (keys.contains("day_section")) {
            values.put("day_section", rule.getDaySection().toString());
        }

        if (keys.contains("total_time")) {
            values.put("total_time", rule.getTotalTime());
        }

        if (keys.contains("time_section")) {
            values.put("time_section", rule.getTimeSections().toString());
        }

        if (keys.contains("rest_time")) {
            values.put("rest_time", rule.getRestTime());
        }

        // The row is matched by _id, with the id passed as a bind argument. ContentResolver.update
        // returns the number of rows changed, and zero is reported as a failure.
        int updateCnt = context.getContentResolver().update(getUri(), values,
                "_id=?",
                new String[]{String.valueOf(rule.getId())});
        if (updateCnt == 0) {
            Logger.e(TAG, "updateRules() ->> update status failed. _id: " + rule.getId());
        } else {
            result = true;
        }

        return result;
    }
}
