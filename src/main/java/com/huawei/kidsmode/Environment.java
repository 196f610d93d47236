/*
 * Holds the application context for code that has none at hand. KidsModeApplication sets it once
 * when the app starts.
 */
package com.huawei.kidsmode;

import android.content.Context;

public final class Environment {
    private static Context sApplicationContext;

    private Environment() {
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
