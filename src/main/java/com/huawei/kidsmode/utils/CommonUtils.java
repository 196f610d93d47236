/*
 * Facts about the installed app and the build: version, package, region and debug flag, and the
 * app_rest_table rebuild flag kept in the app's preferences.
 */
package com.huawei.kidsmode.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.preference.PreferenceManager;

import com.huawei.kidsmode.Environment;

public final class CommonUtils {
    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    /**
     * Flags 0 asks for no extra package details. When the lookup fails, the error is logged and
     * null returned, and each getter below turns that into its own default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPackageInfo failed", e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the lookup failed.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A build for any region but China is a global build.
     */
    public static boolean isGlobalVersion() {
        // An unset property reads as "" and so counts as global. For example, "cn" gives false and
        // "" gives true.
        return !"CN".equalsIgnoreCase(SystemProperties.get("ro.product.locale.region", ""));
    }

    public static boolean isDebugVersion() {
        Context context = Environment.getApplicationContext();
        // False before the app has started, since there is then no context; otherwise only the
        // debuggable bit of the flags decides.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setAppRestTableRebuild(boolean isRebuild) {
        // apply updates the in-memory preferences at once and writes the file in the background.
        PreferenceManager.getDefaultSharedPreferences(Environment.getApplicationContext()).edit()
                .putBoolean("app_rest_table_rebuild", isRebuild).apply();
    }
}
