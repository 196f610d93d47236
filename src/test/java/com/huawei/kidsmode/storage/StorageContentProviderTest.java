/*
 * Exercises the rule storage behind StorageContentProvider. Default rows are read through
 * ControlRulesData and ControlRulesDataTotal, and changes are written through RulesProviderHelper
 * and straight through the content resolver. The tests check that data objects that called init()
 * pick up those changes while one that did not keeps its old values. The last test covers the copy
 * and equality behaviour of ControlRules and its time sections.
 */
package com.huawei.kidsmode.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.kidsmode.data.ControlRules;
import com.huawei.kidsmode.data.ControlRulesData;
import com.huawei.kidsmode.data.ControlRulesDataTotal;
import com.huawei.kidsmode.data.ControlRulesTotal;
import com.huawei.kidsmode.storage.db.DBSQLiteOpenHelper;
import com.huawei.kidsmode.storage.db.RulesProviderHelper;
import com.huawei.kidsmode.storage.db.TestDatabases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageContentProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Main-looper handler passed to the data objects; anything they receive through it runs only
     * when the test idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void resetDatabase() {
        TestDatabases.reset();
    }

    @Test
    public void readsDefaultRulesOfBothTables() {
        // The defaults hold three rules in the order all, weekday, weekend, with days "0",
        // "1,2,3,4,5" and "6,7".
        List<ControlRules> rules = new ControlRulesData(handler, context).getRules();
        assertEquals(3, rules.size());
        String[] names = {"all", "weekday", "weekend"};
        String[] days = {"0", "1,2,3,4,5", "6,7"};
        for (int i = 0; i < 3; i++) {
            ControlRules rule = rules.get(i);
            assertEquals(names[i], rule.getName());
            assertEquals(days[i], rule.getDaySection().toString());
            assertEquals("480-720", rule.getTimeSections().toString());
            assertEquals(30, rule.getTotalTime());
            assertEquals(15, rule.getRestTime());
        }
        List<ControlRulesTotal> totals = new ControlRulesDataTotal(handler, context).getRules();
        assertEquals(3, totals.size());
        for (int i = 0; i < 3; i++) {
            ControlRulesTotal total = totals.get(i);
            assertEquals(names[i], total.getName());
            assertEquals(days[i], total.getDaySection().toString());
            assertEquals(60, total.getTotalTime());
            assertEquals(30, total.getOnceTime());
            assertEquals(15, total.getRestTime());
        }
    }

    @Test
    public void updateIsReadBackAndReloadsObservingData() {
        // Only observed and observedTotal call init; unobserved is the control that shows what
        // happens without it.
        ControlRulesData observed = new ControlRulesData(handler, context);
        observed.init();
        ControlRulesData unobserved = new ControlRulesData(handler, context);
        ControlRulesDataTotal observedTotal = new ControlRulesDataTotal(handler, context);
        observedTotal.init();

        ControlRules weekday = RulesProviderHelper.getRules(context).get(1);
        // The rest time is set to 5 but left out of the column list below, so the stored weekday
        // rest time stays 15.
        weekday.setTotalTime(90);
        weekday.setRestTime(5);
        weekday.setTimeSections(new ControlRules.TimeSections("540-600,900-1000"));
        assertTrue(RulesProviderHelper.getInstance().updateRules(context, weekday,
                Arrays.asList("total_time", "time_section")));
        ControlRules weekend = RulesProviderHelper.getRules(context).get(2);
        weekend.setRestTime(5);
        // Here rest_time is listed, so weekend's rest time does become 5.
        assertTrue(RulesProviderHelper.getInstance().updateRules(context, weekend, Arrays.asList("rest_time")));
        ContentValues values = new ContentValues();
        values.put("once_time", "20");
        // A direct update on the totals table; the 1 it returns is the number of rows matched by
        // name.
        assertEquals(1, context.getContentResolver().update(StorageContentProvider.CONTROL_RULES_TOTAL_AUTH,
                values, "name=?", new String[]{"weekend"}));
        // Lets the change notifications posted through the handler reach the observing objects.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<ControlRules> stored = RulesProviderHelper.getRules(context);
        // The stored rows and the observed object's rules must agree on every checked value.
        for (List<ControlRules> rules : Arrays.asList(stored, observed.getRules())) {
            assertEquals(90, rules.get(1).getTotalTime());
            assertEquals("540-600,900-1000", rules.get(1).getTimeSections().toString());
            assertEquals(15, rules.get(1).getRestTime());
            assertEquals(30, rules.get(0).getTotalTime());
            assertEquals(5, rules.get(2).getRestTime());
        }
        // Without init, the object still reports the default 30 after the update.
        assertEquals(30, unobserved.getRules().get(1).getTotalTime());
        assertEquals(20, observedTotal.getRules().get(2).getOnceTime());
        observed.uninit();
        observedTotal.uninit();
    }

    @Test
    public void updateOfMissingRowReportsFalse() {
        ContentValues values = new ContentValues();
        // No row has _id 999, so updateRules reports false.
        values.put("_id", 999);
        values.put("total_time", "45");
        assertFalse(RulesProviderHelper.getInstance().updateRules(context, new ControlRules(values),
                Arrays.asList("total_time")));
    }

    @Test
    public void ruleFromPartialRowClonesAndSectionsHashAsTheyCompare() {
        ContentValues values = new ContentValues();
        values.put("name", "all");
        // Built from a row holding only a name: the clone keeps the name, and the missing day
        // section reads as null.
        ControlRules copy = (ControlRules) new ControlRules(values).clone();
        assertEquals("all", copy.getName());
        assertEquals(null, copy.getDaySection());

        ControlRules.TimeSection first = new ControlRules.TimeSection("480-600");
        ControlRules.TimeSection second = new ControlRules.TimeSection("480-700");
        // "480-600" and (480, 600) hash and compare as one element, while "480-700" is a second
        // one, so the set holds 2.
        assertEquals(2, new HashSet<>(Arrays.asList(first, second, new ControlRules.TimeSection(480, 600))).size());
        assertFalse(first.equals(second));
    }
}
