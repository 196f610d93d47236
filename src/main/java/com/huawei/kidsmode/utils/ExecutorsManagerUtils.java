/*
 * One background executor that the app's screens share for work off the main thread.
 */
package com.huawei.kidsmode.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorsManagerUtils {
    private static final ExecutorsManagerUtils INSTANCE = new ExecutorsManagerUtils();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ExecutorsManagerUtils() {
    }

    public static ExecutorsManagerUtils getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
