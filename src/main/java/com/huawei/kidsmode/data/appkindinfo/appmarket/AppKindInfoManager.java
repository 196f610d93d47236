/*
 * Asks the app market for the kind of each app in a list, one detail request per package, on the
 * calling thread. Each answer is parsed into an AppStoreKindInfo and its kind id becomes the app's
 * type id, -1 when the market names no kind. The apps that got an answer go to onTypesLoaded; when
 * none did, onNoTypes is called instead.
 *
 * An answer looks like {"rtnCode":0,"appInfo":{"pkgName":"..","kindId":"..","kindName":"..",
 * "tags":".."}}; "appInfo" is left out for a package the market has no kind for, and any other
 * rtnCode counts as no answer.
 */
package com.huawei.kidsmode.data.appkindinfo.appmarket;

import com.huawei.kidsmode.data.appkindinfo.AppKindInfo;
import com.huawei.kidsmode.data.appkindinfo.AppStoreKindInfo;
import com.huawei.kidsmode.data.appkindinfo.IGetTypesCallBack;
import com.huawei.kidsmode.data.appkindinfo.http.HttpSender;
import com.huawei.kidsmode.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AppKindInfoManager {
    private static final String TAG = "AppKindInfoManager";
    private static final int RESULT_SUCCESS = 0;
    private static final int TYPE_UNKNOWN = -1;

    private static final AppKindInfoManager INSTANCE = new AppKindInfoManager();

    private AppKindInfoManager() {
    }

    public static AppKindInfoManager getInstance() {
        return INSTANCE;
    }

    public void queryKindInfo(List<AppKindInfo> appKindInfos, IGetTypesCallBack callBack) {
        final List<AppKindInfo> typedApps = new ArrayList<>();
        if (appKindInfos != null) {
            for (final AppKindInfo info : appKindInfos) {
                AppAlbumListReq req = new AppAlbumListReq(AppAlbumListReq.GET_APPDETAIL);
                req.setmPkgName(info.getPackageName());
                HttpSender.send(req, new AppAlbumListResp(new IResultCallBack() {
                    @Override
                    public void onResult(String tag, int resultCode, String result, Object request) {
                        AppStoreKindInfo kindInfo = resultCode == RESULT_SUCCESS ? parseKindInfo(result) : null;
                        if (kindInfo != null) {
                            info.setTypeId(toTypeId(kindInfo.getKindId()));
                            typedApps.add(info);
                        }
                    }
                }));
            }
        }
        Logger.d(TAG, "queryKindInfo -> answered apps: " + typedApps.size());
        if (typedApps.isEmpty()) {
            callBack.onNoTypes();
        } else {
            callBack.onTypesLoaded(typedApps);
        }
    }

    private static AppStoreKindInfo parseKindInfo(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("rtnCode", AppAlbumListResp.RESULT_FAILED) != RESULT_SUCCESS) {
                Logger.e(TAG, "parseKindInfo -> market error: " + root.optString("rtnDesc"));
                return null;
            }
            AppStoreKindInfo kindInfo = new AppStoreKindInfo();
            JSONObject appInfo = root.optJSONObject("appInfo");
            if (appInfo != null) {
                kindInfo.setPkgName(appInfo.optString("pkgName", null));
                kindInfo.setKindId(appInfo.optString("kindId", null));
                kindInfo.setKindName(appInfo.optString("kindName", null));
                kindInfo.setTags(appInfo.optString("tags", null));
            }
            return kindInfo;
        } catch (JSONException e) {
            Logger.e(TAG, "parseKindInfo -> " + e.getMessage());
            return null;
        }
    }

    private static int toTypeId(String kindId) {
        if (kindId == null) {
            return TYPE_UNKNOWN;
        }
        try {
            return Integer.parseInt(kindId.trim());
        } catch (NumberFormatException e) {
            return TYPE_UNKNOWN;
        }
    }
}
