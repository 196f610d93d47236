/*
 * Hosts the parental-control screens: a header with the title and two edit controls, a content
 * area that shows one fragment at a time, and a cover view over the content. The launching intent
 * may name the screen to show by the class name of one of this app's fragments in EXTRA_FRAGMENT;
 * the about screen shows when it names none.
 */
package com.huawei.kidsmode.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.fragment.AboutFragment;
import com.huawei.kidsmode.utils.Logger;
import com.huawei.kidsmode.view.HeaderView;

public class ControlActivity extends Activity {
    public static final String EXTRA_FRAGMENT = "fragment";

    private static final String TAG = "ControlActivity";

    private HeaderView mHeaderView;

    private View mCoverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        mHeaderView = findViewById(R.id.header_view);
        mCoverView = findViewById(R.id.cover_view);
        if (savedInstanceState == null) {
            addFragmet(createFragment(getIntent().getStringExtra(EXTRA_FRAGMENT)), false, false);
        }
    }

    private Fragment createFragment(String className) {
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
