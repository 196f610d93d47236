/*
 * Opens the fingerprint management screen in ControlActivity with a finger id and name in the
 * intent, then checks renaming, deleting, cancelling and exiting. The device-side names are read
 * back through FingerprintManagerEx, and the child-mode flags through Settings.Secure on the app's
 * content resolver. Each action is followed by idling the main looper before the assertions run.
 */
package com.huawei.kidsmode.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.android.hardware.fingerprint.FingerprintEx;
import com.huawei.android.hardware.fingerprint.FingerprintManagerEx;
import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;
import com.huawei.kidsmode.utils.LockPatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FingerprintManageFragmentTest {
    private ControlActivity activity;
    private FingerprintManageFragment fragment;
    /**
     * The user id is taken once per test instance and used for every device-side lookup.
     */
    private final int user = LockPatternUtils.getInstance().getMyUserId();
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Set in @Before, so the property is already in place when each test launches the
        // activity.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "15");
    }

    /** Launches the app on this screen as its intent names it, with the fingerprint's extras. */
    private void open(int id, String name) {
        Intent intent = new Intent().putExtra(ControlActivity.EXTRA_FRAGMENT,
                FingerprintManageFragment.class.getName()).putExtra(ControlActivity.EXTRA_FP_ID, id)
                .putExtra(ControlActivity.EXTRA_FP_NAME, name);
        activity = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
        // Drains the main looper first so that anything posted during launch has run before the
        // fragment is looked up.
        idle();
        // Kept so that the tests can check isAdded after the screen closes.
        fragment = (FingerprintManageFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the fingerprints enrolled for this user and returns null when the id is absent; the
     * delete test relies on that null.
     */
    private String nameAtDevice(int id) {
        for (FingerprintEx fp : new FingerprintManagerEx(null).getEnrolledFingerprints(user)) {
            if (fp.getFingerId() == id) {
                return fp.getName().toString();
            }
        }
        return null;
    }

    @Test
    public void renameTrimsNameSendsItAndCloses() {
        open(23, "Left ring finger");
        TextView shown = activity.findViewById(R.id.finger_name);
        assertEquals("Left ring finger", shown.getText().toString());

        activity.findViewById(R.id.fp_rename_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(android.R.id.edit);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Left ring finger", edit.getText().toString());
        // OK stays disabled while the text equals the current name, is enabled for "x", disabled
        // for blanks only, and enabled for "  Tom ".
        assertFalse(ok.isEnabled());
        edit.setText("x");
        assertTrue(ok.isEnabled());
        edit.setText("   ");
        assertFalse(ok.isEnabled());
        edit.setText("  Tom ");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();

        // The padded input reaches both the device and the shown label as "Tom".
        assertEquals("Tom", nameAtDevice(23));
        assertEquals("Tom", shown.getText().toString());
        assertFalse(fragment.isAdded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteResetsChildSettingsHidesCoverAndCloses() {
        // Finger 8 is set as the child-mode finger and child mode as on, so that deleting it has
        // flags to reset.
        Settings.Secure.putInt(cr, "fp_children_mode_fp_id", 8);
        Settings.Secure.putInt(cr, "fp_children_enabled", 1);
        // Gives finger 8 the name "Index" on the device side, so nameAtDevice can see it before
        // the delete.
        new FingerprintManagerEx(null).rename(8, user, "Index");
        open(8, "Index");
        // Shown up front so the test can see the delete hide it.
        activity.setCoverViewVisiable(true);

        activity.findViewById(R.id.fp_delete_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm message quotes the finger's name in double quotes.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("\"Index\""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Deleting the child-mode finger resets both flags to 0 and removes the finger from the
        // device.
        assertEquals(0, Settings.Secure.getInt(cr, "fp_children_mode_fp_id", -1));
        assertEquals(0, Settings.Secure.getInt(cr, "fp_children_enabled", -1));
        assertEquals(null, nameAtDevice(8));
        assertEquals(View.GONE, activity.findViewById(R.id.cover_view).getVisibility());
        assertFalse(fragment.isAdded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledDeleteKeepsScreenAndExitCloses() {
        Settings.Secure.putInt(cr, "fp_children_enabled", 1);
        open(9, "Ring");

        activity.findViewById(R.id.fp_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves the enabled flag at 1 and the fragment still added.
        assertEquals(1, Settings.Secure.getInt(cr, "fp_children_enabled", -1));
        assertTrue(fragment.isAdded());

        // Exit removes the fragment even though nothing was changed.
        activity.findViewById(R.id.finger_fragment_exit).performClick();
        idle();
        assertFalse(fragment.isAdded());
    }
}
