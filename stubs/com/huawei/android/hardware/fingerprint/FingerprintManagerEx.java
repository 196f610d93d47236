/*
 * Stand-in for FingerprintManagerEx of the vendor fingerprint extension library, which exists only
 * on the maker's devices and talks to the fingerprint sensor. This one keeps the names it is given
 * per user in a process-wide store, and a removal drops the fingerprint from the store and reports
 * success through the callback on the main thread, as the device reports its answers.
 */
package com.huawei.android.hardware.fingerprint;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FingerprintManagerEx {
    /** user id -> (fingerprint id -> name) */
    private static final Map<Integer, Map<Integer, String>> NAMES = new HashMap<>();

    private final Handler mHandler;

    public FingerprintManagerEx(Context context) {
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        mHandler = new Handler(looper);
    }

    public void rename(int fpId, int userId, String name) {
        synchronized (NAMES) {
            NAMES.computeIfAbsent(userId, k -> new HashMap<>()).put(fpId, name);
        }
    }

    public void remove(final FingerprintEx fp, int userId, final RemovalCallback callback) {
        final int remaining;
        synchronized (NAMES) {
            Map<Integer, String> names = NAMES.get(userId);
            if (names != null) {
                names.remove(fp.getFingerId());
            }
            remaining = names == null ? 0 : names.size();
        }
        mHandler.post(() -> callback.onRemovalSucceeded(fp, remaining));
    }

    /**
     * The fingerprints of the user whose names this manager has been given.
     */
    public List<FingerprintEx> getEnrolledFingerprints(int userId) {
        List<FingerprintEx> result = new ArrayList<>();
        synchronized (NAMES) {
            Map<Integer, String> names = NAMES.get(userId);
            if (names != null) {
                for (Map.Entry<Integer, String> entry : names.entrySet()) {
                    result.add(new FingerprintEx(entry.getValue(), userId, entry.getKey(), 0));
                }
            }
        }
        return result;
    }

    public abstract static class RemovalCallback {
        public void onRemovalError(FingerprintEx fp, int errMsgId, CharSequence errString) {
        }

        public void onRemovalSucceeded(FingerprintEx fp) {
        }

        public void onRemovalSucceeded(FingerprintEx fp, int remaining) {
        }
    }
}
