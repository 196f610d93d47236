/*
 * The app's start: hands the application context to Environment and sets up logging.
 */
package com.huawei.kidsmode;

import android.app.Application;

import com.huawei.kidsmode.utils.Logger;

public class KidsModeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Environment.setApplicationContext(this);
        Logger.initialize();
    }
}
