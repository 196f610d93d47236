/*
 * Holds one app's entry in a usage list: its package name, display label and icon, elapsed usage
 * time, a usage count, a restriction flag, an integer set through setProcess and the time of its
 * latest start. A caller fills the label and icon through resolveAppInfo, which asks the
 * PackageManager, and sets the other values through setters. Instances sort with the longest
 * elapsed time first, and ties are broken by the locale collator on the app name. equals follows
 * that same ordering rather than the package name.
 */
package com.huawei.kidsmode.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.huawei.kidsmode.utils.Logger;

import java.text.Collator;

public class AppUsageInfo implements Comparable<AppUsageInfo> {
    private static final String TAG = "AppUsageInfo";

    /**
     * One Collator for the default locale is shared by all instances and orders names in
     * compareTo; it is created once when the class loads, so a later locale change does not affect
     * it.
     */
    private static Collator sCollator = Collator.getInstance();

    private int mUsageTimes = 0;

    private String mAppName = null;

    private Drawable mAppIcon = null;

    private String mPkgName = null;

    private long mTimeElapsed = 0;
    private int mProcess = 0;
    private boolean mIsRestriction = false;

    /**
     * time stamp of the latest start.
     */
    private long mLatestStartTimeStamp;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String name) {
        mAppName = name;
    }


    public String getAppPkgName() {
        return mPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        mPkgName = appPkgName;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(Drawable icon) {
        mAppIcon = icon;
    }

    public long getElapsedTime() {
        return mTimeElapsed;
    }

    public void setElapsedTime(long timeElapsed) {
        mTimeElapsed = timeElapsed;
    }

    public void setProcess(int process){
        mProcess = process;
    }

    public int getProcess() {
        return mProcess;
    }

    public boolean isRestriction() {
        return mIsRestriction;
    }

    public void setRestriction(boolean isRestriction) {
        mIsRestriction = isRestriction;
    }

    /**
     * resolve application name and icon by package name.
     * Returns true when the package is installed and its name and icon were read.
     */
    public boolean resolveAppInfo(Context context, String packageName) {
        // When the package is not found, the exception is logged and the icon and name keep their
        // earlier values.
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        if (null == pm) {
            Logger.e(TAG, "error: pm is null");
            return ret;
        }

        try {
            // Flag 0 asks for no extra metadata; loadIcon and loadLabel then read the icon and
            // label from the returned info.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0 );
            setAppIcon(appInfo.loadIcon(pm));
            setAppName(appInfo.loadLabel(pm).toString());
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "resolveAppInfo() -> get exception: " + e.toString());
        }

        return ret;
    }

    @Override
    public String toString() {
        return mAppName + String.valueOf(mTimeElapsed);
    }

    @Override
    public int compareTo(@NonNull AppUsageInfo obj) {
        // Order is descending by elapsed time: comparing 500 with 200 returns -1, so the 500 entry
        // sorts first; the result comes from a comparison rather than a subtraction, so large long
        // values cannot overflow an int.
        if (mTimeElapsed != obj.getElapsedTime()) {
            return (mTimeElapsed < obj.getElapsedTime()) ? 1 : -1;
        } else {
            return sCollator.compare(mAppName, obj.getAppName());
        }
    }

    @Override
    public int hashCode() {
        // Combines the package name and app name hash codes with the usual multiply-by-31 step,
        // treating null as 0.
        int res = 0;
        res = (mPkgName == null ? 0 : mPkgName.hashCode());
        res = res * 31 + (mAppName == null ? 0 : mAppName.hashCode());
        return res;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null) {
            if (object instanceof AppUsageInfo) {
                // Two entries are equal when they have the same elapsed time and the collator
                // finds their names equal; the package names are not compared here.
                result = compareTo((AppUsageInfo) object) == 0;
            } else {
                result = super.equals(object);
            }
        }
        return result;
    }

    public void setUsageTimes(int mUsageTimes) {
        this.mUsageTimes = mUsageTimes;
    }

    public int getUsageTimes() {
        return mUsageTimes;
    }

    public long getLatestStartTimeStamp() {
        return mLatestStartTimeStamp;
    }

    public void setLatestStartTimeStamp(long latestStartTimeStamp) {
        this.mLatestStartTimeStamp = latestStartTimeStamp;
    }
}
