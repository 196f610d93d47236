/*
 * Stand-in for the system's StorageVolume extension, which is part of the device's firmware and
 * can't be had: it hands on to the platform StorageVolume.
 */
package com.huawei.android.os.storage;

import android.os.storage.StorageVolume;

public class StorageVolumeEx {

    private StorageVolumeEx() {
    }

    /**
     * The volume's directory, whether or not the volume is mounted (callers check the state).
     */
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}
