/*
 * One cell of the app grid: the displayed app and whether its check box is checked.
 */
package com.huawei.kidsmode.data;

public class AppRestrictListGridItemData {
    private final AppDispData mAppDispData;

    private boolean mIsSelected = false;

    public AppRestrictListGridItemData(AppDispData appDispData) {
        mAppDispData = appDispData;
    }

    public AppDispData getAppDispData() {
        return mAppDispData;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelectFlag(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
