/*
 * Holds the device's images and videos grouped by folder, read from the media store through
 * MediaUtils the first time anyone asks for them. It is no screen, only this shared map.
 */
package com.huawei.kidsmode.fragment;

import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.data.MediaInfo;
import com.huawei.kidsmode.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Map;

public class MediaControlContentFragment {

    private static Map<String, ArrayList<MediaInfo>> sDeviceMediaFolderMap;

    public static synchronized Map<String, ArrayList<MediaInfo>> getDeviceMediaFolderMap() {
        if (sDeviceMediaFolderMap == null) {
            sDeviceMediaFolderMap = MediaUtils.getMediaMapFromDevice(Environment.getApplicationContext());
        }
        return sDeviceMediaFolderMap;
    }
}
