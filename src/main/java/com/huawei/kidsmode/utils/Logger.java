/*
 * Routes all app logging through android.util.Log under one fixed tag, putting the caller's tag
 * and " - " in front of each message. Info, debug and verbose output are gated by flags that the
 * static initializer sets once from platform logging switches and that initialize() may later
 * widen. Warnings and errors are always written.
 */
package com.huawei.kidsmode.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "HwKidsMode";

    private static final boolean HW_WARN = true;

    private static final boolean HW_ERROR = true;

    private static final String TAG_DELIMETER = " - ";

    private static boolean mHwDebug = false;

    private static boolean mHwInfo = false;

    private static boolean mHwVerbose = false;

    static {
        // Both switches default to true, so if the reflective reads fail, the catch leaves them on
        // and every level is enabled.
        boolean bHwLog = true;
        boolean bHwModuleLog = true;
        try {
            // Reads public static boolean fields of android.util.Log by reflection;
            // getBoolean(null) works because the fields are static.
            bHwLog = Log.class.getField("HWLog").getBoolean(null);
            bHwModuleLog = Log.class.getField("HWModuleLog").getBoolean(null);
        } catch (IllegalAccessException|IllegalArgumentException|NoSuchFieldException e) {
            Log.e(TAG, "Logger.init has occur " + e.getMessage());
        }
        initFlags(bHwLog, bHwModuleLog);
    }

    private static void initFlags(boolean bHwLog, boolean bHwModuleLog) {
        // A level is on when the global switch is set, or when the module switch is set and the
        // platform reports that level as loggable for the fixed tag.
        mHwInfo = bHwLog || (bHwModuleLog && Log.isLoggable(TAG, Log.INFO));
        mHwDebug = bHwLog || (bHwModuleLog && Log.isLoggable(TAG, Log.DEBUG));
        mHwVerbose = bHwLog || (bHwModuleLog && Log.isLoggable(TAG, Log.VERBOSE));
    }

    private Logger() {
    }

    public static boolean isDebugLogable() {
        return mHwDebug;
    }

    /**
     * Can only turn levels on. On a debug build all three become true; otherwise the values from
     * the static initializer stay.
     */
    public static void initialize() {
        boolean isDebug = CommonUtils.isDebugVersion();
        Log.d(TAG, delimit(TAG) + "initialize isDebugVersion = " + isDebug);
        mHwInfo = isDebug || mHwInfo;
        mHwDebug = isDebug || mHwDebug;
        mHwVerbose = isDebug || mHwVerbose;
    }

    public static void d(String tag, String msg) {
        if (mHwDebug) {
            Log.d(TAG, delimit(tag) + String.valueOf(msg));
        }
    }

    private static String delimit(String tag) {
        // String.valueOf turns a null tag into the text null instead of throwing.
        return String.valueOf(tag) + TAG_DELIMETER;
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, delimit(tag) + String.valueOf(msg));
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(TAG, delimit(tag) + String.valueOf(msg), e);
    }

    public static void i(String tag, String msg) {
        if (mHwInfo) {
            Log.i(TAG, delimit(tag) + String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (mHwVerbose) {
            Log.v(TAG, delimit(tag) + String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (HW_WARN) {
            Log.w(TAG, delimit(tag) + String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Exception e) {
        if (HW_ERROR) {
            Log.w(TAG, delimit(tag) + String.valueOf(msg), e);
        }
    }
}
