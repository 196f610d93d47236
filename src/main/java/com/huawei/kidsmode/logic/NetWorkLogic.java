/*
 * Answers whether the device is online, and over which kind of network, from the connectivity
 * service's active network. init keeps a context for the lookups; the app's own context serves
 * whenever the app has started, so callers that never call init get answers too.
 */
package com.huawei.kidsmode.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.kidsmode.Environment;

public final class NetWorkLogic {
    private static final NetWorkLogic INSTANCE = new NetWorkLogic();

    private Context mContext;

    private NetWorkLogic() {
    }

    public static NetWorkLogic getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public boolean isNetworkConn() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifiConn() {
        return isConnectedAs(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileConn() {
        return isConnectedAs(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnectedAs(int type) {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    private NetworkInfo getActiveNetworkInfo() {
        // The started app's context comes first: it is the same one init is handed, and stays
        // current should the app start again in this process.
        Context context = Environment.getApplicationContext();
        if (context == null) {
            context = mContext;
        }
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
