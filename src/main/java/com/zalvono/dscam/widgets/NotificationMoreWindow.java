/*
 * Builds a two-item popup menu (read all and settings) on the fragment's activity and forwards
 * taps to an optional MenuClickListener. The constructor creates both items before attaching their
 * click handlers, so each handler can reach its item field. Each tap notifies the listener, if one
 * is set, and then dismisses the popup.
 */
package com.zalvono.dscam.widgets;

import androidx.fragment.app.Fragment;

import com.zalvono.dscam.R;
import com.zalvono.dscam.views.BottomMenuListItemView;

public class NotificationMoreWindow extends BaseAnimaPopupWindow {

    private BottomMenuListItemView mReadAll;
    private BottomMenuListItemView mSetting;
    private MenuClickListener mMenuClickListener;

    public NotificationMoreWindow(Fragment context) {
        super(context.getActivity());

        addMenuListOptions();
        initMenuItemListener();
    }

    public void setClickListener(MenuClickListener menuListener) {
        mMenuClickListener = menuListener;
    }

    /**
     * This can be called any time after construction, because the constructor always creates
     * mReadAll.
     */
    public void setReadAllEnabled(boolean enabled) {
        mReadAll.setEnabled(enabled);
    }

    private void addMenuListOptions() {
        mReadAll = addMenuListOption(R.string.action_read);
        mSetting = addMenuListOption(R.string.activity_setting_title);
    }

    private void initMenuItemListener() {
        mReadAll.setOnClickListener(v -> {
            if (mMenuClickListener != null) {
                mMenuClickListener.readAll();
            }
            dismiss();
        });

        mSetting.setOnClickListener(v -> {
            if (mMenuClickListener != null) {
                mMenuClickListener.gotoNotiSetting();
            }
            dismiss();
        });
    }

    public interface MenuClickListener {
        void readAll();
        void gotoNotiSetting();
    }
}
