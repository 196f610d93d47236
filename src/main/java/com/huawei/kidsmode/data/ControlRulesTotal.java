/*
 * Models a total-time rule read from a control_rule_total row: an id, a name, a set of day
 * numbers, the total time of a day, the time of one use and the rest time after it. Like
 * ControlRules, the ContentValues constructor reads each column only when it has the expected
 * type, and cloning copies the day list deeply.
 */
package com.huawei.kidsmode.data;

import android.content.ContentValues;

import com.huawei.kidsmode.utils.Logger;

/**
 * total time control rules class.
 */
public class ControlRulesTotal implements Cloneable {
    private static final String TAG = "ControlRulesTotal";

    private static final int INVALID_VAL = -1;

    private int mId = INVALID_VAL;

    private String mName;

    private ControlRules.DaySection mDaySection;

    private int mTotalTime;

    private int mOnceTime;

    private int mRestTime;

    /**
     * ControlRulesTotal constructor.
     *
     * @param contentValues rules data
     */
    public ControlRulesTotal(ContentValues contentValues) {
        Object obj = contentValues.get("_id");
        if (obj instanceof Integer) {
            mId = (Integer) obj;
        }
        obj = contentValues.get("name");
        if (obj instanceof String) {
            mName = (String) obj;
        }
        obj = contentValues.get("day_section");
        if (obj instanceof String) {
            mDaySection = new ControlRules.DaySection((String) obj);
        }
        mTotalTime = parseTime(contentValues.get("total_time"));
        mOnceTime = parseTime(contentValues.get("once_time"));
        mRestTime = parseTime(contentValues.get("rest_time"));
    }

    private static int parseTime(Object obj) {
        if (obj instanceof String) {
            try {
                return Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "ControlRulesTotal parseInt exception:" + e.getMessage());
            }
        }
        return 0;
    }

    @Override
    public Object clone() {
        ControlRulesTotal controlRulesTotal = null;
        try {
            controlRulesTotal = (ControlRulesTotal) super.clone();
            if (mDaySection != null) {
                controlRulesTotal.mDaySection = (ControlRules.DaySection) mDaySection.clone();
            }
        } catch (CloneNotSupportedException e) {
            Logger.e(TAG, "ControlRulesTotal :: clone() catch exception: " + e.toString());
        }
        return controlRulesTotal;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public ControlRules.DaySection getDaySection() {
        return mDaySection;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public int getOnceTime() {
        return mOnceTime;
    }

    public int getRestTime() {
        return mRestTime;
    }
}
