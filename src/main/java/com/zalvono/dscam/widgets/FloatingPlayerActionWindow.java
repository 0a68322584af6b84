/*
 * Builds a popup with Enable and Disable rows, created in the constructor so setData can be called
 * right after construction. setData attaches a caller-supplied click listener to each row.
 * setDisableVisibility shows or hides only the Disable row.
 */
package com.zalvono.dscam.widgets;

import android.app.Activity;
import android.view.View;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuListItemView;

public class FloatingPlayerActionWindow extends BaseAnimaPopupWindow {


    private BottomMenuListItemView mEnable;
    private BottomMenuListItemView mDisable;

    public FloatingPlayerActionWindow(Activity activity) {
        super(activity);

        addMenuListOptions();
    }

    private void addMenuListOptions() {
        mEnable = addMenuListOption(R.string.str_enable);
        mDisable = addMenuListOption(R.string.str_disable);
    }

    /**
     * Replaces any listener already on either row. A null argument leaves that row with no click
     * handling.
     */
    public void setData(View.OnClickListener enableCb, View.OnClickListener disableCb){
        mEnable.setOnClickListener(enableCb);
        mDisable.setOnClickListener(disableCb);
    }

    /**
     * Takes a View visibility constant such as View.GONE and passes it straight to the Disable
     * row.
     */
    public void setDisableVisibility(int visibility){
        mDisable.setVisibility(visibility);
    }
}
