/*
 * One entry of a bundled app list: a name (the package name the list gives) and its numeric id,
 * a type id in top1000.xml or a subject id in subject_packages.dat.
 */
package com.huawei.kidsmode.data.appkindinfo;

public class AppTypeInfo {
    private String mTypeName;
    private int mTypeId;

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int typeId) {
        mTypeId = typeId;
    }
}
