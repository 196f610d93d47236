/*
 * Holds one app's package name and numeric type id, the record passed between the installed-app
 * scan, the type lookups and the database writes.
 */
package com.huawei.kidsmode.data.appkindinfo;

public class AppKindInfo {

    private static final String TAG = AppKindInfo.class.getSimpleName();

    private String mPackageName;
    /**
     * Defaults to 5, the value QueryAppTypeService.checkTypeKnownApp treats as a type that is not
     * known, so a record whose type is never set is dropped there.
     */
    private int mTypeId = 5;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(final String packageName) {
        this.mPackageName = packageName;
    }

    public void setTypeId(final int typeId) {
        this.mTypeId = typeId;
    }

    public int getTypeId() {
        return mTypeId;
    }

    @Override
    public String toString() {
        return "mPackageName:" + mPackageName + ",mTypeId:" + mTypeId;
    }
}
