/*
 * Stand-in for the app store update SDK (the SDK and the store's update server can't be had
 * here). It answers from a catalog file named by the Java system property
 * "kidsmode.update.catalog": one line per package, "package versionCode versionName" separated by
 * white space. When the catalog holds a version code above the caller's installed one, the answer
 * is an Intent with "status" 7 and an ApkUpgradeInfo under "updatesdk_update_info"; without such
 * an entry, or without a readable catalog, "status" is 3. The answer is posted to the main thread
 * and goes to the callback only while it is still held: releaseCallBack drops it.
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class UpdateSdkAPI {
    public static final String CATALOG_PROPERTY = "kidsmode.update.catalog";

    private static final String TAG = "UpdateSdkAPI";

    private static final int STATUS_NO_UPGRADE = 3;

    private static final int STATUS_HAS_UPGRADE = 7;

    private static CheckUpdateCallBack sCallBack;

    private UpdateSdkAPI() {
    }

    /**
     * The two flags (how the real SDK shows its dialogs) have no effect here.
     */
    public static synchronized void checkAppUpdate(Context context, final CheckUpdateCallBack callBack,
            boolean isShowImmediate, boolean isHideDialog) {
        sCallBack = callBack;
        final Intent answer = new Intent();
        ApkUpgradeInfo info = findUpgrade(context);
        if (info != null) {
            answer.putExtra("status", STATUS_HAS_UPGRADE);
            answer.putExtra("updatesdk_update_info", info);
        } else {
            answer.putExtra("status", STATUS_NO_UPGRADE);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CheckUpdateCallBack target;
                synchronized (UpdateSdkAPI.class) {
                    target = sCallBack == callBack ? callBack : null;
                }
                if (target != null) {
                    target.onUpdateInfo(answer);
                }
            }
        });
    }

    public static synchronized void releaseCallBack() {
        sCallBack = null;
    }

    private static ApkUpgradeInfo findUpgrade(Context context) {
        String catalog = System.getProperty(CATALOG_PROPERTY);
        if (catalog == null || catalog.isEmpty()) {
            return null;
        }
        String packageName = context.getPackageName();
        int installedCode;
        try {
            installedCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "caller not installed: " + packageName);
            return null;
        }
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(catalog), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+", 3);
                if (fields.length == 3 && fields[0].equals(packageName)) {
                    int code = Integer.parseInt(fields[1]);
                    return code > installedCode ? new ApkUpgradeInfo(code, fields[2]) : null;
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "catalog unreadable: " + catalog + ": " + e);
        }
        return null;
    }
}
