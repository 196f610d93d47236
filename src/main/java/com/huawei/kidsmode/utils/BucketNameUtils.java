/*
 * Names the well-known media folders. A folder is known by its media store bucket id, the hash of
 * its lower-cased path; the camera, screenshots and download folders of the primary storage have
 * a localized name, every other folder none.
 */
package com.huawei.kidsmode.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.kidsmode.R;

import java.util.Locale;

public class BucketNameUtils {

    private static final String CAMERA_DIR = "/DCIM/Camera";

    private static final String SCREENSHOTS_DIR = "/Pictures/Screenshots";

    private static final String DOWNLOAD_DIR = "/Download";

    private BucketNameUtils() {
    }

    public static String getBucketId(String dirPath) {
        return String.valueOf(dirPath.toLowerCase(Locale.ROOT).hashCode());
    }

    /**
     * Returns the string resource naming the folder of that bucket id, or 0 when the folder is
     * not one of the known ones or the primary storage is unknown.
     */
    public static int getResId(String bucketId, Context context) {
        String primaryPath = MediaUtils.getInnerOrExternalStorageDirectory(context, false);
        if (bucketId == null || TextUtils.isEmpty(primaryPath)) {
            return 0;
        }
        if (bucketId.equals(getBucketId(primaryPath + CAMERA_DIR))) {
            return R.string.media_folder_camera;
        } else if (bucketId.equals(getBucketId(primaryPath + SCREENSHOTS_DIR))) {
            return R.string.media_folder_screenshots;
        } else if (bucketId.equals(getBucketId(primaryPath + DOWNLOAD_DIR))) {
            return R.string.media_folder_download;
        }
        return 0;
    }
}
