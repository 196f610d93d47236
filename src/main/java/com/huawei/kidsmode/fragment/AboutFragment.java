/*
 * Shows the about screen of the parental-control area: the installed version, an entry to the
 * privacy screen and, outside global builds, an update-check row. Tapping the check row runs
 * checkUpdateStatus, which needs a Wi-Fi or mobile connection and hands mUpdateCallBack to the
 * update SDK. The SDK answers through CheckUpdateCallBackImp.onUpdateInfo, which compares the
 * reported version code with the installed one and switches the view between haveNewVersion and
 * notHaveNewVersion. That result is kept in isHaveNewVersion, so the next tap on the same row
 * opens the app-market detail page instead of checking again. Header title and back navigation go
 * through the hosting ControlActivity.
 */
package com.huawei.kidsmode.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;
import com.huawei.kidsmode.logic.NetWorkLogic;
import com.huawei.kidsmode.logic.StatisticLogic;
import com.huawei.kidsmode.utils.CommonUtils;
import com.huawei.kidsmode.utils.DotChangeListener;
import com.huawei.kidsmode.utils.Logger;
import com.huawei.kidsmode.utils.ScreenUtils;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class AboutFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = AboutFragment.class.getSimpleName();

    /**
     * Fallback for the integer extras read in onUpdateInfo, so a missing "status" falls to the
     * default branch of getUpdateCode and is logged as an unknown status.
     */
    private static final int DEFAULT_VALUE = -99;

    private View mAboutBack;

    private TextView mAboutText;

    /**
     * Set only by haveNewVersion and notHaveNewVersion; mCheckUpdateListener reads it to choose
     * between a market jump and a new check.
     */
    private boolean isHaveNewVersion = false;

    public static final int REQUEST_CODE = 106;

    private LinearLayout mCheckUpdate;

    private LinearLayout mNewVersion;

    private TextView mCheckStatus;

    /**
     * Reset to null at the start of every onUpdateInfo call, so it only ever holds the result of
     * the latest check.
     */
    private ApkUpgradeInfo mNewUpdateInfo = null;

    /**
     * Created with the fragment and passed to every checkAppUpdate call; onDetach releases the
     * SDK's hold on it.
     */
    private CheckUpdateCallBack mUpdateCallBack = new CheckUpdateCallBackImp();

    /**
     * Set in onAttach; updateHeadView reads it to detect orientation, so the header can only be
     * updated after attach.
     */
    private Context mContext;

    private LinearLayout mGotoAppPrivacy;

    private DotChangeListener mDotChange;

    /**
     * Action and extra key used together with the explicit market package in callAppDetail.
     */
    private static final String ACTION_INTENT_APP_MARKET = "com.huawei.appmarket.intent.action.AppDetail";

    private static final String REQUEST_EXTRA_NAME = "APP_PACKAGENAME";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "about fragment onCreateView");
        View aboutView = inflater.inflate(R.layout.about_fragment, container, false);
        // Runs before initView because it only touches the activity's header, not this fragment's
        // own views.
        updateHeadView();
        initView(aboutView);
        return aboutView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the header because the title differs between landscape and portrait.
        updateHeadView();
    }

    @Override
    public void onDetach() {
        Logger.i(TAG, "onDetach");
        super.onDetach();
        // Detaches the update SDK from mUpdateCallBack once the fragment leaves its activity.
        UpdateSdkAPI.releaseCallBack();
    }

    public void setDotListener(DotChangeListener change) {
        mDotChange = change;
    }

    /**
     * Binds views and listeners; the current-version row reuses the same item layout as
     * mNewVersion with its flag hidden, while the new-version row stays hidden until a check finds
     * a newer build.
     */
    private void initView(View root) {
        mAboutBack = root.findViewById(R.id.about_fragment_back);
        mAboutText = root.findViewById(R.id.about_fragment_title);
        mAboutBack.setOnClickListener(this);
        mAboutText.setOnClickListener(this);
        mCheckStatus = root.findViewById(R.id.check_status);
        LinearLayout currentVersion = root.findViewById(R.id.current_version);
        TextView title = currentVersion.findViewById(R.id.title);
        title.setText(R.string.current_version);
        TextView version = currentVersion.findViewById(R.id.version_number);
        version.setText(CommonUtils.getVersionName(Environment.getApplicationContext()));
        ImageView versionFlag = currentVersion.findViewById(R.id.new_version_flag);
        versionFlag.setVisibility(View.GONE);
        mNewVersion = root.findViewById(R.id.new_version);
        mNewVersion.setVisibility(View.GONE);
        mGotoAppPrivacy = root.findViewById(R.id.goto_privacy);
        mGotoAppPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Counts the privacy entry with a fixed statistics id before opening the screen;
                // the update row and the market jump use their own ids in the same way.
                StatisticLogic.getInstance().statisticFunctionCount(257);
                startPrivacy();
            }
        });
        mCheckUpdate = root.findViewById(R.id.check_update);
        // Global builds hide both the update row and its status text and never register
        // mCheckUpdateListener, so no update check can start from this screen.
        if (CommonUtils.isGlobalVersion()) {
            mCheckUpdate.setVisibility(View.GONE);
            mCheckStatus.setVisibility(View.GONE);
        } else {
            mCheckUpdate.setOnClickListener(mCheckUpdateListener);
        }
    }

    /**
     * Pops the back stack only when hosted by ControlActivity; with any other host the header tap
     * does nothing.
     */
    private void returnSettingFragment() {
        Activity activity = this.getActivity();
        if (activity instanceof ControlActivity) {
            ControlActivity controlActivity = (ControlActivity) activity;
            controlActivity.getFragmentManager().popBackStack();
        }
    }

    /**
     * Always returns true so the back key counts as consumed, even when no activity is attached
     * and nothing is popped.
     */
    public boolean onPressBackKey() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.getFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * Opens the market's detail page for pkgName through an explicit action, extra and target
     * package. When context is not an Activity, as with the application context passed from
     * mCheckUpdateListener, FLAG_ACTIVITY_NEW_TASK is added because a non-activity context has no
     * task to start into.
     */
    public void callAppDetail(String pkgName, Context context) {
        Intent intent = new Intent();
        Logger.i(TAG, "callAppDetail pkg: " + pkgName);
        intent.setAction(ACTION_INTENT_APP_MARKET);
        intent.putExtra(REQUEST_EXTRA_NAME, pkgName);
        intent.setPackage("com.huawei.appmarket");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        StatisticLogic.getInstance().statisticFunctionCount(259);
        context.startActivity(intent);
    }

    private void startPrivacy() {
        Activity activity = this.getActivity();
        if (activity instanceof ControlActivity) {
            ControlActivity controlActivity = (ControlActivity) activity;
            PrivacyFragment privacyFragment = new PrivacyFragment();
            controlActivity.addFragmet(privacyFragment, true, false);
        }
    }

    /**
     * Hides the header's edit controls and picks the title by orientation: R.string.parent_control
     * in landscape, R.string.check_version in portrait; a host other than ControlActivity is only
     * logged.
     */
    private void updateHeadView() {
        Activity activity = this.getActivity();
        if (activity instanceof ControlActivity) {
            ControlActivity controlActivity = (ControlActivity) activity;
            controlActivity.getHeaderView().updateHeaderEditVisiable(false, false);
            if (ScreenUtils.isLandscape(mContext)) {
                controlActivity.getHeaderView().updateHeaderTitle(R.string.parent_control);
            } else {
                controlActivity.getHeaderView().updateHeaderTitle(R.string.check_version);
            }
        } else {
            Logger.e(TAG, "getActivity wrong" + activity);
        }
    }

    public void checkUpdateStatus() {
        // Without Wi-Fi or mobile data only a toast is shown and the SDK is not contacted;
        // otherwise the status text switches to checking before the asynchronous check starts.
        if (!NetWorkLogic.getInstance().isWifiConn() && !NetWorkLogic.getInstance().isMobileConn()) {
            /*network not connected, please check network*/
            Toast.makeText(this.getActivity(), getString(R.string.network_wrong_tips),
                    Toast.LENGTH_SHORT).show();
        } else {
            checking();
            UpdateSdkAPI.checkAppUpdate(Environment.getApplicationContext(),
                    mUpdateCallBack, true, true);
        }
    }

    /**
     * Marks an update as available and reveals the new-version row with a red title and its flag
     * icon; from then on the check row opens the market page.
     */
    private void haveNewVersion(String newVersion) {
        Logger.d(TAG, "haveNewVersion: " + newVersion);
        isHaveNewVersion = true;
        mCheckStatus.setText(R.string.have_new_version);
        TextView title = mNewVersion.findViewById(R.id.title);
        title.setTextColor(Color.RED);
        title.setText(R.string.new_version);
        TextView version = mNewVersion.findViewById(R.id.version_number);
        version.setText(newVersion);
        ImageView versionFlag = mNewVersion.findViewById(R.id.new_version_flag);
        versionFlag.setVisibility(View.VISIBLE);
        mNewVersion.setVisibility(View.VISIBLE);
    }

    private void checking() {
        Logger.d(TAG, "checking");
        mCheckStatus.setText(R.string.user_checking);
    }

    /**
     * Clears the update flag so the next tap on the check row starts a new check, and hides the
     * new-version row again.
     */
    private void notHaveNewVersion() {
        Logger.d(TAG, "have no New Version!!!!");
        isHaveNewVersion = false;
        mCheckStatus.setText(R.string.is_latest_version);
        mNewVersion.setVisibility(View.GONE);
    }

    /**
     * Only onUpdateInfo acts on the SDK result; the other callbacks are left empty.
     */
    private class CheckUpdateCallBackImp implements CheckUpdateCallBack {
        private CheckUpdateCallBackImp() {
        }

        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                int status = intent.getIntExtra("status", DEFAULT_VALUE);
                int rtnCode = intent.getIntExtra("failcause", DEFAULT_VALUE);
                String reason = intent.getStringExtra("failreason");
                boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // getUpdateCode runs here before the info is inspected, and for status 3 it also
                // calls notHaveNewVersion, so the view is reset even when no upgrade info arrives.
                Logger.i(TAG, "check Update info: " + getUpdateCode(status));
                mNewUpdateInfo = null;
                if (info instanceof ApkUpgradeInfo) {
                    mNewUpdateInfo = (ApkUpgradeInfo) info;
                    Logger.d(TAG, "onUpdateInfo failcause: " + rtnCode + ",isExit: " + isExit +
                            ",updateInfo: " + mNewUpdateInfo.toString());
                    // An update counts as new only when its version code is strictly greater than
                    // the installed one; a reported 20 against an installed 20 goes to
                    // notHaveNewVersion.
                    if (mNewUpdateInfo.getVersionCode_() > CommonUtils.getVersionCode(
                            Environment.getApplicationContext())) {
                        haveNewVersion(mNewUpdateInfo.getVersion_());
                    } else {
                        notHaveNewVersion();
                    }
                } else {
                    Logger.d(TAG, "onUpdateInfo failcode: " + rtnCode + ",isExit: " + isExit
                            + ",failReason: " + reason);
                }
            }
        }

        /**
         * Maps the SDK status to a log label; codes outside 1 to 9, including DEFAULT_VALUE, give
         * the default label.
         */
        private String getUpdateCode(int code) {
            String updateStatus;

            switch (code) {
                case 1: {
                    /*update param error*/
                    updateStatus = "update param error";
                    break;
                }
                case 2: {
                    /*check your network*/
                    updateStatus = "network connection error";
                    break;
                }
                case 3: {
                    /*current version is newest*/
                    updateStatus = "no upgrade information";
                    notHaveNewVersion();
                    break;
                }
                case 4: {
                    /*user cancel update*/
                    updateStatus = "cancel update";
                    break;
                }
                case 5: {
                    /*install failed*/
                    updateStatus = "install failed";
                    break;
                }
                case 6: {
                    /*check upgrade failed*/
                    updateStatus = "check upgrade failed";
                    break;
                }
                case 7: {
                    /*new version exists*/
                    updateStatus = "has upgrade information";
                    break;
                }
                case 8: {
                    /*forbid updating*/
                    updateStatus = "app market forbid";
                    break;
                }
                case 9: {
                    /*updating in app market*/
                    updateStatus = "updating in app market";
                    break;
                }
                default: {
                    updateStatus = "unknown update status";
                    break;
                }
            }
            return updateStatus;
        }

        /**
         * Market and store errors take no action here, so the status text stays as it was.
         */
        public void onMarketStoreError(int status) {
        }

        public void onUpdateStoreError(int status) {
        }

        public void onMarketInstallInfo(Intent intent) {
        }
    }

    /**
     * Chooses by isHaveNewVersion between a jump to the market detail page for this app's own
     * package and a fresh update check.
     */
    private View.OnClickListener mCheckUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticLogic.getInstance().statisticFunctionCount(258);
            if (isHaveNewVersion) {
                String packageName = CommonUtils.getPackageName(Environment.getApplicationContext());
                callAppDetail(packageName, Environment.getApplicationContext());
            } else {
                checkUpdateStatus();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back arrow and title text route here; the check and privacy rows have their own
        // listeners.
        if (v.getId() == R.id.about_fragment_back
                || v.getId() == R.id.about_fragment_title) {
            returnSettingFragment();
        }
    }
}
