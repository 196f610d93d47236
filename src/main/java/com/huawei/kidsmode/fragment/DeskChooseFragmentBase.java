/*
 * Base of the desk choice screens: three entries, the xiaobanlong desk, the guaiwuketang desk and
 * the app's own desk, each with a check mark. initData collects the installed launchable packages,
 * so a subclass can show only the desks that are there. A tap on an entry checks it alone and
 * stores the chosen desk in the app's preferences under KEY_CHOSEN_DESK.
 */
package com.huawei.kidsmode.fragment;

import android.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.appkindinfo.ManageAppHelper;
import com.huawei.kidsmode.utils.Logger;

import java.util.Set;

public abstract class DeskChooseFragmentBase extends Fragment implements View.OnClickListener {
    /**
     * Preference holding the chosen desk, one of the DESK_* values.
     */
    public static final String KEY_CHOSEN_DESK = "chosen_desk";

    protected static final int DESK_XIAOBANLONG = 1;

    protected static final int DESK_KIDS = 2;

    private static final int DESK_GUAIWUKETANG = 3;

    private static final String TAG = "DeskChooseFragmentBase";

    /**
     * Package names of the installed launchable apps.
     */
    protected Set<String> mDeskPkgs;

    protected View mRlXiaobanlong;

    protected View mRlGuanwuketang;

    private View mRlKidsDesk;

    private RadioButton mCheckXiaobanlong;

    private RadioButton mCheckGuanwuketang;

    private RadioButton mCheckKidsDesk;

    protected void initData() {
        mDeskPkgs = ManageAppHelper.queryAllLaunchApp(getActivity()).keySet();
    }

    protected void initView(View root) {
        mRlXiaobanlong = root.findViewById(R.id.rl_xiaobanlong);
        mRlGuanwuketang = root.findViewById(R.id.rl_guaiwuketang);
        mRlKidsDesk = root.findViewById(R.id.rl_kids_desk);
        mCheckXiaobanlong = root.findViewById(R.id.check_xiaobanlong);
        mCheckGuanwuketang = root.findViewById(R.id.check_guaiwuketang);
        mCheckKidsDesk = root.findViewById(R.id.check_kids_desk);
        mRlXiaobanlong.setOnClickListener(this);
        mRlGuanwuketang.setOnClickListener(this);
        mRlKidsDesk.setOnClickListener(this);
    }

    /**
     * Checks the given desk's entry and clears the others.
     *
     * @param desk one of the DESK_* values
     */
    protected void updateCheckDefaultDesk(int desk) {
        mCheckXiaobanlong.setChecked(desk == DESK_XIAOBANLONG);
        mCheckKidsDesk.setChecked(desk == DESK_KIDS);
        mCheckGuanwuketang.setChecked(desk == DESK_GUAIWUKETANG);
    }

    @Override
    public void onClick(View v) {
        int desk;
        switch (v.getId()) {
            case R.id.rl_xiaobanlong:
                desk = DESK_XIAOBANLONG;
                break;
            case R.id.rl_guaiwuketang:
                desk = DESK_GUAIWUKETANG;
                break;
            case R.id.rl_kids_desk:
                desk = DESK_KIDS;
                break;
            default:
                Logger.i(TAG, "click view is not a desk");
                return;
        }
        updateCheckDefaultDesk(desk);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(KEY_CHOSEN_DESK, desk).apply();
        Logger.d(TAG, "onClick chosen desk: " + desk);
    }
}
