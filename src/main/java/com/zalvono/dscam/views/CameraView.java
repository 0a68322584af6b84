/*
 * Shows the camera list either as a swipeable list or as a multi-column grid, and remembers the
 * chosen mode in preferences. Both views and both adapters are built up front in the constructor,
 * and mAdapter and the visible view point at whichever mode is active. The shared CameraController
 * gets the fragment, this view and the active adapter. It loads data on refresh and is handed the
 * new adapter after each switch. Tapping an item plays that camera in the floating player when the
 * user has the live-view privilege; otherwise a dialog is shown.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.CameraBaseAdapter;
import com.zalvono.dscam.adapters.CameraGridAdapter;
import com.zalvono.dscam.adapters.CameraListAdapter;
import com.zalvono.dscam.camera.CameraController;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.FloatingPlayerManager;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.ui.StickyHeaderDecorator;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

import java.util.Date;

public class CameraView extends BaseListView {

    private static final String TAG = CameraView.class.getName();
    /**
     * A single shared controller instance; this view only feeds it the active adapter and asks it
     * to load.
     */
    private final CameraController mController = CameraController.getInstance();

    CameraListAdapter mListAdapter;
    CameraGridAdapter mGridAdapter;

    /**
     * Starts true but is overwritten from preferences in init before either view is built.
     */
    protected boolean mIsGrid = true;
    private SwipeListView mDataListView;
    private CameraGridView mDataGridView;

    public CameraView(Context context) {
        super(context);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected CharSequence getEmptyStyleText() {
        return SVSStringUtilsKt.str(R.string.str_no_cameras, getContext());
    }

    @Override
    protected int getEmptyStyleImgId() {
        return R.drawable.icon_cam_list_empty;
    }

    @Override
    public void onRefresh() {
        this.setSearchResultLayoutVisibility(false);
        mController.load(false);
    }

    @Override
    protected View getListView() {
        if (this.mIsGrid) {
            return this.mDataGridView;
        }

        return this.mDataListView;
    }

    @Override
    public boolean isEmpty() {
        // Empty when no adapter has been chosen yet or when the active adapter reports zero or
        // fewer items.
        return this.mAdapter == null || this.mAdapter.getListItemCount() <= 0;
    }

    public boolean isGrid() {
        return this.mIsGrid;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The search-result cancel button drops the filter and reloads through the controller.
        this.mBtnSearchResultCancel.setOnClickListener(v -> mController.clearFilterAndRefresh());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window resets the page to the busy state.
        updatePageView(BaseListView.PAGE_STATE.BUSY);
    }

    /**
     * The controller is given the fragment and this view before the adapter. mAdapter was already
     * chosen by init, so it matches the stored list or grid mode.
     */
    @Override
    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);
        mController.setFragment(fragment);
        mController.setListView(this);
        mController.setAdapter((CameraBaseAdapter) mAdapter);
    }

    /**
     * Both views are built even though only one is shown, so a later switch only swaps views and
     * adapters. mAdapter has to be picked after both init methods, because the adapters are null
     * until then.
     */
    private void init() {
        this.mIsGrid = PrefUtils.isCameraGridView();

        this.initListView();
        this.initGridView();

        this.mAdapter = this.mIsGrid ? mGridAdapter : mListAdapter;
    }

    /**
     * In the list, the adapter is wrapped by the swipe manager before being set, while the sticky
     * header decorator reads headers from the unwrapped adapter. attachRecyclerView comes last,
     * after the adapter and the animator are in place.
     */
    private void initListView() {
        SynoRecyclerViewSwipeManager swipeMgr = new SynoRecyclerViewSwipeManager();
        this.mDataListView = new SwipeListView(this.getContext());
        mListAdapter = new CameraListAdapter(swipeMgr, this.mDataListView, (vh, itemPosition) -> {
            // The swipeable payload of a list item is cast back to CamModel and played with a null
            // timestamp.
            CamModel camModel = (CamModel) vh.getSwipeable();
            playCamModel(camModel, null);
        });
        this.mListAdapter.setListView(this);
        swipeMgr.setOnItemSwipeEventListener(this.getSwipeListener());
        this.mDataListView.setAdapter(swipeMgr.createWrappedAdapter(mListAdapter));
        this.mDataListView.setItemAnimator(new SwipeDismissItemAnimator());
        //add sticky header
        StickyHeaderDecorator stickyHeaderDecorator = new StickyHeaderDecorator(mDataListView, this.mListAdapter.getHeaderInterface());
        this.mDataListView.addItemDecoration(stickyHeaderDecorator);
        swipeMgr.attachRecyclerView(this.mDataListView);
    }

    /**
     * The grid gives its adapter a swipe manager, but unlike the list it sets the adapter
     * unwrapped and never attaches the manager to the view.
     */
    private void initGridView() {
        SynoRecyclerViewSwipeManager swipeMgr = new SynoRecyclerViewSwipeManager();
        this.mDataGridView = new CameraGridView(this.getContext());
        this.mGridAdapter = new CameraGridAdapter(swipeMgr, this.mDataGridView, (vh, itemPosition) -> {
            CamModel camModel = (CamModel) vh.getSwipeable();
            playCamModel(camModel, null);
        });
        this.mGridAdapter.setListView(this);
        this.mDataGridView.setAdapter(this.mGridAdapter);
    }

    /**
     * The mode is flipped first, so every ternary that follows reads the new mode. For example,
     * going from grid to list removes the grid view, adds the list view and makes the list adapter
     * active. The preference is written at once, so the next construction starts in the new mode.
     */
    public void switchListGrid() {
        this.mIsGrid = !this.mIsGrid;

        PrefUtils.setCameraGridView(this.mIsGrid);

        mFrameLayout.removeView(this.mIsGrid ? mDataListView : mDataGridView);
        mFrameLayout.addView(this.mIsGrid ? mDataGridView : mDataListView);

        this.mAdapter = this.mIsGrid ? mGridAdapter : mListAdapter;
        this.mListView = this.mIsGrid ? mDataGridView : mDataListView;

        // Recomputes the columns on entering grid mode, since the grid may not have received
        // orientation changes while it was out of the layout.
        if (this.mIsGrid) {
            mDataGridView.updateLayoutColumn();
        }

        // The controller must have the new adapter before updateCameraList, so that the list
        // refills the view now on screen.
        mController.setAdapter((CameraBaseAdapter) mAdapter);
        mController.updateCameraList();
    }

    /**
     * Only the list adapter is asked to close swipes; in grid mode this does nothing.
     */
    public void closeAllSwipe() {
        if (!this.mIsGrid) {
            mListAdapter.closeAllSwipe();
        }
    }

    /**
     * Without the LIVEVIEW privilege, only a dialog with an OK button is shown and nothing plays.
     */
    public void playCamModel(CamModel camModel, Date timestamp) {
        if (!camModel.hasPrivilege(CamDefine.CamPrivilege.LIVEVIEW)) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.no_privilege_watch_liveview)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        } else {
            FloatingPlayerManager.INSTANCE.play(camModel, timestamp, null);
        }
    }
}
