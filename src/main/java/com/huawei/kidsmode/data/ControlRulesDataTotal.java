/*
 * Follows the same cache-and-reload pattern as ControlRulesData, but for ControlRulesTotal entries
 * read through RulesTotalProviderHelper and the total-rules Uri. The constructor performs the
 * first load, and init must be called before provider changes trigger reloads. getRules hands out
 * clones, never the cached objects.
 */
package com.huawei.kidsmode.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.huawei.kidsmode.storage.StorageContentProvider;
import com.huawei.kidsmode.storage.db.RulesTotalProviderHelper;
import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * ControlRulesDataTotal class.
 *
 */
public class ControlRulesDataTotal extends BaseData {
    private static final String TAG = "ControlRulesDataTotal";

    private ArrayList<ControlRulesTotal> mRules = new ArrayList<>(10);

    /**
     * ControlRulesDataTotal constructor.
     *
     * @param handler Handler
     * @param context Context
     */
    public ControlRulesDataTotal(Handler handler, Context context) {
        super(handler, context);
        initData();
    }

    @Override
    public void onProviderChange(boolean selfChange) {
        initData();
        onRulesChanged(selfChange);
    }

    /**
     * getUri.
     *
     * @return CONTROL_RULES_TOTAL_AUTH uri
     */
    @Override
    public Uri getUri() {
        return StorageContentProvider.CONTROL_RULES_TOTAL_AUTH;
    }

    /**
     * get rules list.
     *
     * @return ArrayList
     */
    public ArrayList<ControlRulesTotal> getRules() {
        ArrayList<ControlRulesTotal> rules = new ArrayList<ControlRulesTotal>(10);
        Iterator<ControlRulesTotal> iterator = mRules.iterator();
        while (iterator.hasNext()) {
            // clone returns Object, so the instanceof check both permits the cast and drops any
            // result that is not a ControlRulesTotal, including null.
            Object object = iterator.next().clone();
            if (object instanceof ControlRulesTotal) {
                rules.add((ControlRulesTotal) object);
            }
        }
        return rules;
    }

    private void initData() {
        // The previous list, whatever RulesTotalProviderHelper.getRules returned last time, is
        // emptied before the new result replaces it; the null check covers a null earlier result.
        if (null != mRules) {
            mRules.clear();
            Logger.i(TAG, "initData() cache exists");
        }
        mRules = RulesTotalProviderHelper.getRules(getContext());
    }

    private void onRulesChanged(boolean selfChange) {

    }
}
