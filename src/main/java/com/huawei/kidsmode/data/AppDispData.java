/*
 * One app as a screen shows it: the package and class name of its entry in the child's list, and
 * the label and icon read from the PackageManager.
 */
package com.huawei.kidsmode.data;

import android.graphics.drawable.Drawable;

public class AppDispData {
    private final String mPackageName;

    private final String mClassName;

    private final String mLabel;

    private final Drawable mIcon;

    public AppDispData(String packageName, String className, String label, Drawable icon) {
        mPackageName = packageName;
        mClassName = className;
        mLabel = label;
        mIcon = icon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
