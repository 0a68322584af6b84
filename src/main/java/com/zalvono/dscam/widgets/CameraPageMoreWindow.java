/*
 * Builds a popup menu with two rows, switch layout style and reorder camera list, added as soon as
 * the window is constructed. Each row forwards its tap to the MenuClickListener given through
 * setClickListener. Taps before a listener is set do nothing. The lambdas return Unit.INSTANCE
 * because addMenuListOption takes a Kotlin function that returns Unit.
 */
package com.zalvono.dscam.widgets;

import androidx.fragment.app.Fragment;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuListItemView;

import kotlin.Unit;

public class CameraPageMoreWindow extends BaseAnimaPopupWindow {

    public interface MenuClickListener {
        void onSwitchLayout();
        void onReOrderClicked();
    }

    private BottomMenuListItemView mSwitchLayout;
    private BottomMenuListItemView mReOrder;
    private MenuClickListener mMenuClickListener;

    public CameraPageMoreWindow(Fragment fragment) {
        // The fragment must be attached, since getActivity returns null otherwise and that null
        // goes straight to the base window.
        super(fragment.getActivity());

        addMenuListOptions();
    }

    public void setClickListener(MenuClickListener menuListener) {
        mMenuClickListener = menuListener;
    }

    private void addMenuListOptions() {
        mSwitchLayout = addMenuListOption(R.string.camera_switch_layout_style,(view) -> {
            // The listener is read at tap time, so setClickListener can be called after
            // construction.
            if (mMenuClickListener != null) {
                mMenuClickListener.onSwitchLayout();
            }
            return Unit.INSTANCE;
        });

        mReOrder = addMenuListOption(R.string.reorder_camera_list,(view) -> {
            if (mMenuClickListener != null) {
                mMenuClickListener.onReOrderClicked();
            }
            return Unit.INSTANCE;
        });
    }
}
