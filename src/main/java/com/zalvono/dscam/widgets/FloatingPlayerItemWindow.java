/*
 * Builds a popup that starts with no rows. Each setData call appends one row with the given label,
 * click listener and check state, so two calls add two rows.
 */
package com.zalvono.dscam.widgets;

import android.app.Activity;
import android.view.View;

import com.zalvono.dscam.views.BottomMenuListItemView;

public class FloatingPlayerItemWindow extends BaseAnimaPopupWindow {

    public FloatingPlayerItemWindow(Activity activity) {
        super(activity);

    }

    public void setData(String strName, View.OnClickListener clickListener) {
        setData(strName,clickListener,false);
    }

    /**
     * Returns the new row so the caller can change its state later. The two-argument form always
     * adds the row unchecked.
     */
    public BottomMenuListItemView setData(String strName, View.OnClickListener clickListener, boolean isChecked) {
        BottomMenuListItemView listItem = addMenuListOption(strName);
        listItem.setOnClickListener(clickListener);
        listItem.setChecked(isChecked);
        return listItem;
    }
}
