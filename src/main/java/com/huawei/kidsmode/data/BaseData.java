/*
 * Base for data holders that cache rows from a content provider and reload them when the provider
 * reports a change. Subclasses supply the Uri to watch and the reaction to a change. init
 * registers the observer for that Uri and its descendants, and uninit removes it, so the two calls
 * are meant to be paired.
 */
package com.huawei.kidsmode.data;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.huawei.kidsmode.utils.Logger;

/**
 * Base data observed through a content provider.
 *
 */
public abstract class BaseData {
    private static final String TAG = "BaseData";

    private Handler mHandler = null;

    private Context mContext = null;

    private ContentObserver mContentObserver = null;

    /**
     *
     * BaseData constructor.
     *
     * @param handler Handler
     * @param context Context
     */
    public BaseData(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
        // mHandler must be assigned before this line, because the observer's constructor passes it
        // to ContentObserver, which then delivers onChange on that handler's thread.
        mContentObserver = new MContentObserver();
    }

    /**
     * data init.
     */
    public void init() {
        mContext.getContentResolver().registerContentObserver(getUri(), true, mContentObserver);
    }

    /**
     * data uninit.
     */
    public void uninit(){
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    /**
     * support getContext.
     *
     * @return Context
     */
    public Context getContext(){
        return mContext;
    }

    public Handler getHandler(){
        return mHandler;
    }

    abstract void onProviderChange(boolean selfChange);

    abstract Uri getUri();

    class MContentObserver extends ContentObserver {
        public MContentObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.i(TAG,"onChange() " + selfChange + " Uri: " + getUri());
            onProviderChange(selfChange);
        }
    }
}
