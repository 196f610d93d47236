/*
 * Stand-in for FingerprintEx of the vendor fingerprint extension library, which exists only on the
 * maker's devices: one enrolled fingerprint with its name, group, fingerprint and device ids, like
 * android.hardware.fingerprint.Fingerprint.
 */
package com.huawei.android.hardware.fingerprint;

public class FingerprintEx {
    private final CharSequence mName;
    private final int mGroupId;
    private final int mFingerId;
    private final long mDeviceId;

    public FingerprintEx(CharSequence name, int groupId, int fingerId, long deviceId) {
        mName = name;
        mGroupId = groupId;
        mFingerId = fingerId;
        mDeviceId = deviceId;
    }

    public CharSequence getName() {
        return mName;
    }

    public int getFingerId() {
        return mFingerId;
    }
}
