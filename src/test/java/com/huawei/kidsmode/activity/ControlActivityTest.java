/*
 * Each test starts ControlActivity through launch and then uses shown to read which fragment sits
 * in the content frame. The first test covers a plain start: the activity starts
 * QueryAppTypeService, shows the about screen with version 1.0, and puts that screen's title in
 * the header. The second names a screen in the intent and checks that the desk screen is shown
 * with both header edit controls hidden. Names the activity cannot serve fall back to the about
 * screen.
 */
package com.huawei.kidsmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.appkindinfo.QueryAppTypeService;
import com.huawei.kidsmode.fragment.AboutFragment;
import com.huawei.kidsmode.fragment.FingerprintManageFragment;
import com.huawei.kidsmode.fragment.GuideChooseDeskFragment;
import com.huawei.kidsmode.fragment.MediaControlContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: ControlActivity launched by name, with and without a screen
 * named in its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    private static ControlActivity launch(String fragmentName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.huawei.kidsmode",
                        "com.huawei.kidsmode.activity.ControlActivity"));
        // A null name leaves the extra out entirely, which is how a plain launcher start arrives.
        if (fragmentName != null) {
            intent.putExtra(ControlActivity.EXTRA_FRAGMENT, fragmentName);
        }
        // Robolectric's setup() runs create, start, postCreate, resume and visible, so the
        // fragment and header are laid out before anything is asserted.
        return Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
    }

    private static Fragment shown(ControlActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void launchShowsAboutScreenWithVersionAndStartsTheAppTypeService() {
        ControlActivity activity = launch(null);
        // getNextStartedService takes the first service the activity started that no earlier call
        // has taken.
        assertEquals(QueryAppTypeService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(activity) instanceof AboutFragment);
        // The lookup is scoped to the current_version row because the about screen's new_version
        // row uses the same version_number child id.
        TextView version = activity.findViewById(R.id.current_version).findViewById(R.id.version_number);
        assertEquals("1.0", version.getText().toString());
        assertEquals(activity.getString(R.string.check_version),
                ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void launchShowsTheScreenTheIntentNames() {
        ControlActivity desk = launch(GuideChooseDeskFragment.class.getName());
        assertTrue(shown(desk) instanceof GuideChooseDeskFragment);
        assertEquals(View.GONE, desk.findViewById(R.id.header_edit).getVisibility());
        assertEquals(View.GONE, desk.findViewById(R.id.header_done).getVisibility());
        // A class that is no screen of this app, or a screen it cannot serve, falls back to the
        // about screen: the media map, and the fingerprint screen without a fingerprint id.
        assertTrue(shown(launch("java.lang.String")) instanceof AboutFragment);
        assertTrue(shown(launch(MediaControlContentFragment.class.getName())) instanceof AboutFragment);
        assertTrue(shown(launch(FingerprintManageFragment.class.getName())) instanceof AboutFragment);
    }
}
