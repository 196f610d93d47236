/*
 * A package seeded from subject_packages.dat is answered from the table without being installed.
 * An installed app is matched by words in its label, and anything else gets 6. Before each test,
 * resetSingletons gives a fresh database and fetches the helper. install puts a PackageInfo with a
 * fixed label on Robolectric's package manager.
 */
package com.huawei.kidsmode.data.appkindinfo.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.kidsmode.storage.db.TestDatabases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSubjectHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppSubjectHelper helper;

    @Before
    public void resetSingletons() {
        TestDatabases.reset();
        helper = AppSubjectHelper.getInstance();
    }

    @Test
    public void seededPackageGetsItsSubjectFromTheTable() {
        // Listed in subject_packages.dat, not installed, and its label is never read.
        assertEquals(4, helper.queryAppTypeId(context, "com.example.kids.numbers"));
    }

    @Test
    public void installedAppGetsSubjectFromItsLabelInTagOrder() {
        install("com.example.app.math", "快乐数学");
        // This label holds the first label's word plus one more, yet it gets 3 rather than 4, so
        // the tag giving 3 is tried before the one giving 4.
        install("com.example.app.both", "数学和拼音");
        install("com.example.app.feel", "情绪小屋");
        assertEquals(4, helper.queryAppTypeId(context, "com.example.app.math"));
        assertEquals(3, helper.queryAppTypeId(context, "com.example.app.both"));
        assertEquals(2, helper.queryAppTypeId(context, "com.example.app.feel"));
    }

    @Test
    public void missesGiveSix() {
        install("com.example.app.clock", "Clock");
        assertEquals(6, helper.queryAppTypeId(context, "com.example.app.missing"));
        assertEquals(6, helper.queryAppTypeId(context, "com.example.app.clock"));
        // An empty package name also falls through to 6 instead of failing.
        assertEquals(6, helper.queryAppTypeId(context, ""));
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // With nonLocalizedLabel set, loading the label returns this literal text without a
        // resource lookup.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
