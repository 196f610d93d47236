/*
 * Answers which user the app runs as.
 */
package com.huawei.kidsmode.utils;

import android.os.UserHandle;

public final class LockPatternUtils {
    private static final LockPatternUtils INSTANCE = new LockPatternUtils();

    private LockPatternUtils() {
    }

    public static LockPatternUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The id of the user the calling process belongs to.
     */
    public int getMyUserId() {
        return UserHandle.myUserId();
    }
}
