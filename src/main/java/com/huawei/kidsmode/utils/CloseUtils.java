/*
 * Closes streams, readers and cursors without letting a null or a failing close reach the caller.
 */
package com.huawei.kidsmode.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {
    private static final String TAG = "CloseUtils";

    private CloseUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.e(TAG, "close failed", e);
        }
    }
}
