/*
 * Stand-in for the app store update SDK's callback interface (the SDK can't be had here): the
 * answers of UpdateSdkAPI.checkAppUpdate arrive through it.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketStoreError(int status);

    void onUpdateStoreError(int status);

    void onMarketInstallInfo(Intent intent);
}
