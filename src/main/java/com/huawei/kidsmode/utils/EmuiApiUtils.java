/*
 * Reads the system's extension API level from the build properties.
 */
package com.huawei.kidsmode.utils;

import android.os.SystemProperties;

public final class EmuiApiUtils {
    private static final String PROP_API_LEVEL = "ro.build.hw_emui_api_level";

    private EmuiApiUtils() {
    }

    /**
     * The level the build declares, 0 when it declares none.
     */
    public static int getEmuiApiLevel() {
        return SystemProperties.getInt(PROP_API_LEVEL, 0);
    }
}
