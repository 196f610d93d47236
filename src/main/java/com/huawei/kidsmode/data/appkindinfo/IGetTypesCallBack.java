/*
 * Callback for an app-type lookup, delivering either a list of typed apps or a signal that none
 * were found.
 */
package com.huawei.kidsmode.data.appkindinfo;

import java.util.List;

public interface IGetTypesCallBack {
    void onTypesLoaded (List<AppKindInfo> tAppKindInfos);
    void onNoTypes();
}
