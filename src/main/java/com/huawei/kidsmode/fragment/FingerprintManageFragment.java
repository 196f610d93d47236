/*
 * Shows one enrolled fingerprint by name and lets the user close the screen, rename the
 * fingerprint or delete it, each through a confirmation dialog. Rename and remove requests go to
 * one of two fingerprint APIs, chosen by comparing EmuiApiUtils.getEmuiApiLevel() with 14. At or
 * below 14, reflection calls FingerprintManager methods that take a user id, and removal reports
 * to the inner FingerprintRemoveHandler. Above 14, FingerprintManagerEx is called directly, and
 * removal reports to the callback built by initRemovalCallback. Every successful removal writes
 * the same child-mode settings, hides the cover view and pops the back stack.
 */
package com.huawei.kidsmode.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.hardware.fingerprint.FingerprintEx;
import com.huawei.android.hardware.fingerprint.FingerprintManagerEx;
import com.huawei.kidsmode.R;
import com.huawei.kidsmode.activity.ControlActivity;
import com.huawei.kidsmode.utils.EmuiApiUtils;
import com.huawei.kidsmode.utils.KidsFingerCommonUtil;
import com.huawei.kidsmode.utils.LockPatternUtils;
import com.huawei.kidsmode.utils.Logger;
import com.huawei.kidsmode.utils.ReflectionUtils;
import com.huawei.kidsmode.utils.ScreenUtils;

import java.lang.reflect.Method;

/**
 * Fragment Class showing the Fingerprint Manager UI.
 *
 */

public class FingerprintManageFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "FingerprintManageFragment";

    /**
     * Holds either a Fingerprint or a FingerprintEx, depending on which constructor ran, so
     * removeFingerprint casts it to the type of the API branch it takes.
     */
    private Object mFp; // fingerprint
    private int mFpId;
    /**
     * Resolved when the object is built and used for every rename, remove and settings write.
     */
    private int mUserId = LockPatternUtils.getInstance().getMyUserId();
    private TextView mFingerprintName;
    /**
     * Stays in place only when the no-argument constructor is used, because both other
     * constructors overwrite it.
     */
    private String mFpName = "abcd";
    private ImageView mFpExitView;
    private TextView mFpRenameButton;
    private TextView mFpDeleteButton;
    private AlertDialog mNameAlert;
    /**
     * Only the FingerprintEx constructor fills this, so it stays null when the Fingerprint
     * constructor or the no-argument constructor is used.
     */
    private Object mRemovalCallback = null;
    /**
     * Passed as the removal callback on the reflection branch, where the API level is at most 14.
     */
    private FingerprintRemoveHandler mRemoveHandler = new FingerprintRemoveHandler();
    private Resources mRes;
	/**
	 * Written as both the stored fingerprint id and the enabled status once a removal succeeds.
	 */
	private static final int CHILD_FP_ID     = 0;

    public FingerprintManageFragment()
    {

    }

    public FingerprintManageFragment(int fpid, Fingerprint finger, String fpName)
    {
        mFpId = fpid;
        mFp = finger;
        mFpName = fpName;
    }

    public FingerprintManageFragment(int fpid, FingerprintEx finger, String fpName)
    {
        mFpId = fpid;
        mFp = finger;
        mFpName = fpName;

        initRemovalCallback();
    }

    private void initRemovalCallback()
    {
        // The two success overloads do the same work, so the outcome does not depend on which one
        // the Ex manager calls; errors are ignored and the screen stays open.
        mRemovalCallback = new FingerprintManagerEx.RemovalCallback()
        {
            public void onRemovalError(FingerprintEx fp, int errMsgId, CharSequence errString)
            {
                // Do nothing
            }

            public void onRemovalSucceeded(FingerprintEx fingerprint)
            {
                // The settings are reset before the back stack is popped, so whatever screen
                // appears next reads the cleared values.
                KidsFingerCommonUtil.setFingerId(
                        "fp_children_mode_fp_id", CHILD_FP_ID, mUserId, getActivity());
                KidsFingerCommonUtil.setFingerstatus(
                        "fp_children_enabled", CHILD_FP_ID, mUserId, getActivity());
                updateLeftCoverView(false);
                getActivity().getFragmentManager().popBackStack();
            }

            public void onRemovalSucceeded(FingerprintEx fingerprint, int remaining)
            {
                KidsFingerCommonUtil.setFingerId(
                        "fp_children_mode_fp_id", CHILD_FP_ID, mUserId, getActivity());
                KidsFingerCommonUtil.setFingerstatus(
                        "fp_children_enabled", CHILD_FP_ID, mUserId, getActivity());
                updateLeftCoverView(false);
                getActivity().getFragmentManager().popBackStack();
            }
        };
    }

    /**
     * Pops this fragment and returns true, reporting that the back press was handled here.
     */
    public boolean onPressBackKey() {
        getActivity().getFragmentManager().popBackStack();
        return true;
    }

    /**
     * The cover is shown only when the activity is in landscape and isShow is true; every call in
     * this class passes false, so false && anything hides the cover.
     */
    private void updateLeftCoverView(boolean isShow) {
        boolean isVisiable = ScreenUtils.isLandscape(getActivity());
        setRightCoverViewVisiable(isVisiable && isShow);
    }

    private void setRightCoverViewVisiable(boolean isVisiable){
        Activity activity = getActivity();
        if(activity instanceof ControlActivity) {
            ((ControlActivity)activity).setCoverViewVisiable(isVisiable);
        } else {
            // Any host other than ControlActivity leaves the cover unchanged and only logs.
            Logger.e(TAG, "getActivity wrong" + activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because showDeleteDialog formats its message through mRes, so the dialog
        // relies on onCreate having run first.
        mRes = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.fingerprint_management, container, false);
        mFpExitView = fragmentView.findViewById(R.id.finger_fragment_exit);
        mFpRenameButton = fragmentView.findViewById(R.id.fp_rename_button);
        mFpDeleteButton = fragmentView.findViewById(R.id.fp_delete_button);

        mFpExitView.setOnClickListener(this);
        mFpRenameButton.setOnClickListener(this);
        mFpDeleteButton.setOnClickListener(this);

        mFingerprintName = fragmentView.findViewById(R.id.finger_name);
        // Shows the name given at construction; the rename dialog later replaces this text.
        mFingerprintName.setText(mFpName);

        return fragmentView;
    }

    /**
     * Handle onClick event
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.finger_fragment_exit:
                getFragmentManager().popBackStack();
                break;
            case R.id.fp_rename_button:
                showRenameDialog();
                break;
            case R.id.fp_delete_button:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A null fingerprint or a null callback is logged and the request is dropped, so nothing is
     * removed and no callback fires.
     */
    private void removeFingerprint(Object fp, Object removeCallback, int userId) {
        if (fp == null) {
            Logger.e(TAG, "invalid arguments, fp is null");
            return;
        }
        if (removeCallback == null) {
            Logger.e(TAG, "invalid arguments, removeCallback is null");
            return;
        }
        Logger.d(TAG, "execute removeFingerprint");

        if (EmuiApiUtils.getEmuiApiLevel() <= 14) {

            FingerprintManager fpm = KidsFingerCommonUtil.openFingerManager(getActivity());
            if (fpm == null) {
                Logger.e(TAG, "FingerprintManager is null");
                return;
            }

            // Looks up the remove overload that takes a Fingerprint, an int user id and a
            // FingerprintManager.RemovalCallback, and invokes it on the manager that
            // openFingerManager returned.
            Method method = ReflectionUtils.getMethod(FingerprintManager.class, "remove",
                new Class[]{Fingerprint.class, int.class, FingerprintManager.RemovalCallback.class});
            // The casts assume the caller chose the plain Fingerprint and FingerprintRemoveHandler
            // for this branch, as showDeleteDialog does.
            ReflectionUtils.invoke(method, fpm, (Fingerprint) fp, userId, (FingerprintManager.RemovalCallback)removeCallback);
        } else {
            FingerprintManagerEx fpm = new FingerprintManagerEx(getActivity());
            // If either object is not of the Ex type, nothing is removed and nothing is logged.
            if (fp instanceof FingerprintEx && removeCallback instanceof FingerprintManagerEx.RemovalCallback) {
                fpm.remove((FingerprintEx)fp, userId, (FingerprintManagerEx.RemovalCallback)removeCallback);
            }
        }
    }

    /**
     * Callback for the reflection branch; like the Ex callback, it resets the child-mode settings,
     * hides the cover and closes the screen when a removal succeeds.
     */
    private class FingerprintRemoveHandler extends FingerprintManager.RemovalCallback {
        @Override
        public void onRemovalError(Fingerprint fp, int errMsgId, CharSequence errString) {

        }

        @Override
        public void onRemovalSucceeded(Fingerprint fingerprint, int remaining) {
            KidsFingerCommonUtil.setFingerId(
                    "fp_children_mode_fp_id", CHILD_FP_ID, mUserId, getActivity());
            KidsFingerCommonUtil.setFingerstatus(
                    "fp_children_enabled", CHILD_FP_ID, mUserId, getActivity());
            updateLeftCoverView(false);
            getActivity().getFragmentManager().popBackStack();
        }

        public void onRemovalSucceeded(Fingerprint fingerprint) {
            KidsFingerCommonUtil.setFingerId(
                    "fp_children_mode_fp_id", CHILD_FP_ID, mUserId, getActivity());
            KidsFingerCommonUtil.setFingerstatus(
                    "fp_children_enabled", CHILD_FP_ID, mUserId, getActivity());
            updateLeftCoverView(false);
            getActivity().getFragmentManager().popBackStack();
        }
    }

    /**
     * A null name is rejected on both branches, but only after the manager has been obtained.
     */
    private void renameFingerprint(int fpId, String fpName, int userId) {
        if (EmuiApiUtils.getEmuiApiLevel() <= 14) {
            FingerprintManager fpm = KidsFingerCommonUtil.openFingerManager(getActivity());
            if (fpm == null) {
                Logger.e(TAG, "FingerprintManager is null");
                return;
            }

            if (fpName == null) {
                Logger.e(TAG, "null fingerprint name, rename request ignored.");
                return;
            }

            // Looks up rename(int fpId, int userId, String name) so that the rename can be sent
            // for mUserId.
            Method method = ReflectionUtils.getMethod(FingerprintManager.class, "rename",
                new Class[]{int.class, int.class, String.class});
            ReflectionUtils.invoke(method, fpm, fpId, userId, fpName);
        } else {
            FingerprintManagerEx fpm = new FingerprintManagerEx(getActivity());
            if (fpName == null) {
                Logger.e(TAG, "null fingerprint name, rename request ignored.");
                return;
            }

            fpm.rename(fpId, userId, fpName);
        }
    }

    private void showDeleteDialog(){
        String textTop = getResources().getString(R.string.delete);
        SpannableString spannableString = new SpannableString(textTop);
        // Colours the whole label red by spanning from 0 to textTop.length().
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, textTop.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The fingerprint name is put into the format string, so the message names the fingerprint
        // that will be deleted.
        builder.setMessage(String.format(mRes.getString(R.string.fp_delete_dialog_title), mFpName));
        builder.setPositiveButton(spannableString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.i(TAG, "mFpId = " + mFpId);
                // Uses the same level check as removeFingerprint, so each branch receives a
                // callback of the type it casts to.
                if (EmuiApiUtils.getEmuiApiLevel() <= 14) {
                    removeFingerprint(mFp, mRemoveHandler, mUserId);
                } else {
                    removeFingerprint(mFp, mRemovalCallback, mUserId);
                }
            }
        });
        builder.setNegativeButton(R.string.do_not, null);
        AlertDialog d = builder.show();
        // getButton only returns the button after show(), so the red colour has to be applied here
        // rather than on the builder.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED); //delete color :red
    }

    private void showRenameDialog(){
        final View renameView = LayoutInflater.from(getActivity())
                .inflate(R.layout.preference_dialog_edittext_fp_rename, null);
        TextView tv = renameView.findViewById(android.R.id.message);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
        final EditText ev = renameView.findViewById(android.R.id.edit);
        // The text is set before the watcher is attached, so the prefilled name does not trigger
        // afterTextChanged.
        ev.setText(mFpName);
        ev.setSelectAllOnFocus(true);
        ev.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.fp_rename_dialog_title);
        builder.setView(renameView);
        builder.setPositiveButton(R.string.fp_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed before it is stored, shown and sent, so "  Tom " becomes
                // "Tom".
                mFpName = ev.getText().toString().trim();
                mFingerprintName.setText(mFpName);
                Logger.i(TAG, "mFpName = " + mFpName);
                renameFingerprint(mFpId, mFpName, mUserId);
                updateLeftCoverView(false);
                // The screen closes right after the rename request, without waiting for a result.
                getActivity().getFragmentManager().popBackStack();
            }
        });
        builder.setNegativeButton(R.string.do_not, null);
        mNameAlert = builder.create();
        ev.addTextChangedListener(nameTextWatcher);
        // Forces the soft keyboard open when the dialog appears, so the selected name can be typed
        // over at once.
        mNameAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mNameAlert.show();
        // Turns OK off until the user edits the text, because getButton is usable only after
        // show().
        mNameAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Keeps OK enabled only while the trimmed text is non-empty, so a blank name cannot be
     * confirmed.
     */
    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This guard covers any text change that happens before the dialog has been created.
            if (mNameAlert != null) {
                Button b = mNameAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                // For example, "   " trims to length 0 and disables OK, while " a " trims to "a"
                // and enables it.
                if(s.toString().trim().length() == 0) {
                    b.setEnabled(false);
                } else {
                    b.setEnabled(true);
                }
            }
        }
    };
}
