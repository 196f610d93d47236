/*
 * Adapter of the app grids: each cell shows the app's icon and label and a check box whose state
 * follows the item's select flag. A change of the box is reported to the AppCheckedListener, which
 * keeps the flag.
 */
package com.huawei.kidsmode.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.AppDispData;
import com.huawei.kidsmode.data.AppRestrictListGridItemData;

import java.util.List;

public class AppRestrictListArrayAdapter extends ArrayAdapter<AppRestrictListGridItemData> {
    private final int mLayout;

    private final List<AppRestrictListGridItemData> mDatas;

    private AppCheckedListener mAppCheckedListener;

    public AppRestrictListArrayAdapter(Context context, int layout, List<AppRestrictListGridItemData> datas) {
        super(context, layout, datas);
        mLayout = layout;
        mDatas = datas;
    }

    public void setAppCheckedListener(AppCheckedListener listener) {
        mAppCheckedListener = listener;
    }

    /**
     * Shows the given items. The list the adapter already holds only needs a redraw: clearing it
     * first would empty the list that is then copied.
     */
    public void refresh(List<AppRestrictListGridItemData> datas) {
        if (datas != mDatas) {
            setNotifyOnChange(false);
            clear();
            addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        final AppRestrictListGridItemData item = getItem(position);
        AppDispData app = item.getAppDispData();
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(R.id.app_label)).setText(app.getLabel());
        CheckBox checkBox = view.findViewById(R.id.app_mark_icon);
        // The recycled box may still report to the item it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mAppCheckedListener != null) {
                    mAppCheckedListener.onCheckedChanged(isChecked, item);
                }
            }
        });
        return view;
    }

    /**
     * Told of every change of a cell's check box.
     */
    public interface AppCheckedListener {
        void onCheckedChanged(boolean isChecked, AppRestrictListGridItemData info);
    }
}
