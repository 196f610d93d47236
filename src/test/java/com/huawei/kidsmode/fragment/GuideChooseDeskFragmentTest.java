/*
 * Launches the desk choice guide with chosen desk packages installed as launchable apps. It then
 * checks which desk rows are visible, which radio button is checked, and which desk number is
 * stored under KEY_CHOSEN_DESK in the default shared preferences after a tap. The per-desk rows
 * appear only for installed packages.
 */
package com.huawei.kidsmode.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The desk choice guide with the xiaobanlong and guaiwuketang desks installed or not.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideChooseDeskFragmentTest {
    /**
     * Each package gets a Main activity with a MAIN/LAUNCHER intent filter, so it resolves as a
     * launchable app before the activity starts.
     */
    private static Activity open(String... desks) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String pkg : desks) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            pm.installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        Intent intent = new Intent().putExtra(ControlActivity.EXTRA_FRAGMENT,
                GuideChooseDeskFragment.class.getName());
        return Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Joins the names of every checked button, so "" means none is checked and a joined pair such
     * as "xiaobanlongkids" would mean two are checked.
     */
    private static String checked(Activity activity) {
        int[] ids = {R.id.check_xiaobanlong, R.id.check_guaiwuketang, R.id.check_kids_desk};
        String result = "";
        for (int i = 0; i < ids.length; i++) {
            if (((RadioButton) activity.findViewById(ids[i])).isChecked()) {
                result += new String[]{"xiaobanlong", "guaiwuketang", "kids"}[i];
            }
        }
        return result;
    }

    /**
     * Returns -1 when no desk has been stored yet.
     */
    private static int storedDesk(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(DeskChooseFragmentBase.KEY_CHOSEN_DESK, -1);
    }

    @Test
    public void xiaobanlongInstalledIsCheckedAndTapOnOwnDeskStoresIt() {
        Activity activity = open("com.youban.xblertongpbhw");
        assertTrue(shown(activity, R.id.rl_xiaobanlong));
        assertFalse(shown(activity, R.id.rl_guaiwuketang));
        assertEquals("xiaobanlong", checked(activity));
        // Nothing is stored on opening; only a tap writes the choice.
        assertEquals(-1, storedDesk(activity));

        // Tapping a row checks it and stores its number: 2 for the own desk here, 1 for
        // xiaobanlong, and 3 for guaiwuketang in the next test.
        activity.findViewById(R.id.rl_kids_desk).performClick();
        assertEquals("kids", checked(activity));
        assertEquals(2, storedDesk(activity));
        activity.findViewById(R.id.rl_xiaobanlong).performClick();
        assertEquals("xiaobanlong", checked(activity));
        assertEquals(1, storedDesk(activity));
    }

    @Test
    public void onlyGuaiwuketangInstalledLeavesOwnDeskCheckedUntilTapped() {
        Activity activity = open("cn.sinoangel.monsterclass");
        assertFalse(shown(activity, R.id.rl_xiaobanlong));
        assertTrue(shown(activity, R.id.rl_guaiwuketang));
        // With xiaobanlong absent, the own desk is checked by default.
        assertEquals("kids", checked(activity));

        activity.findViewById(R.id.rl_guaiwuketang).performClick();
        assertEquals("guaiwuketang", checked(activity));
        assertEquals(3, storedDesk(activity));
    }
}
