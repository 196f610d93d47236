/*
 * State of the child's app list kept in the app's preferences: whether its data has been
 * initialized.
 */
package com.huawei.kidsmode.logic;

import android.preference.PreferenceManager;

import com.huawei.kidsmode.Environment;

public final class AppRestrictionLogic {
    private static final String KEY_APP_DATA_INITIALIZED = "app_data_initialized";

    private static final AppRestrictionLogic INSTANCE = new AppRestrictionLogic();

    private AppRestrictionLogic() {
    }

    public static AppRestrictionLogic getInstance() {
        return INSTANCE;
    }

    public void setAppDataInitialized(boolean isInitialized) {
        PreferenceManager.getDefaultSharedPreferences(Environment.getApplicationContext()).edit()
                .putBoolean(KEY_APP_DATA_INITIALIZED, isInitialized).apply();
    }
}
