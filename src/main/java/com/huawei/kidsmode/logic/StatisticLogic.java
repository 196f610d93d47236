/*
 * Stand-in for the analytics service, which can't be had here: each event is written to the log.
 */
package com.huawei.kidsmode.logic;

import com.huawei.kidsmode.utils.Logger;

public final class StatisticLogic {
    private static final String TAG = "StatisticLogic";

    private static final StatisticLogic INSTANCE = new StatisticLogic();

    private StatisticLogic() {
    }

    public static StatisticLogic getInstance() {
        return INSTANCE;
    }

    public void statisticFunctionCount(int functionId) {
        Logger.i(TAG, "function count: " + functionId);
    }

    public void statisticAddUnlimitedApp(String packageName) {
        Logger.i(TAG, "add unlimited app: " + packageName);
    }
}
