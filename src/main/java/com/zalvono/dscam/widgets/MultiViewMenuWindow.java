/*
 * Builds the multi-view bottom menu: four icons pick a grid layout mode, and list rows offer edit
 * layout, download, info bar and fix aspect ratio. The constructor order matters: icons and rows
 * are created first, then listeners are attached only to the rows that exist, then download
 * visibility is set. Every tap dismisses the window and forwards to MenuClickListener when one is
 * set. Aspect ratio state is saved in MultiViewSharedPreference, while the info bar state comes in
 * through setData.
 */
package com.zalvono.dscam.widgets;

import android.app.Activity;
import android.view.View;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.preferences.MultiViewSharedPreference;
import com.zalvono.dscam.views.BottomMenuIconItemView;
import com.zalvono.dscam.views.BottomMenuListItemView;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

public class MultiViewMenuWindow extends BaseAnimaPopupWindow {
    public interface MenuClickListener {
        void onOptionLayoutModeClicked(int layoutMode);
        void onOptionSelectClicked();
        void onOptionDownloadClicked(View view);
        void onOptionInfoBarClicked(boolean showInfoBar);
        void onOptionFixAspectRatioClicked(boolean fixAspectRatio);
    }

    private MenuClickListener mMenuClickListener;

    // Icon option
    private BottomMenuIconItemView mIconOption1x2;
    private BottomMenuIconItemView mIconOption1x3;
    private BottomMenuIconItemView mIconOption2x2;
    private BottomMenuIconItemView mIconOption2x3;

    // List option
    private BottomMenuListItemView mOptionSelect;
    private BottomMenuListItemView optionDownload;
    private BottomMenuListItemView mOptionInfoBar;
    private BottomMenuListItemView mOptionFixAspectRatio;

    /**
     * With hasCamera false, the edit layout and download rows are never created and stay null. The
     * null checks further down depend on this.
     */
    public MultiViewMenuWindow(Activity context, boolean hasCamera) {
        super(context);

        addMenuIconOptions();
        addMenuListOptions(hasCamera);
        initMenuItemListener();
        updateVisibility();
    }

    /**
     * Marks the icon for layoutMode. A mode other than 2, 3, 4 or 6 leaves all icons unpressed.
     */
    public void setData(int layoutMode, boolean showInfoBar) {
        setCurrLayoutMode(layoutMode);

        //info bar
        mOptionInfoBar.setChecked(showInfoBar);
    }

    public void setClickListener(MenuClickListener menuListener) {
        mMenuClickListener = menuListener;
    }

    private void addMenuIconOptions() {
        // Each layout mode is the cell count of its grid: 1x2 gives 2, 1x3 gives 3, 2x2 gives 4
        // and 2x3 gives 6.
        mIconOption1x2 = addMenuIconOption(R.drawable.bt_sheet_1x2, "1 x 2", -1, (v) -> {
            onLayoutModeClicked(2);
        });

        mIconOption1x3 = addMenuIconOption(R.drawable.bt_sheet_1x3, "1 x 3", -1, (v) -> {
            onLayoutModeClicked(3);
        });

        mIconOption2x2 = addMenuIconOption(R.drawable.bt_sheet_2x2, "2 x 2", -1, (v) -> {
            onLayoutModeClicked(4);
        });

        mIconOption2x3 = addMenuIconOption(R.drawable.bt_sheet_3x2, "2 x 3", -1, (v) -> {
            onLayoutModeClicked(6);
        });
    }

    private void addMenuListOptions(boolean hasCamera) {
        if (hasCamera) {
            mOptionSelect = addMenuListOption(R.string.str_edit_layout);

            // The download row needs both cameras and package support, and updateVisibility may
            // still hide it.
            if( SVSPkgVersionUtils.INSTANCE.isSupportRecordingRangeDownload()) {
                optionDownload = addMenuListOption(R.string.str_download);
            }
        }

        //show info bar
        mOptionInfoBar = addMenuListOption(R.string.info_bar);

        //Fix Aspect Ratio
        mOptionFixAspectRatio = addMenuListOption(R.string.fix_aspect_ratio);
        // The checked state is read once at construction, so it shows the last saved toggle.
        mOptionFixAspectRatio.setChecked(MultiViewSharedPreference.getInstance().getIsFixAspectRatio());
    }

    private void setCurrLayoutMode(int layoutMode) {
        // Clearing every icon first leaves at most one pressed. For example, mode 4 leaves only
        // 2x2 pressed.
        setIconOptionUnpress();

        switch (layoutMode) {
            case 2:
                mIconOption1x2.setIcon(R.drawable.bt_sheet_1x2_press);
                break;
            case 3:
                mIconOption1x3.setIcon(R.drawable.bt_sheet_1x3_press);
                break;
            case 4:
                mIconOption2x2.setIcon(R.drawable.bt_sheet_2x2_press);
                break;
            case 6:
                mIconOption2x3.setIcon(R.drawable.bt_sheet_3x2_press);
                break;
        }
    }

    private void setIconOptionUnpress() {
        mIconOption1x2.setIcon(R.drawable.bt_sheet_1x2);
        mIconOption1x3.setIcon(R.drawable.bt_sheet_1x3);
        mIconOption2x2.setIcon(R.drawable.bt_sheet_2x2);
        mIconOption2x3.setIcon(R.drawable.bt_sheet_3x2);
    }

    private void initMenuItemListener() {
        // Both rows exist only when hasCamera was true, so each listener is attached only if its
        // row is present.
        if (mOptionSelect != null) {
            mOptionSelect.setOnClickListener((v) -> {

                dismiss();

                if (mMenuClickListener != null) {
                    mMenuClickListener.onOptionSelectClicked();
                }
            });
        }

        if (optionDownload != null) {
            optionDownload.setOnClickListener((v) -> {

                dismiss();

                if (mMenuClickListener != null) {
                    mMenuClickListener.onOptionDownloadClicked(v);
                }
            });
        }

        mOptionInfoBar.setOnClickListener((v) -> {
            // The new state is the inverse of the row's current state. Unlike aspect ratio, it is
            // not saved here; the caller receives it instead.
            boolean checked = !mOptionInfoBar.isChecked();
            mOptionInfoBar.setChecked(checked);

            dismiss();

            if (mMenuClickListener != null) {
                mMenuClickListener.onOptionInfoBarClicked(checked);
            }
        });

        mOptionFixAspectRatio.setOnClickListener((v) -> {
            boolean checked = !mOptionFixAspectRatio.isChecked();
            // The preference is saved before the listener runs, so a listener that reads it sees
            // the new value.
            MultiViewSharedPreference.getInstance().setIsFixAspectRatio(checked);
            mOptionFixAspectRatio.setChecked(checked);

            dismiss();

            if (mMenuClickListener != null){
                mMenuClickListener.onOptionFixAspectRatioClicked(checked);
            }
        });
    }

    /**
     * The pressed icon is updated before dismissing, so this window already shows the chosen mode
     * if it opens again.
     */
    private void onLayoutModeClicked(int layoutMode) {
        setCurrLayoutMode(layoutMode);
        dismiss();

        if (mMenuClickListener != null) mMenuClickListener.onOptionLayoutModeClicked(layoutMode);
    }
    /**
     * Hides the download row when the user privilege disallows recording download, and does
     * nothing when the row was never created. This runs only from the constructor, so later
     * privilege changes are not reflected.
     */
    private void updateVisibility() {
        setVisibility(optionDownload, getDownloadRecordCap());
    }

    private void setVisibility(View v, boolean blShow){
        if (v != null) {
            v.setVisibility(blShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean getDownloadRecordCap(){
        return BCPrivilegeManager.getUserPrivilege().getAllowDownloadRec();
    }
}
