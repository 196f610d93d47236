/*
 * One image or video file of the device as the media screens list it: its full path, whether the
 * parent has selected it, and its media store media type.
 */
package com.huawei.kidsmode.data;

public class MediaInfo {

    private String mFilePath;

    private boolean mSelected;

    private int mMediaType;

    public MediaInfo(String filePath, boolean selected) {
        mFilePath = filePath;
        mSelected = selected;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public String getFilepath() {
        return mFilePath;
    }
}
