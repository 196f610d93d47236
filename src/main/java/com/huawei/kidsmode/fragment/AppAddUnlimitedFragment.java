/*
 * Lets the parent pick, from the apps that currently have a time limit, which ones become
 * unlimited. initData fills mAddUnlimitedAppDatas on a background executor under mLock and posts
 * MSG_LOAD_DATA_FINISH to AppSelectHandler, which calls finishLoading to size the grid and refresh
 * the adapter. Checkbox changes only set each item's select flag; nothing is stored until the
 * confirm button, where toAddUnlimited writes the limited state of every listed app. Confirm,
 * cancel and back all leave by popping the back stack.
 */
package com.huawei.kidsmode.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.adpter.AppRestrictListArrayAdapter;
import com.huawei.kidsmode.data.AppRestrictListGridItemData;
import com.huawei.kidsmode.data.appkindinfo.AppKindInfo;
import com.huawei.kidsmode.data.appkindinfo.database.AppTypeHelper;
import com.huawei.kidsmode.helper.AppSelectHelper;
import com.huawei.kidsmode.logic.StatisticLogic;
import com.huawei.kidsmode.storage.StorageDBManager;
import com.huawei.kidsmode.utils.ExecutorsManagerUtils;
import com.huawei.kidsmode.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppAddUnlimitedFragment extends Fragment implements AppRestrictListArrayAdapter.AppCheckedListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AppAddUnlimitedFragment";

    private static final int MSG_LOAD_DATA_FINISH = 1000;

    /**
     * Five columns; updateGridViewParams uses the same value to count rows.
     */
    private static final int COLUMN_COUNT = 5;

    private final Object mLock = new Object();

    private TextView mCancelAdd;

    private TextView mConfirmAdd;

    private AppRestrictListArrayAdapter mAdapter;

    private GridView mGrid;

    private AppSelectHandler mHandler;

    /**
     * Holds the list returned by AppSelectHelper; its items are copied into mAddUnlimitedAppDatas,
     * which the adapter and the confirm step use.
     */
    private ArrayList<AppRestrictListGridItemData> mSelectedDatas;

    private List<AppRestrictListGridItemData> mAddUnlimitedAppDatas;

    private View mBack;

    private TextView mText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_add_unlimited, container, false);
        // initData must run before initViews because initGrid hands mAddUnlimitedAppDatas to the
        // adapter and needs the list to exist, even while still empty.
        initData();
        initViews(root);
        return root;
    }

    private void initData() {
        Logger.d(TAG, "initData -> start");
        mAddUnlimitedAppDatas = new ArrayList<>(10);
        // Created on the calling thread, the UI thread in onCreateView, so the finish message is
        // handled there rather than on the executor.
        mHandler = new AppSelectHandler(this);
        ExecutorsManagerUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // load the time-limited apps that can be made unlimited.
                    mSelectedDatas = AppSelectHelper.loadLimitedTimeAppData(getActivity());
                    mAddUnlimitedAppDatas.addAll(mSelectedDatas);
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA_FINISH);
                }
            }
        });
    }

    private void initViews(View root) {
        mBack = root.findViewById(R.id.app_manage_fragment_back);
        mText = root.findViewById(R.id.app_manage_text);
        mCancelAdd = root.findViewById(R.id.cancel_add);
        mConfirmAdd = root.findViewById(R.id.confirm_add);
        mBack.setOnClickListener(this);
        mText.setOnClickListener(this);
        mCancelAdd.setOnClickListener(this);
        mConfirmAdd.setOnClickListener(this);
        initGrid(root);
    }

    public boolean onPressBackKey() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.getFragmentManager().popBackStack();
        }
        return true;
    }

    private void initGrid(View root) {
        mGrid = root.findViewById(R.id.app_white_list);
        mGrid.setOnItemClickListener(this);
        // The adapter starts on the still empty list; finishLoading refreshes it once the
        // background load has added items.
        mAdapter = new AppRestrictListArrayAdapter(getActivity(), R.layout.app_restrict_list_item, mAddUnlimitedAppDatas);
        mAdapter.setAppCheckedListener(this);
        mGrid.setAdapter(mAdapter);
        mGrid.setNumColumns(COLUMN_COUNT);
    }

    private void finishLoading() {
        // The load can finish after the fragment is removed; getResources in updateGridViewParams
        // throws on a detached fragment, so the update is skipped.
        if (!isAdded()) {
            Logger.e(TAG, "finishLoading -> fragment not attach.");
            return;
        }
        updateGridViewParams();
        mAdapter.refresh(mAddUnlimitedAppDatas);
    }

    /**
     * Sizes the grid to fit every row: the first item is measured as a sample, all rows are
     * assumed to share its height, and an empty list leaves the icon height at 0.
     */
    private void updateGridViewParams() {
        int iconHeight = 0;
        if (mAdapter.getCount() != 0) {
            // when calculate height, use the item of position 0.
            View child = mAdapter.getView(0, null, mGrid);
            // Passing 0 for both specs means UNSPECIFIED, so the sample item reports its natural
            // height.
            child.measure(0, 0);
            iconHeight = child.getMeasuredHeight();
        }
        float verticalMarge = getResources().getDimension(R.dimen.apprestrict_gridview_item_ver_marge);
        int count = mAddUnlimitedAppDatas.size();
        // if size is not a multiple of the column count, add a row for the remaining apps.
        int extra = count % COLUMN_COUNT != 0 ? 1 : 0;
        ViewGroup.LayoutParams params = mGrid.getLayoutParams();
        float bottomPadding = getResources().getDimension(R.dimen.apprestrict_gridview_bottom_padding);
        float topPadding = getResources().getDimension(R.dimen.apprestrict_gridview_top_padding);
        // Rows have one gap fewer than their count, so one margin is subtracted; 12 apps give
        // 12/5=2 plus 1 extra = 3 rows, height 3*(iconHeight+margin)+bottom+top-margin.
        params.height = (int) ((count / COLUMN_COUNT + extra) * (iconHeight + verticalMarge) + bottomPadding
                + topPadding - verticalMarge);
    }

    @Override
    public void onCheckedChanged(boolean isChecked, AppRestrictListGridItemData info) {
        info.setSelectFlag(isChecked);
    }

    /**
     * Adds a type-database record carrying only the package or class name (with argument "0") when
     * the app has none, then stores the limited state as the inverse of the checkbox: checked
     * means not limited.
     */
    private void setAppTypeExist(boolean isChecked, AppRestrictListGridItemData info) {
        String packageOrClass = AppSelectHelper.getAppPackageNameOrClassName(info.getAppDispData(), getActivity());
        if (!StorageDBManager.isAppExistInTypeDb(packageOrClass)) {
            AppKindInfo appKindInfo = new AppKindInfo();
            appKindInfo.setPackageName(packageOrClass);
            List<AppKindInfo> infoList = new ArrayList<>(1);
            infoList.add(appKindInfo);
            AppTypeHelper.getInstance().insertAppTypeList(getActivity(), infoList, "0");
        }
        StorageDBManager.updateAppLimitedState(packageOrClass, !isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_manage_fragment_back:
            case R.id.app_manage_text:
            case R.id.cancel_add:
                // Back, title and cancel all leave without saving.
                this.onPressBackKey();
                break;
            case R.id.confirm_add:
                // Saves before popping, so the database writes finish on the UI thread before the
                // previous screen returns.
                toAddUnlimited();
                this.onPressBackKey();
                break;
            default:
                Logger.i(TAG, "click button is not need");
        }
    }

    private void toAddUnlimited() {
        // Every listed app is written, not only checked ones, so unchecked apps are stored as
        // limited; only checked apps are counted in statistics.
        if (mAddUnlimitedAppDatas != null && !mAddUnlimitedAppDatas.isEmpty()) {
            for (AppRestrictListGridItemData info : mAddUnlimitedAppDatas) {
                setAppTypeExist(info.isSelected(), info);
                if (info.isSelected()) {
                    StatisticLogic.getInstance().statisticAddUnlimitedApp(info.getAppDispData().getPackageName());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap anywhere in the cell toggles that cell's checkbox.
        CheckBox checkBox = view.findViewById(R.id.app_mark_icon);
        checkBox.toggle();
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a closed fragment alive; a
     * collected fragment or any other message code is ignored.
     */
    private static class AppSelectHandler extends Handler {
        private final WeakReference<AppAddUnlimitedFragment> mReference;

        private AppSelectHandler(AppAddUnlimitedFragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AppAddUnlimitedFragment fragment = this.mReference.get();
            if (fragment != null && msg.what == MSG_LOAD_DATA_FINISH) {
                fragment.finishLoading();
            }
        }
    }
}
