/*
 * Models a usage rule read from a content-provider row: a name, a set of day numbers, a list of
 * start-end time ranges, a total time, a rest time and an id. The nested DaySection and
 * TimeSections each parse a comma-separated string and print it back in the same form, and
 * TimeSection handles one dash-separated start-end pair. The ContentValues constructor reads each
 * column only when it has the expected type, so absent or mistyped columns leave the field at its
 * default. ControlRulesData hands out clones of cached rules, and cloning copies only the day list
 * deeply.
 */
package com.huawei.kidsmode.data;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.huawei.kidsmode.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * control rules class.
 *
 */
public class ControlRules implements Cloneable {
    private static final String TAG = "ControlRules";

    private static final String STRING_SECTION_SPLITTER = ",";
    private static final String STRING_TIME_SPLITTER = "-";
    private static final int INVALID_VAL = -1;
    /**
     * Capacity hint shared by the day list, the time list and the string builders in this file.
     */
    private static final int INITIAL_CAPACITY = 1000;
    private static final String LIST_TO_STRING_LEFT_TAG = "[";
    private static final String LIST_TO_STRING_RIGHT_TAG = "]";

    /**
     *
     * DaySection class.
     *
     */
    public static class DaySection implements Cloneable {
        private ArrayList<Integer> mDays;

        /**
         *
         * DaySection constructor.
         *
         * @param string day section string, divided by comma(,)
         */
        public DaySection(String string) {
            // The list is created before the empty check, so an empty string yields an empty day
            // list, not a null one.
            mDays = new ArrayList<>(INITIAL_CAPACITY);
            if (string.isEmpty()) {
                Logger.e(TAG, "DaySection() string is empty.");
                return;
            }
            // For "1,3,5" this gives [1, 3, 5]. Empty pieces from doubled commas, as in "1,,2",
            // are skipped, and a piece that is not a number is logged and dropped, so "1,x,2"
            // gives [1, 2].
            String[] days = string.split(STRING_SECTION_SPLITTER);
            if (days.length < 1) {
                Logger.e(TAG, "DaySection() parse error!");
                return;
            }
            for (String dayStr : days) {
                if (!dayStr.isEmpty()) {
                    try {
                        mDays.add(Integer.parseInt(dayStr));
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, "DaySection parseInt exception:" + e.getMessage());
                    }
                }
            }
        }

        /**
         *
         * DaySection constructor.
         *
         * @param days day sections
         */
        public DaySection(ArrayList<Integer> days) {
            // The given list becomes the internal list itself, so later changes by the caller show
            // up here.
            mDays = days;
        }

        @Override
        public Object clone() {
            DaySection daySection = null;
            try{
                daySection  = (DaySection)super.clone();
                // The copy gets its own list; the Integer elements are immutable, so editing the
                // copy's days does not touch the original.
                daySection.mDays = (ArrayList)this.mDays.clone();
            }catch(CloneNotSupportedException e) {
                Logger.e(TAG, "DaySection :: clone() catch exception: " + e.toString());
            }
            return daySection;
        }

        /**
         * get day sections.
         *
         * @return day sections
         */
        public List<Integer> getDays() {
            // Returns the internal list, so edits through it change this section.
            return mDays;
        }

        /**
         *
         * toString of class, inverse process of DaySection(String string) constructor.
         *
         * @return comma separated string of days
         */
        @Override
        public String toString() {
            // Commas go only between elements: [1, 3, 5] prints "1,3,5", and an empty list prints
            // an empty string, which the string constructor turns back into an empty list.
            int size = mDays.size();
            StringBuilder sb = new StringBuilder(INITIAL_CAPACITY);
            for (int i = 0; i < size; i++) {
                sb.append(mDays.get(i));
                if (i < size - 1) {
                    sb.append(STRING_SECTION_SPLITTER);
                }
            }
            return sb.toString();
        }
    }

    /**
     *
     * TimeSections class.
     *
     */

    public static class TimeSections implements Cloneable {
        private ArrayList<TimeSection> mTimes;

        /**
         *
         * TimeSections constructor.
         *
         * @param string string
         */
        public TimeSections(String string) {
            mTimes = new ArrayList<>(INITIAL_CAPACITY);
            if (string.isEmpty()) {
                Logger.e(TAG, "TimeSections() string is empty.");
                return;
            }
            String[] timeSections = string.split(STRING_SECTION_SPLITTER);
            if ((timeSections.length <= 0)) {
                Logger.e(TAG, "TimeSections() no day section found");
                return;
            }

            // Each non-empty piece becomes a TimeSection even if it does not parse, and such a
            // section keeps 0 for the fields it could not read. "480-600,900-1020" gives two
            // sections.
            for (String timeStr : timeSections) {
                if (!timeStr.isEmpty()) {
                    mTimes.add(new TimeSection(timeStr));
                }
            }
        }

        /**
         *
         * TimeSections constructor.
         *
         * @param timeSections list of time sections
         */
        public TimeSections(ArrayList<TimeSection> timeSections) {
            mTimes = timeSections;
        }

        @Override
        public Object clone() {
            TimeSections timeSections = null;
            try{
                timeSections = (TimeSections)super.clone();
                // Only the list is copied; the TimeSection objects, which have setters, are shared
                // between the original and the copy.
                timeSections.mTimes = (ArrayList)this.mTimes.clone();
            }catch(CloneNotSupportedException e) {
                Logger.e(TAG, "TimeSections :: clone() catch exception: " + e.toString());
            }
            return timeSections;
        }

        /**
         * get timesections.
         *
         * @return arraylist TimeSection
         */
        public ArrayList<TimeSection> getTimeSections() {
            return mTimes;
        }

        /**
         *
         * inverse process of TimeSections(String string) constructor.
         *
         * @return comma separated string of time sections
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(INITIAL_CAPACITY);
            for (TimeSection times : mTimes) {
                sb.append(times.toString());
                sb.append(STRING_SECTION_SPLITTER);
            }
            // Every section is followed by a comma, so the last comma is removed when anything was
            // written; an empty list gives an empty string.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    /**
     *
     * TimeSection class.
     *
     */
    public static class TimeSection implements Comparable<TimeSection> {
        private static final int TIME_INFO_LENGTH = 2;
        private static final int  RATIO = 31;
        private int mStart;
        private int mEnd;

        /**
         * TimeSection constructor.
         *
         * @param  start the type is int
         * @param  end the type is int
         */
        public TimeSection(int start, int end) {
            mStart = start;
            mEnd = end;
        }

        /**
         * TimeSection constructor.
         *
         * @param  string string
         */
        public TimeSection(String string) {
            // A piece must split into exactly two parts, otherwise both fields stay 0.
            String[] times = string.split(STRING_TIME_SPLITTER);
            if (times.length != TIME_INFO_LENGTH) {
                Logger.e(TAG, "TimeSection() parse error!");
                return;
            }

            // Brackets are stripped and parts trimmed so that pieces of a list printed by
            // ArrayList.toString also parse: "[480-600, 900-1020]" split on commas gives
            // "[480-600" and " 900-1020]", which are read as 480-600 and 900-1020.
            if (times[0].contains(LIST_TO_STRING_LEFT_TAG)) {
                times[0] = times[0].replace(LIST_TO_STRING_LEFT_TAG, "");
            }
            if (times[1].contains(LIST_TO_STRING_RIGHT_TAG)) {
                times[1] = times[1].replace(LIST_TO_STRING_RIGHT_TAG, "");
            }

            // If the start does not parse, the end is not read either; if only the end fails, the
            // start keeps its parsed value.
            try {
                mStart = Integer.parseInt(times[0].trim());
                mEnd = Integer.parseInt(times[1].trim());
            } catch (NumberFormatException e) {
                Logger.e(TAG, "TimeSection exception:" + e.getMessage());
            }
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        public void setStart(int start) {
            mStart = start;
        }

        public void setEnd(int end) {
            mEnd = end;
        }

        /**
         *
         * inverse process of TimeSection(String string) constructor.
         *
         * @return dash string function returns
         */
        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 480 and 600
            // always print as "480-600".
            return String.format(Locale.ENGLISH, "%d%s%d", mStart, STRING_TIME_SPLITTER, mEnd);
        }

        /**
         *
         * compare by start time.
         *
         * @param obj  obj
         * @return  0 if the starts are equal, 1 if this start is later, otherwise -1
         */
        @Override
        public int compareTo(@NonNull TimeSection obj) {
            // Only start times are compared, so sorting orders sections by start, and two sections
            // starting at 480 compare as 0 even if their ends differ.
            if (mStart == obj.getStart()) {
                return 0;
            } else {
                return (mStart > obj.getStart()) ? 1 : -1;
            }
        }

        @Override
        public boolean equals(Object object) {
            boolean result = false;
            if (object != null) {
                if (object instanceof TimeSection) {
                    // Equal when both start and end match, as hashCode mixes both: 480-600 differs
                    // from 480-700, though compareTo finds them level.
                    result = compareTo((TimeSection) object) == 0
                            && mEnd == ((TimeSection) object).getEnd();
                } else {
                    result = super.equals(object);
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Mixes start and end: 480-600 gives 480 * 31 + 600 = 15480.
            return (mStart * RATIO + mEnd);
        }

    }

    /**
     * Stays -1 until a row with an Integer "_id" value is read.
     */
    private int mId = INVALID_VAL;

    private String mName;

    private DaySection mDaySection;

    private TimeSections mTimeSections;
    private int mTotalTime;
    private int mRestTime;

    /**
     * A single section separate from mTimeSections; neither constructor sets it, so it stays null
     * until setTimeSection is called.
     */
    private TimeSection mTimeSection;

    public TimeSection getTimeSection() {
        return mTimeSection;
    }

    public void setTimeSection(TimeSection timeSection) {
        this.mTimeSection = timeSection;
    }

    /**
     * Starts with empty day and time lists rather than null, and with no name or id.
     */
    public ControlRules() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>(INITIAL_CAPACITY);
        mDaySection = new DaySection(arrayList);
        ArrayList<TimeSection> timeSectionArrayList = new ArrayList<TimeSection>(INITIAL_CAPACITY);
        mTimeSections = new TimeSections(timeSectionArrayList);
    }

    /**
     *
     * ControlRules constructor.
     *
     * @param contentValues rules data
     */
    public ControlRules(ContentValues contentValues) {
        Object obj;

        // Missing or non-String columns leave their fields unset; in this constructor mDaySection
        // and mTimeSections stay null when their columns are absent.
        obj = contentValues.get("name");
        if (obj instanceof String) {
            mName = (String) obj;
        }
        obj = contentValues.get("day_section");
        if (obj instanceof String) {
            mDaySection = new DaySection((String) obj);
        }
        obj = contentValues.get("total_time");
        // Both numbers share one try block, so a total_time that does not parse also skips reading
        // rest_time, leaving it 0.
        try {
            if (obj instanceof String) {
                mTotalTime = Integer.parseInt((String) obj);
            }
            obj = contentValues.get("rest_time");
            if (obj instanceof String) {
                mRestTime = Integer.parseInt((String) obj);
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, "ControlRules parseInt exception:" + e.getMessage());
        }

        obj = contentValues.get("time_section");
        if (obj instanceof String) {
            mTimeSections = new TimeSections((String) obj);
        }
        obj = contentValues.get("_id");
        // The id is taken only when it is stored as an Integer; any other type leaves it at -1.
        if (obj instanceof Integer) {
            mId = (Integer) obj;
        }
    }

    /**
     * the ability to realize the clone of objects, the management of the class must achieve the cloning interface.
     *
     * @return object
     */
    @Override
    public Object clone() {
        ControlRules controlRules = null;
        try{
            controlRules = (ControlRules)super.clone();
            // Only the day section is copied deeply, when there is one; mTimeSections and
            // mTimeSection remain shared with the original, while the primitive fields and the
            // name string are copied by super.clone.
            if (this.mDaySection != null) {
                controlRules.mDaySection = (DaySection) this.mDaySection.clone();
            }
        }catch(CloneNotSupportedException e) {
            Logger.e(TAG, "ControlRules :: clone() catch exception: " + e.toString());
        }
        return controlRules;
    }

    /**
     * get rule name.
     *
     * @return string
     */
    public String getName() {
        return mName;
    }

    /**
     *  set rule name.
     *
     * @param name string
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * get day section.
     *
     * @return DaySection
     */
    public DaySection getDaySection() {
        return mDaySection;
    }

    /**
     *  get total time.
     *
     * @return int
     */
    public int getTotalTime() {
        return mTotalTime;
    }

    /**
     * set total time.
     *
     * @param  totalTime int
     */
    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    /**
     *  get rest time.
     *
     * @return  int
     */
    public int getRestTime() {
        return mRestTime;
    }

    /**
     *  set rest time.
     *
     * @param  restTime int
     */
    public void setRestTime(int restTime) {
        this.mRestTime = restTime;
    }

    /**
     *  get TimeSections.
     *
     * @return TimeSections
     */
    public TimeSections getTimeSections() {
        return mTimeSections;
    }

    /**
     *  set TimeSections.
     *
     * @param timeSections TimeSections
     */
    public void setTimeSections(TimeSections timeSections) {
        this.mTimeSections = timeSections;
    }

    /**
     *  get id.
     *
     * @return int
     */
    public int getId() {
        return mId;
    }
}
