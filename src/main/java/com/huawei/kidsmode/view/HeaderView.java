/*
 * The header of ControlActivity: the screen's title and two edit controls that a screen shows or
 * hides.
 */
package com.huawei.kidsmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.kidsmode.R;

public class HeaderView extends LinearLayout {
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateHeaderEditVisiable(boolean isEditVisiable, boolean isDoneVisiable) {
        findViewById(R.id.header_edit).setVisibility(isEditVisiable ? View.VISIBLE : View.GONE);
        findViewById(R.id.header_done).setVisibility(isDoneVisiable ? View.VISIBLE : View.GONE);
    }

    public void updateHeaderTitle(int resId) {
        ((TextView) findViewById(R.id.header_title)).setText(resId);
    }
}
