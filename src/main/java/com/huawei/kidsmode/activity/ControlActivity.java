/*
 * Hosts the parental-control screens: a header with the title and two edit controls, a content
 * area that shows one fragment at a time, and a cover view over the content. The launching intent
 * may name the screen to show by the class name of one of this app's fragments in EXTRA_FRAGMENT;
 * the about screen shows when it names none, or names the fingerprint screen without EXTRA_FP_ID.
 * The first screen goes on the back stack like any other, and the activity finishes once the back
 * stack empties. The first creation also starts QueryAppTypeService, which classifies the apps
 * installed since the last run.
 */
package com.huawei.kidsmode.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.view.View;

import com.huawei.android.hardware.fingerprint.FingerprintEx;
import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.appkindinfo.QueryAppTypeService;
import com.huawei.kidsmode.fragment.AboutFragment;
import com.huawei.kidsmode.fragment.FingerprintManageFragment;
import com.huawei.kidsmode.utils.EmuiApiUtils;
import com.huawei.kidsmode.utils.LockPatternUtils;
import com.huawei.kidsmode.utils.Logger;
import com.huawei.kidsmode.view.HeaderView;

public class ControlActivity extends Activity {
    public static final String EXTRA_FRAGMENT = "fragment";

    /** The fingerprint screen's fingerprint: its id (int) and its name (String). */
    public static final String EXTRA_FP_ID = "fp_id";

    public static final String EXTRA_FP_NAME = "fp_name";

    private static final String TAG = "ControlActivity";

    private HeaderView mHeaderView;

    private View mCoverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        mHeaderView = findViewById(R.id.header_view);
        mCoverView = findViewById(R.id.cover_view);
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        if (savedInstanceState == null) {
            startService(new Intent(this, QueryAppTypeService.class));
            addFragmet(createFragment(getIntent().getStringExtra(EXTRA_FRAGMENT)), true, false);
        }
    }

    private Fragment createFragment(String className) {
        if (FingerprintManageFragment.class.getName().equals(className)) {
            return getIntent().hasExtra(EXTRA_FP_ID) ? createFingerprintFragment() : new AboutFragment();
        }
        if (className != null) {
            try {
                Class<?> clazz = Class.forName(className);
                if (Fragment.class.isAssignableFrom(clazz)
                        && clazz.getName().startsWith(AboutFragment.class.getPackage().getName() + ".")) {
                    return (Fragment) clazz.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "createFragment failed: " + className, e);
            }
        }
        return new AboutFragment();
    }

    /** Builds the fingerprint for the API branch that FingerprintManageFragment takes. */
    private Fragment createFingerprintFragment() {
        int fpId = getIntent().getIntExtra(EXTRA_FP_ID, 0);
        String fpName = getIntent().getStringExtra(EXTRA_FP_NAME);
        int userId = LockPatternUtils.getInstance().getMyUserId();
        if (EmuiApiUtils.getEmuiApiLevel() > 14) {
            return new FingerprintManageFragment(fpId, new FingerprintEx(fpName, userId, fpId, 0), fpName);
        }
        return new FingerprintManageFragment(fpId, new Fingerprint(fpName, userId, fpId, 0), fpName);
    }

    public HeaderView getHeaderView() {
        return mHeaderView;
    }

    /**
     * Shows the fragment in the content area, over the current one when keepCurrent is set and in
     * its place otherwise; addToBackStack lets the back key and popBackStack return to it.
     */
    public void addFragmet(Fragment fragment, boolean addToBackStack, boolean keepCurrent) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (keepCurrent) {
            transaction.add(R.id.content_frame, fragment);
        } else {
            transaction.replace(R.id.content_frame, fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void setCoverViewVisiable(boolean isVisiable) {
        mCoverView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }
}
