/*
 * Collects image and video files from the media provider, filters them by storage location and a
 * resource-defined exclusion list, and groups them into maps keyed by parent directory.
 * getMediaMapFromDevice drives the flow: getMediaFromDevice queries the provider,
 * loadDeviceMediaContent applies the storage rules using paths from
 * getInnerOrExternalStorageDirectory and isExternalPathMounted, and getMediaMapFromFilePathList
 * groups the results with getDirPathFromFullFilePath. The same directory key is used to look up
 * single entries in the folder map held by MediaControlContentFragment and to build display names.
 * getBitmapFromPath separately builds small previews of those files.
 */
package com.huawei.kidsmode.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.android.os.storage.StorageManagerEx;
import com.huawei.android.os.storage.StorageVolumeEx;
import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.MediaInfo;
import com.huawei.kidsmode.fragment.MediaControlContentFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    private static final int THUMBNAIL_HEIGHT = 80;

    private static final int THUMBNAIL_WIDTH = 80;

    public static final String SYSTEM_STORAGE_PATH = "/system/";

    public static final int MEDIAFOLDERITEM_SELECTED_PART = 1002;

    public static final int MEDIAFOLDERITEM_SELECTED_YES = 1001;

    public static final int MEDIAFOLDERITEM_SELECTED_NONE = 1000;

    public static final int MEDIA_CONTROL_FILESHARE_LIMIT = 800;

    private static final int DOUBLE_SIZE = 2;

    private static final int HALF_LENGTH = 2;

    private static final int INNER_DIR = 0;

    private static final int OUTER_DIR = 1;

    private static final int SELF_SIZE = 1;

    private MediaUtils() {
    }

    /**
     * Picks a power-of-two decode divisor from the bounds stored in options. It returns 1 when
     * either side is already within its limit. Otherwise it starts from half of each side and
     * doubles the divisor while both halved sides divided by it still exceed the limits. Example
     * with 640x480 and limits 80 and 80: 320 and 240 pass, then 160 and 120 pass, then 80 is not
     * above 80, so the result is 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int widthLimit, int heightLimit) {
        int reqWidth;
        int reqHeight;
        int sampleSize = SELF_SIZE;
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        if (realWidth <= widthLimit || realHeight <= heightLimit) {
            return SELF_SIZE;
        }
        for (reqWidth = realWidth / HALF_LENGTH, reqHeight = realHeight / HALF_LENGTH;
             reqWidth / sampleSize > widthLimit && reqHeight / sampleSize > heightLimit; sampleSize *= DOUBLE_SIZE) {
        }
        return sampleSize;
    }

    public static Bitmap getBitmapFromPath(String absoluteFilePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes only the dimensions into opts, which computeInitialSampleSize
        // needs, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absoluteFilePath, opts);
        opts.inSampleSize = computeInitialSampleSize(opts, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        opts.inJustDecodeBounds = false;
        Bitmap pic = BitmapFactory.decodeFile(absoluteFilePath, opts);

        // A null result means the file could not be decoded as an image, so a video frame
        // thumbnail is tried instead; the method can still return null.
        if (pic == null) {
            pic = ThumbnailUtils.createVideoThumbnail(absoluteFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
        }

        return pic;
    }

    public static Map<String, ArrayList<MediaInfo>> getMediaMapFromDevice(Context context) {
        ArrayList<MediaInfo> deviceMediaInfoList = getMediaFromDevice(context);
        return getMediaMapFromFilePathList(deviceMediaInfoList);
    }

    /**
     * Keys come from getDirPathFromFullFilePath, so a path without a slash lands under a null key,
     * which HashMap accepts. Input order is kept inside each directory list.
     */
    public static Map<String, ArrayList<MediaInfo>> getMediaMapFromFilePathList(ArrayList<MediaInfo> filePathList) {
        Map<String, ArrayList<MediaInfo>> mediaMap = new HashMap<String, ArrayList<MediaInfo>>(16);
        int size = filePathList.size();

        for (int i = 0; i < size; i++) {
            MediaInfo mediaInfo = filePathList.get(i);

            String key = getDirPathFromFullFilePath(mediaInfo.getFilepath());
            if (!mediaMap.containsKey(key)) {
                mediaMap.put(key, new ArrayList<MediaInfo>(10));
            }
            mediaMap.get(key).add(mediaInfo);
        }

        return mediaMap;
    }

    /**
     * Does the same grouping as getMediaMapFromFilePathList, but the order within a directory
     * follows the set's iteration order.
     */
    public static Map<String, ArrayList<MediaInfo>> getShareMediaMapFromFilePathList(HashSet<MediaInfo> hashSet) {
        Map<String, ArrayList<MediaInfo>> mediaMap = new HashMap<String, ArrayList<MediaInfo>>(16);

        for (MediaInfo mediaInfo : hashSet) {
            String key = getDirPathFromFullFilePath(mediaInfo.getFilepath());
            if (!mediaMap.containsKey(key)) {
                mediaMap.put(key, new ArrayList<MediaInfo>(10));
            }
            mediaMap.get(key).add(mediaInfo);
        }

        return mediaMap;
    }

    /**
     * Narrows the search to the directory's list in the fragment's shared folder map. Returns the
     * first entry whose path equals dataPath exactly, or null when the directory or the file is
     * absent.
     */
    public static MediaInfo getMediaInfoFromDeviceMediaFolderMap(String dataPath) {
        String key = getDirPathFromFullFilePath(dataPath);
        ArrayList<MediaInfo> sourceMediaInfoList = MediaControlContentFragment
                .getDeviceMediaFolderMap().get(key);
        MediaInfo dest = null;
        if (sourceMediaInfoList != null && sourceMediaInfoList.size() > 0) {
            int size = sourceMediaInfoList.size();
            for (int i = 0; i < size; i++) {
                MediaInfo info = sourceMediaInfoList.get(i);
                if (dataPath.equals(info.getFilepath())) {
                    dest = info;
                    break;
                }
            }
        }

        return dest;
    }

    private static ArrayList<MediaInfo> getMediaFromDevice(Context context) {
        ArrayList<MediaInfo> dataList = new ArrayList<MediaInfo>(10);

        ContentResolver cr = context.getContentResolver();
        String[] columns = {
                "_id", "_data", MediaStore.Files.FileColumns.MEDIA_TYPE
        };
        // Queries the provider's external files table for rows whose media type is image or video,
        // passing both values as bound arguments.
        Uri tableUri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? or " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?";
        String[] selectionArgs = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };
        Cursor mediacursor = cr.query(tableUri, columns, selection, selectionArgs, null);
        // Passes column names so the loader resolves the indexes itself. The cursor is closed here
        // after loading, even when loading throws, because the loader does not close it.
        try {
            dataList.addAll(loadDeviceMediaContent(context, mediacursor, "_data", MediaStore.Files.FileColumns.MEDIA_TYPE));
        } finally {
            CloseUtils.close(mediacursor);
        }

        return dataList;
    }

    private static ArrayList<MediaInfo> loadDeviceMediaContent(Context context, Cursor cursor, String dataPath,
                                                               String dataType) {
        // Passing true looks up volume index 1. Rows are kept regardless of location only when
        // that path exists and reports mounted.
        String sdPath = getInnerOrExternalStorageDirectory(context, true);
        boolean isSDExist = true;
        if (TextUtils.isEmpty(sdPath)) {
            isSDExist = false;
        } else {
            isSDExist = isExternalPathMounted(context, sdPath);
        }
        ArrayList<MediaInfo> tempDataList = new ArrayList<MediaInfo>(10);
        String innerStoragePath = getInnerOrExternalStorageDirectory(context, false);
        // Without the first volume's path, neither the filter prefix nor the location check can be
        // built, so an empty list is returned.
        if (innerStoragePath == null || innerStoragePath.equals("")) {
            return tempDataList;
        }
        if (cursor != null && cursor.moveToFirst()) {
            boolean needAdd = false;
            String[] mediaFileFilterArray = context.getResources().getStringArray(
                    R.array.kidsmode_media_control_notdisplay_filter);
            do {
                String filePath = cursor.getString(cursor.getColumnIndex(dataPath));
                int mediaType = cursor.getInt(cursor.getColumnIndex(dataType));
                // Rows under the first volume path plus any exclusion entry are skipped entirely.
                // When the second volume is not mounted, only files under the first volume or
                // /system/ are kept.
                if (!isInMediaFileFilter(innerStoragePath, mediaFileFilterArray, filePath)) {
                    if (isSDExist) {
                        needAdd = true;
                    } else if (filePath.startsWith(innerStoragePath) || filePath.startsWith(SYSTEM_STORAGE_PATH)) {
                        needAdd = true;
                    }
                    // needAdd is reset on both branches, so one row's decision never carries over
                    // to the next row.
                    if (needAdd) {
                        needAdd = false;
                        MediaInfo mediaInfo = new MediaInfo(filePath, false);
                        mediaInfo.setMediaType(mediaType);
                        tempDataList.add(mediaInfo);
                    } else {
                        needAdd = false;
                    }
                }
            } while (cursor.moveToNext());
        }
        return tempDataList;
    }

    /**
     * An entry matches by plain string prefix of innerPath joined with that entry, so an entry
     * without a trailing slash also matches longer names that start with it. A null array, a null
     * path or an empty path counts as not filtered.
     */
    private static boolean isInMediaFileFilter(String innerPath, String[] mediaFileFilterArray, String checkPath) {
        if (mediaFileFilterArray != null && checkPath != null && !checkPath.equals("")) {
            for (String info : mediaFileFilterArray) {
                if (checkPath.startsWith(String.valueOf(innerPath) + info)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds every segment except the last, each with a slash in front, then drops the first
     * character. Example: /storage/emulated/0/DCIM/a.jpg gives //storage/emulated/0/DCIM and then
     * /storage/emulated/0/DCIM. A relative dir/a.jpg gives dir, and a name with no slash gives
     * null. Split drops trailing empty segments, so /a/b/ gives /a.
     */
    public static String getDirPathFromFullFilePath(String filePath) {
        String retPath = null;
        if (filePath == null) {
            Logger.d(TAG, "input param filePath is null");
        } else {
            StringBuilder displayName = new StringBuilder(128);
            String[] temp = filePath.split("/");
            if (temp.length > 1) {
                for (int i = 0; i < temp.length - 1; ++i) {
                    displayName.append("/");
                    displayName.append(temp[i]);
                }

                retPath = displayName.substring(1);
            }
        }

        return retPath;
    }

    /**
     * A non-zero resource id from BucketNameUtils yields a localized folder name. Otherwise the
     * last path segment is used, so /storage/emulated/0/DCIM becomes DCIM.
     */
    public static String getFolderNameFromDirPath(String dirPath) {
        if (dirPath == null) {
            Logger.d(TAG, "input param dirPath is null");
            return null;
        } else {
            Context context = Environment.getApplicationContext();
            String bucketId = BucketNameUtils.getBucketId(dirPath);
            int resId = BucketNameUtils.getResId(bucketId, context);
            Logger.d(TAG, "getFolderNameFromDirPath()-->resId:" + resId);
            if (resId != 0) {
                return context.getResources().getString(resId);
            } else {
                String[] temp = dirPath.split("/");
                return temp[temp.length - 1];
            }
        }
    }

    /**
     * Returns true only when the volume containing path reports the state mounted. A missing
     * storage service or no matching volume gives false.
     */
    public static boolean isExternalPathMounted(Context context, String path) {
        boolean mounted = false;
        Object sms = context.getSystemService("storage");
        if (sms instanceof StorageManager) {
            StorageVolume vol = ((StorageManager) sms).getStorageVolume(new File(path));
            String state = "unknown";
            if (vol != null) {
                state = vol.getState();
            }
            mounted = "mounted".equals(state);
        } else {
            Logger.e(TAG, "isExternalPathMounted -> null StorageManager.");
        }

        return mounted;
    }

    /**
     * true selects the second entry of the platform volume list and false selects the first. An
     * empty string is returned for a null context, a missing storage service, or a list too short
     * for the index, and callers treat that as absent.
     */
    public static String getInnerOrExternalStorageDirectory(Context context, boolean isExternalDir) {
        if (context == null) {
            Logger.w(TAG, "getInnerOrExternalStorageDirectory context is null");
            return "";
        } else {
            String dirPath = "";
            int index = INNER_DIR;
            if (isExternalDir) {
                index = OUTER_DIR;
            }

            Object sms = context.getSystemService("storage");
            if (sms instanceof StorageManager) {
                StorageVolume[] volumeList = StorageManagerEx.getVolumeList((StorageManager) sms);
                if (volumeList.length > index) {
                    dirPath = StorageVolumeEx.getPath(volumeList[index]);
                }
            } else {
                Logger.e(TAG, "getInnerOrExternalStorageDirectory -> null StorageManager.");
            }

            return dirPath;
        }
    }
}
