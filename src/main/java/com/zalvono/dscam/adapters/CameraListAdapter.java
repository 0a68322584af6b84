/*
 * Shows camera rows and section headers in a swipeable list, and builds each camera row's
 * right-side swipe buttons from the camera's state and the user's privileges. onBindViewHolder
 * chooses header or camera binding by the model's isHeader flag. prepareOptionRightKeys decides
 * which buttons a row offers, and addOptionRightKey drops those the user may not use.
 * bindOptionButton gives each button its label, color and click action. The action either calls a
 * base-adapter operation (edit, delete, info, enable or disable) or opens an edit screen with the
 * camera's host-side id, and it always ends by closing every open swipe.
 */
package com.zalvono.dscam.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.cameraedit.CamActivateActivity;
import com.zalvono.dscam.cameraedit.CamAuthActivity;
import com.zalvono.dscam.cameraedit.CamEditConnectionActivity;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

public class CameraListAdapter extends CameraBaseAdapter {

    /**
     * Each constant pairs a background color resource with a label string resource, both read by
     * bindOptionButtonUIBehavior. DISABLE and THIRD_PARTY_DISABLE share the same label and click
     * action but use different colors.
     */
    public enum SwipeOptionButton {
        INFO    (R.color.LC7, R.string.information),
        EDIT_CONN   (R.color.LC103, R.string.str_network_connection),
        EDIT(R.color.LC102, R.string.str_edit),
        ACTIVATE   (R.color.LC102, R.string.activate_all_cameras),
        AUTHENTICATE   (R.color.LC102, R.string.authenticate),
        ENABLE  (R.color.LC102, R.string.str_enable),
        DISABLE (R.color.LC102, R.string.str_disable),
        THIRD_PARTY_DISABLE (R.color.LC104, R.string.str_disable),
        DELETE  (R.color.LC104, R.string.delete);

        private final int stringRes;
        private final int colorRes;

        SwipeOptionButton(@ColorRes int colorRes, @StringRes int stringRes) {
            this.colorRes = colorRes;
            this.stringRes = stringRes;
        }

        public int getColor() {
            return colorRes;
        }

        public int getStringRes() {
            return stringRes;
        }
    }

    public CameraListAdapter(RecyclerViewSwipeManager swipeManager, SwipeListView listView, CallbackListener callback) {
        super(swipeManager, listView, callback);
    }

    @Override
    public SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter swipeListAdapter, View itemView, int layoutID) {
        // Every camera row uses the camera-list layout, whatever layoutID is passed in.
        return new CameraListViewHolder(this, itemView, R.layout.item_camera_list);
    }

    @Override
    public SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int headerResID) {
        // The layout is inflated without attaching it so the RecyclerView can attach it. The cast
        // requires the header layout's root to be a FrameLayout, or a ClassCastException is
        // thrown.
        FrameLayout headerView = (FrameLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_list_header, parent, false);
        return new SwipeHeaderViewHolder(this, headerView);
    }

    @Override
    public SwipeableViewHolder createHeaderWithView(View headerView) {
        return new SwipeHeaderViewHolder(this, headerView);
    }

    @Override
    public void onBindViewHolder(SwipeListAdapter.SwipeableViewHolder holder, int position) {
        // The base binding runs first. Every entry of mListModel must be a CamModel, and every
        // non-header holder must be a CameraListViewHolder, or the casts fail.
        super.onBindViewHolder(holder, position);

        CamModel camModel = (CamModel)mListModel.get(position);
        if(camModel.isHeader()) {
            bindHeader(holder, camModel);
        } else {
            bindCamItem((CameraListViewHolder) holder, camModel);
        }
    }

    protected void bindCamItem(final CameraListViewHolder holder, CamModel camModel) {
        holder.setCameraName(camModel.getName());
        holder.setCameraHost(camModel);
        holder.updateThumbnail(camModel);
        holder.updateCameraRecStatus(camModel.isRecording());
        holder.updateRecEvent(camModel);
        holder.updateCamStatus(camModel);
        // Closing the swipe last means a recycled holder that was left swiped open for another
        // camera shows up closed.
        holder.closeSwipe();
    }

    @Override
    public void bindOptionButton(final SwipeListAdapter.SwipeableViewHolder holder, final SwipeOptionView btn, Enum key) {
        super.bindOptionButton(holder, btn, key);
        SwipeOptionButton btnKey = (SwipeOptionButton) key;
        // When there is no holder or it has no right-side options, the button is left without a
        // label, color or listener.
        if(holder == null || holder.getOptionRightViewList().size() <= 0){
            return;
        }

        bindOptionButtonUIBehavior(btn, btnKey, view -> {
            // The camera is read from the holder when the button is tapped, not when it is bound,
            // so the action applies to the camera the row shows at tap time.
            CamModel camModel = (CamModel) holder.getSwipeable();

            switch (btnKey) {
                case EDIT:
                    ((CameraBaseAdapter.CameraViewHolder)holder).onMoreClick(camModel);
                    break;
                case DELETE:
                    deleteCamera(camModel);
                    break;
                case INFO:
                    showCamInfo(camModel);
                    break;
                case DISABLE:
                case THIRD_PARTY_DISABLE:
                    setCameraEnabled(camModel, false);
                    break;
                case ENABLE:
                    setCameraEnabled(camModel, true);
                    break;
                case AUTHENTICATE:
                    goTo(holder.getContext(), camModel.getCamIdOnHost(), CamAuthActivity.class);
                    break;
                case ACTIVATE:
                    goTo(holder.getContext(), camModel.getCamIdOnHost(), CamActivateActivity.class);
                    break;
                case EDIT_CONN:
                    goTo(holder.getContext(), camModel.getCamIdOnHost(), CamEditConnectionActivity.class);
                    break;
            }
            // Runs after every key, including any key not listed in the switch.
            closeAllSwipe();
        });
    }

    private void bindOptionButtonUIBehavior(SwipeListAdapter.SwipeOptionView btn, SwipeOptionButton btnKey, View.OnClickListener clickListener) {
        if(btn == null){
            return;
        }

        btn.setText(SVSStringUtilsKt.str(btnKey.getStringRes(), btn.getContext()));
        // Labels too long for the button are cut off with an ellipsis at the end.
        btn.setTextEllipStyle(TextUtils.TruncateAt.END, 3);
        btn.setBackgroundColor(SynoUtils.getColor(btnKey.getColor()));

        btn.setOnClickListener(clickListener);
    }

    private void goTo(Context context, int camId, Class<?> aClass){
        Intent intentTo = new Intent(context, aClass);
        // The target activity receives the camera's host-side id as an int extra under the key
        // camId.
        intentTo.putExtra("camId", camId);
        SynoUtils.startActivityWithFlag(getTagName(), context, intentTo);
    }

    public class CameraListViewHolder extends CameraBaseAdapter.CameraViewHolder {

        public CameraListViewHolder(SwipeListAdapter swipeListAdapter, View itemView, int layoutID) {
            super(swipeListAdapter, itemView, layoutID);
        }

        @Override
        protected void initView(View itemView) {
            super.initView(itemView);
        }

        @Override
        protected void prepareOptionRightKeys() {
            super.prepareOptionRightKeys();

            if(isHeader()) {    // avoid executing the following code
                return;
            }

            final CamModel camModel = (CamModel) getSwipeable();

            addOptionRightKey(SwipeOptionButton.INFO);

            if (camModel.isSynoCam()) {
                // The inactivated check uses the newer CamStatus value, while the switch below
                // uses the legacy status.
                if (camModel.getCamStatus() == CamDefine.CamStatus.INACTIVATED) {
                    addOptionRightKey(SwipeOptionButton.ACTIVATE);
                    if (!camModel.isDeleting()) {
                        addOptionRightKey(SwipeOptionButton.DELETE);
                    }
                } else {
                    switch (camModel.getStatus()) {
                        case NORMAL:
                            addOptionRightKey(SwipeOptionButton.EDIT);
                            break;
                        case DISCONNECTED:
                            addOptionRightKey(SwipeOptionButton.EDIT_CONN);
                            addOptionRightKey(SwipeOptionButton.DISABLE);
                            break;
                        case DISABLED:
                            addOptionRightKey(SwipeOptionButton.ENABLE);
                            break;
                        case UNAUTHORIZED:
                            addOptionRightKey(SwipeOptionButton.AUTHENTICATE);
                            break;
                        default:
                            break;
                    }
                    // DELETE is offered for every legacy status except NORMAL, and only while no
                    // deletion is already running.
                    if (camModel.getStatus() != CamDefine.LegacyCamStatus.NORMAL) {
                        if (!camModel.isDeleting()) {
                            addOptionRightKey(SwipeOptionButton.DELETE);
                        }
                    }
                }
            } else if (SynoUtils.isCameraEditable(camModel)) {
                // third-party cam
                if (camModel.getStatus() == CamDefine.LegacyCamStatus.DISABLED) {
                    addOptionRightKey(SwipeOptionButton.ENABLE);
                } else {
                    addOptionRightKey(SwipeOptionButton.THIRD_PARTY_DISABLE);
                }
            }
        }

        /**
         * Adds the key only if the user's privileges allow it
         */
        @Override
        protected void addOptionRightKey(Enum optionRightKey) {
            // INFO is always added. DELETE needs the add/delete privilege, and every other key
            // needs the edit privilege. Privileges are read again on each call. The key must be a
            // SwipeOptionButton, or the cast fails.
            switch ((SwipeOptionButton) optionRightKey) {
                case DELETE:
                    if (BCPrivilegeManager.getUserPrivilege().getAllowCameraAddDelete()) {
                        super.addOptionRightKey(optionRightKey);
                    }
                    break;
                case INFO:
                    super.addOptionRightKey(optionRightKey);
                    break;
                default:
                    if (BCPrivilegeManager.getUserPrivilege().getAllowCameraEdit()) {
                        super.addOptionRightKey(optionRightKey);
                    }
                    break;
            }
        }

        @Override
        int getCameraIconResId(CamDefine.LegacyCamStatus status) {
            // UNSUPPORT_MPEG4 shares the normal icon. Any status not listed here gets the error
            // icon.
            switch (status) {
                case NORMAL:
                case UNSUPPORT_MPEG4:
                    return R.drawable.icon_camera_empty;
                case DISCONNECTED:
                    return R.drawable.icon_camera_disconnect;
                case DISABLED:
                    return R.drawable.icon_camera_disable;
                default:
                    return R.drawable.icon_camera_error;
            }
        }

        @Override
        int getCameraIconResId(@NonNull CamModel camModel) {
            // These four CamStatus values show the disconnect icon whatever the legacy status
            // says. Otherwise the legacy mapping decides, so a camera with legacy status DISABLED
            // and no listed CamStatus gets the disable icon.
            switch (camModel.getCamStatus()) {
                case HOST_FAILED:
                case UNAUTHORIZED:
                case RTSP_ERROR:
                case GET_NO_VIDEO:
                    return R.drawable.icon_camera_disconnect;
                default:
                    return getCameraIconResId(camModel.getStatus());
            }
        }
    }
}
