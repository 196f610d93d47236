/*
 * Plain holder for an app-store category record: a package name plus category id, category name
 * and tags, all kept as strings with no parsing or checks; every field stays null until its setter
 * runs.
 */
package com.huawei.kidsmode.data.appkindinfo;

public class AppStoreKindInfo {
    private String mPkgName;
    private String mKindId;
    private String mKindName;
    private String mTags;

    public AppStoreKindInfo() {
        super();
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getKindId() {
        return mKindId;
    }

    public void setKindId(String kindId) {
        mKindId = kindId;
    }

    public String getKindName() {
        return mKindName;
    }

    public void setKindName(String kindName) {
        mKindName = kindName;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "mPkgName:" + mPkgName + ",mKindId:" + mKindId + ",mKindName:" + mKindName + ",mTags:" + mTags;
    }
}
