/*
 * Guide screen for choosing a desk, built on DeskChooseFragmentBase: it loads the base data, binds
 * the views and then shows or hides two optional entries according to which package names appear
 * in mDeskPkgs.
 */
package com.huawei.kidsmode.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.utils.Logger;

public class GuideChooseDeskFragment extends DeskChooseFragmentBase implements View.OnClickListener{

    private static final String TAG = "GuideChooseDeskFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable  ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_choose_desk, container, false);
        // initData runs before updateView because updateView reads mDeskPkgs.
        initData();
        initView(view);
        updateView();
        return view;
    }

    private void updateView(){
        // The default passed to updateCheckDefaultDesk depends on this package: DESK_XIAOBANLONG
        // when it is present, DESK_KIDS when it is absent.
        if(mDeskPkgs.contains("com.youban.xblertongpbhw")) {
            mRlXiaobanlong.setVisibility(View.VISIBLE);
            updateCheckDefaultDesk(DESK_XIAOBANLONG);
            Logger.d(TAG, "initView xiaobanlong default");
        } else {
            mRlXiaobanlong.setVisibility(View.GONE);
            updateCheckDefaultDesk(DESK_KIDS);
            Logger.d(TAG, "initView hwkids default");
        }
        // This entry is shown or hidden on its own and does not change the default choice.
        if(mDeskPkgs.contains("cn.sinoangel.monsterclass")){
            mRlGuanwuketang.setVisibility(View.VISIBLE);
            Logger.d(TAG, "initView guaiwuketang VISIBLE");
        } else {
            mRlGuanwuketang.setVisibility(View.GONE);
            Logger.d(TAG, "initView guaiwuketang GONE");
        }
    }
}
