/*
 * Settings of the app kept in its one preferences file: whether the app list is still to be
 * initialized from the old XML settings, the time-restriction option, and whether the rules tell
 * weekdays from weekends.
 */
package com.huawei.kidsmode.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class StorageXMLManager {
    private static final String KEY_INIT_FROM_XML_FLAG = "init_from_xml_flag";
    private static final String KEY_OPTION_OF_TIME_RESTRICTION = "option_of_time_restriction";
    private static final String KEY_SWITCH_OF_DIFF_WEEK = "switch_of_diff_week";
    private static final String KEY_DISTINGUISH_STATUS = "distinguish_status";

    private static final StorageXMLManager INSTANCE = new StorageXMLManager();

    private StorageXMLManager() {
    }

    public static StorageXMLManager getInstance() {
        return INSTANCE;
    }

    public void setInitFromXmlFlag(Context context, int flag) {
        getPreferences(context).edit().putInt(KEY_INIT_FROM_XML_FLAG, flag).apply();
    }

    public void setOptionOfTimeRestriction(Context context, int option) {
        getPreferences(context).edit().putInt(KEY_OPTION_OF_TIME_RESTRICTION, option).apply();
    }

    /**
     * The old switch: 1 when weekdays and weekends have their own rules, 0 (also when never set)
     * otherwise.
     */
    public int getSwitchOfDiffWeek(Context context) {
        return getPreferences(context).getInt(KEY_SWITCH_OF_DIFF_WEEK, 0);
    }

    public void setDistinguishStatus(Context context, boolean isDistinguish) {
        getPreferences(context).edit().putBoolean(KEY_DISTINGUISH_STATUS, isDistinguish).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
