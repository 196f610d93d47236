/*
 * Shows the privacy statement of the parental-control area; opened from the privacy row of the
 * about screen, which puts it on the back stack so back returns there.
 */
package com.huawei.kidsmode.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.kidsmode.R;

public class PrivacyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_fragment, container, false);
    }
}
