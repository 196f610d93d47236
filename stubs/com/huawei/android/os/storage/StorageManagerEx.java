/*
 * Stand-in for the system's StorageManager extension, which is part of the device's firmware and
 * can't be had: it hands on to the platform StorageManager.
 */
package com.huawei.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

public class StorageManagerEx {

    private StorageManagerEx() {
    }

    /**
     * The storage volumes of the calling user, the primary one first.
     */
    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        return storageManager.getStorageVolumes().toArray(new StorageVolume[0]);
    }
}
