/*
 * Grid version of the camera list: it builds the list without server headers, turns off long
 * click, and binds each row's thumbnail, recording mark, name, host, status line and event line.
 * Its view holder maps statuses to grid icons and shows the split view only with the schedule
 * line.
 */
package com.zalvono.dscam.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.define.CamDefine;

public class CameraGridAdapter extends CameraBaseAdapter {

    private final SwipeListView mView;

    public CameraGridAdapter(final RecyclerViewSwipeManager manager, SwipeListView listView, final CallbackListener listener) {
        super(manager, listView, listener);
        mView = listView;
        // Long clicks are turned off for grid rows.
        mSupportLongClick = false;
    }

    @Override
    public SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter adapter, View itemView, int viewID) {
        // The grid layout is used whatever viewID is passed.
        return new CameraGridViewHolder(this, itemView, R.layout.item_camera_grid);
    }

    @Override
    public void onBindViewHolder(@NonNull SwipeableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Since the grid list has no headers, each position holds a camera model.
        final CamModel camModel = (CamModel) mListModel.get(position);
        final CameraGridViewHolder cameraHolder = (CameraGridViewHolder) holder;

        cameraHolder.updateThumbnail(camModel);
        cameraHolder.updateCameraRecStatus(camModel.isRecording());
        cameraHolder.setCameraName(camModel.getName());
        cameraHolder.setCameraHost(camModel);
        //---------- updateUI ----------
        cameraHolder.updateCamStatus(camModel);
        cameraHolder.updateRecEvent(camModel);
    }

    @Override
    public void initialListModel() {
        // Passing false adds no headers, so mHeaderCount becomes 0.
        updateListModel(false);
    }

    public class CameraGridViewHolder extends CameraViewHolder {
        protected ConstraintLayout mGridView;
        protected View mBottomBorder;
        protected View mSplit;

        CameraGridViewHolder(SwipeListAdapter adapter, View itemView, int layoutID) {
            super(adapter, itemView, layoutID);
        }

        @Override
        protected void initView(View expandView) {
            super.initView(expandView);
            // These views are looked up from itemView rather than from the inflated layout passed
            // in.
            mGridView = (ConstraintLayout) itemView.findViewById(R.id.camera_grid_view_layout);
            mBottomBorder = itemView.findViewById(R.id.bottom_border);
            mSplit = itemView.findViewById(R.id.split);
        }

        @Override
        int getCameraIconResId(CamDefine.LegacyCamStatus camStatus) {
            switch (camStatus) {
                case NORMAL:
                case UNSUPPORT_MPEG4:
                    return R.drawable.icon_disable_wl;
                case DISABLED:
                    return R.drawable.icon_disable_camera_wl;
                case DISCONNECTED:
                    return R.drawable.icon_camera_disconnect_wl;
                default:
                    return R.drawable.icon_error_camera_wl;
            }
        }

        @Override
        int getCameraIconResId(CamModel camModel){
            switch (camModel.getCamStatus()) {
                case HOST_FAILED:
                case UNAUTHORIZED:
                case RTSP_ERROR:
                case GET_NO_VIDEO:
                    return R.drawable.icon_camera_disconnect_wl;
                default:
                    return getCameraIconResId(camModel.getStatus());
            }
        }

        @Override
        protected void showSynoCamWarning(int resID) {
            // The split is hidden while the warning replaces the schedule line.
            mSplit.setVisibility(View.GONE);
            super.showSynoCamWarning(resID);
        }

        @Override
        protected void showScheduleMsg(CamModel camModel) {
            // The split is shown again whenever the schedule line is shown.
            mSplit.setVisibility(View.VISIBLE);
            super.showScheduleMsg(camModel);
        }
    }
}
