/*
 * Background job that works out category ids for installed apps and stores them. Each intent runs
 * on the IntentService worker thread: it gathers installed apps, narrows them to ones not yet in
 * the type database, then asks the app market when the network is up or falls back to the bundled
 * top-apps data. Typed results are written through AppTypeHelper and passed to
 * StorageDBManager.smartAddKidsApp.
 */
package com.huawei.kidsmode.data.appkindinfo;

import android.app.IntentService;
import android.content.Intent;

import com.huawei.kidsmode.data.appkindinfo.appmarket.AppKindInfoManager;
import com.huawei.kidsmode.data.appkindinfo.database.AppTypeHelper;
import com.huawei.kidsmode.logic.NetWorkLogic;
import com.huawei.kidsmode.storage.StorageDBManager;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class QueryAppTypeService extends IntentService {

    private static final String TAG = QueryAppTypeService.class.getSimpleName();

    public QueryAppTypeService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The intent carries no data this service reads; only its presence is checked.
        if (intent == null) {
            Logger.e(TAG, "onHandleIntent -> intent is null");
            return;
        }

        Logger.d(TAG, "onHandleIntent -> start to query app type.");
        updateAppType();
    }

    /**
     * Request the categories of installed apps
     */
    private void updateAppType() {

        //step 1:
        // get all apps information
        List<AppKindInfo> appKindInfos = AppTypeHelper.getInstance().getInstalledApps(this);

        // step 2:
        // get new installed apps
        List<AppKindInfo> allAppKindInfo;
        // When the type table is empty every installed app is queried; otherwise only apps not
        // already recorded, so repeated runs do not re-query apps that are already stored.
        if (StorageDBManager.getInstance().isAppTypeDBNull()) {
            allAppKindInfo = appKindInfos;
        } else {
            allAppKindInfo = StorageDBManager.getInstance().queryNewInstalledApps(appKindInfos);
        }

        // step 3:
        // judge the network is connected or not
        NetWorkLogic.getInstance().init(this);
        // Connectivity is read once per run, right after init(this) on the line above; the chosen
        // path does not change for the rest of the run.
        boolean isNetConnected = NetWorkLogic.getInstance().isNetworkConn();

        // step 4:
        // If the network is available, request app market
        // else request the local data.
        if (isNetConnected) {
            Logger.d(TAG, "updateAppType -> start to request app market.");
            requestAppMarket(allAppKindInfo);
        } else {
            requestLocalDb(allAppKindInfo);
        }
    }

    /**
     * Request application market
     *
     * @param appKindInfos list
     */
    private void requestAppMarket(final List<AppKindInfo> appKindInfos) {

        // If the market returns nothing, onNoTypes sends the same app list through the local path,
        // so both outcomes end in smartAddKidsApp.
        AppKindInfoManager.getInstance().queryKindInfo(appKindInfos, new IGetTypesCallBack() {
            @Override
            public void onTypesLoaded(final List<AppKindInfo> tAppKindInfos) {
                // Market results go through updateAppTypeList with "1", while the local path uses
                // insertAppTypeList with "0".
                AppTypeHelper.getInstance().updateAppTypeList(QueryAppTypeService.this, tAppKindInfos,
                        "1");
                StorageDBManager.getInstance().smartAddKidsApp(QueryAppTypeService.this, tAppKindInfos);
            }

            @Override
            public void onNoTypes() {
                // if app market gives no types, use local db to get categories
                requestLocalDb(appKindInfos);
            }
        });
    }

    /**
     * Request local database
     */
    private void requestLocalDb(final List<AppKindInfo> appKindInfos) {
        // Local path: keep apps still lacking a type, look them up in the bundled top-apps data,
        // then store only those that received a known type.
        List<AppKindInfo> newAppKindInfos = AppTypeHelper.getInstance().getNoTypeApps(QueryAppTypeService.this,
                appKindInfos);

        List<AppKindInfo> kindInfo = AppTypeHelper.getInstance().getTopAppKindInfo(
                QueryAppTypeService.this, newAppKindInfos);

        List<AppKindInfo> appListTypeKnow = checkTypeKnownApp(kindInfo);
        // Nothing is written when no app got a known type.
        if (appListTypeKnow.size() > 0) {
            AppTypeHelper.getInstance().insertAppTypeList(QueryAppTypeService.this, appListTypeKnow,
                    "0");
            StorageDBManager.getInstance().smartAddKidsApp(QueryAppTypeService.this, appListTypeKnow);
        }
    }

    /**
     * Keep only the apps whose type is known
     *
     * @param appKindInfos List
     * @return List
     */
    private List<AppKindInfo> checkTypeKnownApp(final List<AppKindInfo> appKindInfos) {
        List<AppKindInfo> appsTypeKnow = new ArrayList<>();
        // Null or empty input gives an empty list, and null entries are skipped. Example: type ids
        // 3, 5 and 12 yield only the records with 3 and 12.
        if (appKindInfos != null && !appKindInfos.isEmpty()) {
            for (AppKindInfo info : appKindInfos) {
                if (info != null && info.getTypeId() != 5) {
                    appsTypeKnow.add(info);
                }
            }
        }
        Logger.d(TAG, "checkTypeKnownApp -> local app request, the appsTypeKnow size"
                + appsTypeKnow.size());
        return appsTypeKnow;
    }
}
