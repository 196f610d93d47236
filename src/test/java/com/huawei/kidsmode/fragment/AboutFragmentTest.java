/*
 * The about screen as ControlActivity shows it by default: version row, privacy entry, the update
 * check against the update-SDK stand-in's catalog, the market jump, and the no-network and global
 * build branches.
 */
package com.huawei.kidsmode.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;
import com.huawei.updatesdk.UpdateSdkAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private Activity mActivity;

    /**
     * Forcing the CN region before every start keeps the check-update row shown;
     * globalBuildHidesCheckRow overrides it to reach the other branch.
     */
    @Before
    public void setUp() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
    }

    @After
    public void tearDown() {
        // System properties outlive the test, so the catalog path is cleared to keep one test's
        // catalog from reaching the next.
        System.clearProperty(UpdateSdkAPI.CATALOG_PROPERTY);
    }

    private void start(Intent intent) {
        // After setup, idling the main looper lets fragment transactions and posted work finish
        // before the assertions run.
        mActivity = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void catalog(String lines) throws Exception {
        // Each test may call catalog only once, because TemporaryFolder.newFile fails when
        // catalog.txt already exists.
        File file = mTemp.newFile("catalog.txt");
        Files.write(file.toPath(), lines.getBytes("UTF-8"));
        System.setProperty(UpdateSdkAPI.CATALOG_PROPERTY, file.getPath());
    }

    private TextView text(int rowId, int id) {
        // Both version rows use the same child ids, so every lookup is scoped to its row.
        return mActivity.findViewById(rowId).findViewById(id);
    }

    private String status() {
        return ((TextView) mActivity.findViewById(R.id.check_status)).getText().toString();
    }

    private void click(int id) {
        // performClick runs the listener at once; the idle that follows runs whatever it posted,
        // such as a check result or a fragment transaction.
        mActivity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void showsVersionAndOpensPrivacyAndBack() {
        start(null);
        // The titles are compared with English literals, so this relies on the default-locale
        // strings.
        assertEquals("Current version", text(R.id.current_version, R.id.title).getText().toString());
        assertEquals("1.0", text(R.id.current_version, R.id.version_number).getText().toString());
        assertEquals(View.GONE, mActivity.findViewById(R.id.current_version)
                .findViewById(R.id.new_version_flag).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.new_version).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.check_update).getVisibility());

        click(R.id.goto_privacy);
        // The privacy screen replaces the about screen, so the version row is no longer in the
        // view hierarchy.
        assertNull(mActivity.findViewById(R.id.current_version));
        assertTrue(((TextView) mActivity.findViewById(R.id.privacy_statement)).getText().length() > 0);

        // Activity.onBackPressed pops the fragment back stack; Robolectric's shadow of it only
        // finishes, so the test pops as the platform does.
        mActivity.getFragmentManager().popBackStack();
        idle();
        assertNull(mActivity.findViewById(R.id.privacy_statement));
        assertNotNull(mActivity.findViewById(R.id.current_version));
        // Popping back must also put the about screen's title back in the header.
        assertEquals(mActivity.getString(R.string.check_version),
                ((TextView) mActivity.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void newerVersionShowsRowThenNextTapOpensMarket() throws Exception {
        // Each line gives a package, a number and the version name, and the name may hold spaces,
        // as "2.0 beta" shows. Only the line for this app's package counts; the other line's
        // higher version is ignored.
        catalog("com.example.other 9 9.0\ncom.huawei.kidsmode 2 2.0 beta\n");
        start(null);
        // Clicking without idling lets the test see the checking status before the result is
        // delivered.
        mActivity.findViewById(R.id.check_update).performClick();
        assertEquals(mActivity.getString(R.string.user_checking), status());
        idle();
        assertEquals(mActivity.getString(R.string.have_new_version), status());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.new_version).getVisibility());
        assertEquals("New version", text(R.id.new_version, R.id.title).getText().toString());
        assertEquals("2.0 beta", text(R.id.new_version, R.id.version_number).getText().toString());
        // The first tap that finds a newer version only shows it and starts no activity.
        assertNull(shadowOf(mActivity.getApplication()).getNextStartedActivity());

        // Once a newer version is shown, tapping the same row again opens the market app's detail
        // page for this package, in a new task.
        click(R.id.check_update);
        Intent market = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", market.getAction());
        assertEquals("com.huawei.kidsmode", market.getStringExtra("APP_PACKAGENAME"));
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void sameVersionInCatalogIsLatest() throws Exception {
        // A catalog version equal to the installed 1.0 counts as the latest, so the new-version
        // row stays hidden and nothing starts.
        catalog("com.huawei.kidsmode 1 1.0\n");
        start(null);
        click(R.id.check_update);
        assertEquals(mActivity.getString(R.string.is_latest_version), status());
        assertEquals(View.GONE, mActivity.findViewById(R.id.new_version).getVisibility());
        assertNull(shadowOf(mActivity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsToastAndDoesNotCheck() throws Exception {
        catalog("com.huawei.kidsmode 2 2.0\n");
        start(null);
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The network is removed after start, so only the click sees it missing: a toast appears
        // and the status text stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.check_update);
        assertEquals(mActivity.getString(R.string.network_wrong_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("", status());
        assertEquals(View.GONE, mActivity.findViewById(R.id.new_version).getVisibility());
    }

    @Test
    public void globalBuildHidesCheckRow() {
        // Overriding the region after setUp but before start takes the global branch, which hides
        // both the check row and its status.
        ShadowSystemProperties.override("ro.product.locale.region", "DE");
        start(null);
        assertEquals(View.GONE, mActivity.findViewById(R.id.check_update).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.check_status).getVisibility());
    }

    @Test
    public void backArrowAndTitlePopTheAboutScreenOrCloseTheAppOnTheFirstScreen() {
        // The back arrow and the title get identical checks, so they must behave alike.
        for (int id : new int[] {R.id.about_fragment_back, R.id.about_fragment_title}) {
            // The activity starts on the privacy screen and adds the about screen over it, so the
            // click has a previous screen to return to and the activity stays open.
            start(new Intent().putExtra(ControlActivity.EXTRA_FRAGMENT, PrivacyFragment.class.getName()));
            ((ControlActivity) mActivity).addFragmet(new AboutFragment(), true, false);
            idle();
            assertNull(mActivity.findViewById(R.id.privacy_statement));
            click(id);
            assertNotNull(mActivity.findViewById(R.id.privacy_statement));
            assertFalse(mActivity.isFinishing());

            // On a plain launch the about screen is the first one, so the same click finishes the
            // activity instead.
            start(null);
            click(id);
            assertTrue(mActivity.isFinishing());
        }
    }
}
