/*
 * Fingerprint helpers for child mode: the platform fingerprint manager, and the secure settings
 * that hold the child's fingerprint id and whether fingerprint unlocking is on, per user.
 */
package com.huawei.kidsmode.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

public final class KidsFingerCommonUtil {
    private static final String TAG = "KidsFingerCommonUtil";

    private KidsFingerCommonUtil() {
    }

    /**
     * The platform fingerprint manager, null without a context or when the device has none.
     */
    public static FingerprintManager openFingerManager(Context context) {
        if (context == null) {
            Logger.e(TAG, "openFingerManager: context is null");
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static void setFingerId(String key, int value, int userId, Context context) {
        putSecureInt(key, value, userId, context);
    }

    public static void setFingerstatus(String key, int value, int userId, Context context) {
        putSecureInt(key, value, userId, context);
    }

    private static void putSecureInt(String key, int value, int userId, Context context) {
        if (context == null) {
            Logger.e(TAG, "put " + key + " failed: context is null");
            return;
        }
        if (!Settings.Secure.putIntForUser(context.getContentResolver(), key, value, userId)) {
            Logger.e(TAG, "put " + key + " failed");
        }
    }
}
