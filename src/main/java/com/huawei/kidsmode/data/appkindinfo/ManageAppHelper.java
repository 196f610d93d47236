/*
 * Collects launcher-visible apps keyed by package name and strips out packages listed in a system
 * whitelist resource; both methods work on the same package-to-ApplicationInfo map.
 */
package com.huawei.kidsmode.data.appkindinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.kidsmode.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageAppHelper {

    /**
     * 过滤掉系统白名单的应用
     * @param context context对象
     * @param infos 获取的包信息集合
     */
    public static void filterApplicationInfos(Context context, Map<String, ApplicationInfo> infos) {
        // Changes the caller's map in place; names in the array that are not keys are ignored by
        // remove.
        String[] dataList = context.getResources().getStringArray(R.array.system_white_app_array);
        for (String info : dataList) {
            infos.remove(info);
        }
    }

    /**
     * 获取桌面应用
     * @param context context对象
     * @return 返回集合信息
     */
    public static Map<String, ApplicationInfo> queryAllLaunchApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, ApplicationInfo> map = new HashMap<>();

        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> rInfosList = pm.queryIntentActivities(launchIntent, 0);
        if (rInfosList != null) {
            int size = rInfosList.size();
            for (int i = 0; i < size; i++) {
                ResolveInfo ri = rInfosList.get(i);
                // A package with several launcher activities gets one entry, the last one seen
                // overwriting earlier ones; a null result list yields an empty map.
                map.put(ri.activityInfo.packageName, ri.activityInfo.applicationInfo);
            }
        }
        return map;
    }
}
