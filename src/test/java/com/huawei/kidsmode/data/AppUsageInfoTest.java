/*
 * resolveAppInfo returns false and leaves the name null for a package that is not installed. It
 * returns true and fills the name for the app's own package, which Robolectric has installed.
 */
package com.huawei.kidsmode.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUsageInfoTest {
    @Test
    public void resolvesInstalledAppAndReportsMissingOne() {
        Context context = RuntimeEnvironment.getApplication();
        AppUsageInfo missing = new AppUsageInfo();
        assertFalse(missing.resolveAppInfo(context, "com.example.not.installed"));
        assertNull(missing.getAppName());

        AppUsageInfo self = new AppUsageInfo();
        assertTrue(self.resolveAppInfo(context, context.getPackageName()));
        assertTrue(self.getAppName() != null);
    }
}
