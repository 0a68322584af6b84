/*
 * Builds the camera list shown in a swipeable recycler view and supplies the row behavior shared
 * by concrete camera adapters. updateListModel rebuilds mListModel from CameraDataManager,
 * grouping cameras by recording server, optionally putting a header model before each group, and
 * ordering each group by the saved preference order before appending the remaining cameras by
 * name. CameraViewHolder inflates a subclass-chosen layout into the swipe container and binds
 * snapshot, name, host, recording, event and status views. Its more button opens a popup whose
 * callbacks lead back to setCameraEnabled, showCamInfo and deleteCamera, and deletion ends in
 * onCamDeleted.
 */
package com.zalvono.dscam.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewKt;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.camera.CamInfoActivity;
import com.zalvono.dscam.camera.CameraController;
import com.zalvono.dscam.fragments.CameraFragment;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.models.CameraListModel;
import com.zalvono.dscam.preferences.CameraSharedPreference;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.dscam.widgets.CameraMoreWindow;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;

abstract public class CameraBaseAdapter extends SwipeListAdapter implements CameraController.CamDeleteListener {

    /**
     * Header models keyed by recording server ID, created lazily and kept across rebuilds so each
     * server reuses the same header object every time the list is rebuilt.
     */
    private HashMap<Integer, CamModel> headerMap = null;
    private static final int MAX_CAM_SNAPSHOT_NUM = 100;
    /**
     * Counts recycled rows; once it reaches MAX_CAM_SNAPSHOT_NUM, every further recycle releases
     * the recycled camera's snapshot instead of counting.
     */
    private int mCurrentSnapshotNum = 0;

    public CameraBaseAdapter(RecyclerViewSwipeManager manager, SwipeListView listView, CallbackListener listener) {
        super(manager, listView, listener);
    }

    @Override
    public void initialListModel() {
        updateListModel(true);
    }

    @Override
    public void onCamDeleted(CameraController.CamDeleteFinishListener finishListener) {
        // Forces a controller reload before telling the caller the delete has finished.
        CameraController.getInstance().load(true);
        finishListener.onCamDeleteFinished();
    }

    /**
     * Example: a server with cameras "b", "A", "c" and a saved order of header, c gives header, c,
     * then A, b: saved positions come first and the leftovers keep name order. mHeaderCount ends
     * as the number of headers added, which is 0 when blShowHeader is false.
     */
    void updateListModel(boolean blShowHeader) {
        if (mListModel == null) {
            mListModel = new CameraListModel();
        } else {
            // Clearing keeps the same list object rather than replacing it.
            mListModel.clear();
        }

        int headerCount = 0;
        CameraDataManager cameraDataManager = CameraDataManager.getInstance();
        List<Integer> recServerIDList = cameraDataManager.getCameraSortedAllDsIdList();
        ArrayList<CameraSharedPreference.SortInfo> cameraOrderedList =
                CameraSharedPreference.getInstance().getCameraOrderedList();

        for (int recServerID : recServerIDList) {
            CameraListModel filteredListModels = cameraDataManager.getFilteredCamList(recServerID);
            // Case-insensitive name sort, so cameras without a saved position are appended in
            // alphabetical order.
            filteredListModels.sort(((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName())));

            // Servers with no cameras are skipped before a header is added, so empty groups get no
            // header row.
            if (filteredListModels.size() <= 0) {
                continue;
            }

            if (blShowHeader) {
                if (headerMap == null) {
                    headerMap = new HashMap<Integer, CamModel>();
                }
                // putIfAbsent creates the header on first use; later rebuilds reuse it and only
                // refresh its name.
                headerMap.putIfAbsent(recServerID, new CamModel());
                CamModel camHeaderModel = headerMap.get(recServerID);
                if (camHeaderModel != null) {
                    headerCount++;
                    camHeaderModel.setHeaderName(SynoUtils.getRecServerName(recServerID));
                    mListModel.add(camHeaderModel);
                }
            }
            // With no saved order, the group stays in name order.
            if (cameraOrderedList == null) {
                mListModel.addAll(filteredListModels);
            } else {
                ArrayList<Integer> camIDList = getOrderedCamListByDS(cameraOrderedList, recServerID);
                for (int camID : camIDList) {
                    CamModel camModel = CameraDataManager.getInstance().getCameraById(camID);
                    // Saved IDs whose camera is not in this server's filtered list are skipped;
                    // removing the placed ones keeps the final addAll from adding them twice.
                    if (filteredListModels.contains(camModel)) {
                        mListModel.add(camModel);
                        filteredListModels.remove(camModel);
                    }
                }
                mListModel.addAll(filteredListModels);
            }
        }
        mHeaderCount = headerCount;
    }

    /**
     * The saved list is flat: a header entry for a server, then its camera entries until the next
     * header. Example: [H1, 5, 7, H2, 9] with dsID 1 gives [5, 7]. The header is found with
     * indexOf on a new SortInfo(true, dsID), so this depends on SortInfo equality, and an absent
     * header gives an empty list.
     */
    private ArrayList<Integer> getOrderedCamListByDS(ArrayList<CameraSharedPreference.SortInfo> prefOrderedList, int dsID) {
        ArrayList<Integer> orderedCamList = new ArrayList<Integer>();
        int startIndex = prefOrderedList.indexOf(CameraSharedPreference.getInstance().new SortInfo(true, dsID));
        if (startIndex >= 0) {
            for (int index = startIndex + 1; index < prefOrderedList.size() && !prefOrderedList.get(index).isHeader(); index++) {
                orderedCamList.add(prefOrderedList.get(index).getID());
            }
        }

        return orderedCamList;
    }

    @Override
    public void onViewRecycled(@NonNull SwipeableViewHolder vh) {
        super.onViewRecycled(vh);
        // The first MAX_CAM_SNAPSHOT_NUM recycles only increment the counter; snapshots are
        // released after that.
        if (mCurrentSnapshotNum < MAX_CAM_SNAPSHOT_NUM) {
            mCurrentSnapshotNum++;
        } else {
            CamModel camModel = (CamModel) vh.getSwipeable();
            if (camModel != null) {
                camModel.releaseSnapshot();
            }
        }

    }

    @Override
    public void bindOptionButton(@NonNull final SwipeableViewHolder holder, @NonNull SwipeOptionView holderBtn, @NonNull Enum btn) {
        super.bindOptionButton(holder, holderBtn, btn);
    }

    void showCamInfo(CamModel camModel) {
        Intent intent = new Intent(SynoUtils.getMainActivity(), CamInfoActivity.class);
        intent.putExtra("camId", camModel.getCamIdOnHost());
        SynoUtils.startActivityWithFlag(getTagName(), SynoUtils.getMainActivity(), intent);
    }

    void setCameraEnabled(@NonNull final CamModel camModel, boolean enable) {
        // Passes a one-item list to the controller, then redraws all rows so the new state shows.
        CameraController.getInstance().doCamEnabled(mListView.getFragment().requireActivity(), Arrays.asList(camModel), enable);
        notifyDataSetChanged();
    }

    /**
     * The choice list starts at index 0, which leaves removeEvent false; choosing index 1 sets it
     * true. The delete button passes that flag to CameraController.deleteCam with this adapter as
     * the delete listener.
     */
    void deleteCamera(final CamModel camModel) {
        final CharSequence[] itemStrings = {SVSStringUtilsKt.str(R.string.camera_del_remove_event, mListView.getContext()),
                SVSStringUtilsKt.str(R.string.camera_del_keep_event, mListView.getContext())};
        // AtomicBoolean gives the two dialog lambdas a shared mutable flag that they can both
        // capture.
        final AtomicBoolean removeEvent = new AtomicBoolean(false);

        AlertDialog delDialog = new AlertDialog.Builder(mListView.getContext())
                .setMessage(R.string.camera_del_warning)
                .setTitle(R.string.delete)
                .setSingleChoiceItems(itemStrings, 0, (dialogInterface, i) -> {
                    if (i == 0) {
                        removeEvent.set(false);
                    } else if (i == 1) {
                        removeEvent.set(true);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.delete, (dialogInterface, i) ->
                        CameraController.getInstance().deleteCam( mListView.getFragment().getActivity(), camModel, removeEvent.get(), this)).create();

        // The keep/remove choice list is attached only for cameras not already in the DELETED
        // state; otherwise the dialog shows just the message.
        if (camModel.getStatus() != CamDefine.LegacyCamStatus.DELETED) {
            delDialog.setView(delDialog.getListView());
        }
        delDialog.show();
    }

    @Override
    public SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // No header holder is built here; both header factories return null.
        return null;
    }

    @Override
    public SwipeableViewHolder createHeaderWithView(View view) {
        return null;
    }

    public abstract class CameraViewHolder extends SwipeableViewHolder {
        protected ImageView mCameraSnapshot;
        protected ImageView mMotionReminder;
        protected TextView mRecEvent;
        protected ImageView mCameraRec;
        protected TextView mCameraName;
        protected ImageView mCameraAbnormalReminder;
        protected TextView mCameraAbnormalState;
        protected TextView mCameraRecSchedule;
        protected TextView mCameraHost;
        protected View mCameraMore;

        /**
         * Inflates layoutID into the swipe container before calling initView, so initView and its
         * overrides can find views in the inflated layout.
         */
        CameraViewHolder(SwipeListAdapter adapter, View itemView, int layoutID) {
            super(adapter, itemView);

            ViewGroup swipeableContainerView = (ViewGroup) getSwipeableContainerView();
            View expandView = LayoutInflater.from(getContext()).inflate(layoutID, swipeableContainerView, false);
            swipeableContainerView.addView(expandView);

            initView(expandView);
        }

        protected void initView(View expandView) {
            mCameraSnapshot = expandView.findViewById(R.id.camera_snapshot);
            mCameraRec = expandView.findViewById(R.id.img_rec);
            mCameraName = expandView.findViewById(R.id.camera_name);
            mMotionReminder = expandView.findViewById(R.id.motion_remind);
            mRecEvent = expandView.findViewById(R.id.rec_event);
            mCameraAbnormalReminder = expandView.findViewById(R.id.abnormal_warning);
            mCameraAbnormalState = expandView.findViewById(R.id.abnormal_event);
            mCameraRecSchedule = expandView.findViewById(R.id.camera_rec_schedule);
            mCameraHost = expandView.findViewById(R.id.camera_host);
            mCameraMore = expandView.findViewById(R.id.camera_more);
            // The click reads the holder's currently bound camera, so a recycled row acts on the
            // camera it shows now.
            mCameraMore.setOnClickListener(v -> onMoreClick((CamModel) getSwipeable()));
            ViewKt.setVisible(mCameraMore,true);
            increaseMoreButtonTouchArea();
        }

        void setCameraName(String cameraName) {
            this.mCameraName.setText(cameraName);
        }

        void setCameraHost(CamModel camModel) {
            // Shows the serial number when the host is empty; otherwise shows "host:port", e.g.
            // host "nvr" and port 554 give "nvr:554".
            mCameraHost.setText(camModel.getHost().isEmpty() ? camModel.getSerialNumber() : camModel.getHost() + ":" + camModel.getPort());
        }

        void updateCameraRecStatus(boolean blRec) {
            mCameraRec.setVisibility(blRec ? View.VISIBLE : View.GONE);
        }

        void onMoreClick(CamModel camModel) {
            CameraFragment fragment = (CameraFragment) mListView.getFragment();
            CameraMoreWindow popupWindow = new CameraMoreWindow(fragment, camModel);
            popupWindow.setOnCamEnableChangedListener(enable -> {
                setCameraEnabled(camModel, enable);
                return Unit.INSTANCE;
            });
            popupWindow.setOnOpenCamInfoListener(() -> {
                showCamInfo(camModel);
                return Unit.INSTANCE;
            });

            popupWindow.setOnCamDeleteListener(() -> {
                deleteCamera(camModel);
                return Unit.INSTANCE;
            });
            popupWindow.showPopupWindow();
        }

        abstract int getCameraIconResId(CamModel camModel);

        abstract int getCameraIconResId(CamDefine.LegacyCamStatus camStatus);

        /**
         * For NORMAL and UNSUPPORT_MPEG4 the cached blurred snapshot, or a status icon, is shown
         * at once while a fresh snapshot is requested through updateSnapshot. Other statuses only
         * get an icon.
         */
        void updateThumbnail(CamModel camModel) {
            switch (camModel.getStatus()) {
                case NORMAL:
                case UNSUPPORT_MPEG4:
                    if (camModel.getBlurredSnapshot() != null) {
                        updateSnapshot(camModel.getId(), camModel.getBlurredSnapshot());
                    } else {
                        setCameraIcon(getCameraIconResId(camModel));
                    }
                    camModel.querySnapshot(this::updateSnapshot);

                    break;
                default:
                    setCameraIcon(getCameraIconResId(camModel));
                    break;
            }
        }

        void setCameraIcon(int resID) {
            SynoUtils.setCameraStatusImg(mCameraSnapshot, resID);
        }

        Unit updateSnapshot(int camIdOnHost, Bitmap snapshot) {
            // The row may have been rebound to another camera before the snapshot arrives, so
            // results for a different item ID are dropped.
            if (getSwipeable() == null || getSwipeable().getItemId() != camIdOnHost) {
                return Unit.INSTANCE;
            }

            // A null snapshot falls back to the icon for NORMAL status.
            if (snapshot == null) {
                setCameraIcon(getCameraIconResId(CamDefine.LegacyCamStatus.NORMAL));
                return Unit.INSTANCE;
            }
            SynoUtils.updateSnapshot(mCameraSnapshot, snapshot);
            return Unit.INSTANCE;
        }

        protected void updateRecEvent(CamModel camModel) {
            // A camera counts as having an event only when its last action time is positive.
            boolean blHasEvent = CameraDataManager.getInstance().getLastActionTime(camModel.getId()) > 0;
            mMotionReminder.setVisibility(blHasEvent ? View.VISIBLE : View.GONE);
            mRecEvent.setVisibility(blHasEvent ? View.VISIBLE : View.GONE);
            mRecEvent.setTextColor(SynoUtils.getColor(blHasEvent ? R.color.LC1 : R.color.LC2));
            mRecEvent.setText(blHasEvent ? R.string.camera_motion_detected_today : R.string.camera_no_motion_detected_today);
        }

        protected void updateCamStatus(CamModel camModel) {
            // Only Syno cameras that are INACTIVATED or UNAUTHORIZED get the warning line; every
            // other camera shows the schedule line.
            if(camModel.isSynoCam() && (camModel.getCamStatus() == CamDefine.CamStatus.INACTIVATED || camModel.getCamStatus() == CamDefine.CamStatus.UNAUTHORIZED ) ){
                showSynoCamWarning(camModel.getCamStatus().getResId());
            }else {
                showScheduleMsg(camModel);
            }
        }

        protected void showSynoCamWarning(int resID){
            mCameraRecSchedule.setVisibility(View.GONE);
            mCameraAbnormalReminder.setVisibility(View.VISIBLE);
            mCameraAbnormalState.setVisibility(View.VISIBLE);
            mCameraAbnormalState.setText(resID);
        }

        /**
         * Decides the text in order: transient state first, then any camera status other than
         * EMPTY or NORMAL (disconnected variants are reduced to DISCONNECTED), then a legacy
         * status other than NORMAL, and only then the recording schedule.
         */
        protected void showScheduleMsg(CamModel camModel) {
            mCameraRecSchedule.setVisibility(View.VISIBLE);
            mCameraAbnormalReminder.setVisibility(View.GONE);
            mCameraAbnormalState.setVisibility(View.GONE);

            if (camModel.isTransientState()) {
                int resID = CamDefine.CamTransientStatus.Companion.get(camModel.getStatusFlags()).getStringId();
                mCameraRecSchedule.setText(resID);
                return;
            }

            if (camModel.getCamStatus() != CamDefine.CamStatus.EMPTY && camModel.getCamStatus() != CamDefine.CamStatus.NORMAL) {
                CamDefine.CamStatus camStatus = camModel.getCamStatus();
                if (camStatus.isDisconnected()) {
                    camStatus = CamDefine.CamStatus.DISCONNECTED;
                }

                int resID = camStatus.getResId();

                mCameraRecSchedule.setText(resID);
                return;
            }

            if (camModel.getStatus() != CamDefine.LegacyCamStatus.NORMAL) {
                mCameraRecSchedule.setText(camModel.getStatus().getResId());
                return;
            }

            int resID;
            String scheduleString = camModel.getScheduleString();

            // An empty or all-"0" schedule means no recording, all-"1" means continuous, and a mix
            // such as "0011" means scheduled.
            if (scheduleString.isEmpty() || StringUtils.countMatches(scheduleString, "0") == scheduleString.length()) {
                resID = R.string.camera_no_recording_schedule;
            } else if (StringUtils.countMatches(scheduleString, "1") == scheduleString.length()) {
                resID = R.string.camera_continuous_recording;
            } else {
                resID = R.string.camera_scheduled_recording;
            }

            mCameraRecSchedule.setText(resID);

        }

        /**
         * Grows the more button's touch target by 12 dp on each side, e.g. a 24 dp button becomes
         * a 48 dp target. The work is posted so the hit rect is read after layout.
         */
        private void increaseMoreButtonTouchArea() {

            final View parent = (View) mCameraMore.getParent();
            parent.post(() -> {
                Rect hitArea = new Rect();
                int expandAreaSize = SynoUtils.convertDpToPixel(12);
                mCameraMore.getHitRect(hitArea);

                hitArea.top -= expandAreaSize;
                hitArea.left -= expandAreaSize;
                hitArea.right += expandAreaSize;
                hitArea.bottom += expandAreaSize;

                parent.setTouchDelegate(new TouchDelegate(hitArea, mCameraMore));
            });
        }
    }
}
