/*
 * Stand-in for the app store update SDK's upgrade record (the SDK can't be had here): the newest
 * version code and version name that the update service knows for a package.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int versionCode_;

    private final String version_;

    public ApkUpgradeInfo(int versionCode, String version) {
        versionCode_ = versionCode;
        version_ = version;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public String getVersion_() {
        return version_;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{versionCode_=" + versionCode_ + ", version_=" + version_ + "}";
    }
}
