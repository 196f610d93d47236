/*
 * Reports whether the given context's current configuration is landscape; the context must not be
 * null.
 */
package com.huawei.kidsmode.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
