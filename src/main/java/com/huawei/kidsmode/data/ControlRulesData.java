/*
 * Keeps an in-memory list of control rules loaded through RulesProviderHelper and reloads it
 * whenever the rules provider Uri reports a change. The list is loaded in the constructor, but
 * change tracking starts only after init is called, because BaseData registers the observer there.
 * Readers get copies through getRules.
 */
package com.huawei.kidsmode.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.huawei.kidsmode.storage.StorageContentProvider;
import com.huawei.kidsmode.storage.db.RulesProviderHelper;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;

/**
 *
 * ControlRulesData class.
 *
 */
public class ControlRulesData extends BaseData {
    private static final String TAG = "ControlRulesData";

    private ArrayList<ControlRules> mRules = new ArrayList<>();

    /**
     * ControlRulesData constructor.
     *
     * @param handler Handler
     * @param context Context
     */
    public ControlRulesData(Handler handler, Context context) {
        super(handler, context);
        initData();
    }

    @Override
    public void onProviderChange(boolean selfChange) {
        // The whole list is reloaded on every change notification instead of being patched.
        initData();
        onRulesChanged(selfChange);
    }

    /**
     * getUri.
     *
     * @return CONTROL_RULES_AUTH uri
     */
    @Override
    public Uri getUri() {
        return StorageContentProvider.CONTROL_RULES_AUTH;
    }

    /**
     * get rules list
     *
     * @return ArrayList
     */
    public ArrayList<ControlRules> getRules() {
        ArrayList<ControlRules> rules = new ArrayList<ControlRules>();
        int size = mRules.size();
        for (int i = 0; i < size; i++) {
            ControlRules controlRules = mRules.get(i);
            // Each rule is cloned so callers cannot alter the cached rules' day lists; see
            // ControlRules.clone for what stays shared.
            rules.add((ControlRules)controlRules.clone());
        }
        return rules;
    }

    private void initData() {
        if (null != mRules) {
            mRules.clear();
            Logger.i(TAG, "initData() cache exists");
        }
        mRules = RulesProviderHelper.getRules(getContext());
    }

    private void onRulesChanged(boolean selfChange) {

    }
}
