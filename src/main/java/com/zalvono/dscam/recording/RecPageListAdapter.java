/*
 * Backs a swipeable recording list grouped by date. updateListModel flattens the per-date data
 * from RecPageDataManager into one list, with a header RecModel before each date's recordings, and
 * records the header count. onBindViewHolder sends each position either to header binding or to
 * bindRecItem, which fills in the time, thumbnail and duration. RecViewHolder picks which swipe
 * buttons a row gets from the user's privileges and the recording's state. bindOptionButton then
 * wires the lock and delete buttons to the shared RecPageController. Selection changes are passed
 * on to the owning RecPageFragment so its bottom menu can update.
 */
package com.zalvono.dscam.recording;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.SwipeListAdapter;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.utils.Imp4QuerySource;
import com.zalvono.dscam.utils.Imp4Utils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.define.RecDefine;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.model.Swipeable;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.svslib.ui.utils.SVSUiUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class RecPageListAdapter extends SwipeListAdapter {

    /**
     * Shared controller singleton that runs the lock, unlock and delete actions started from the
     * swipe buttons.
     */
    private final RecPageController mController = RecPageController.getInstance();

    public RecPageListAdapter(RecyclerViewSwipeManager swipeManager,
                              SwipeListView listView,
                              CallbackListener listener) {
        super(swipeManager, listView, listener);
    }

    @Override
    public SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter adapter, View view, int i) {
        // Every non-header row gets a RecViewHolder, whatever the int argument is.
        return new RecViewHolder(this, view);
    }

    @Override
    public SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header layout's root must be a FrameLayout, or this cast throws.
        FrameLayout headerRoot = (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.swipe_list_header, parent, false);
        return new RecHeaderViewHolder(this, headerRoot);
    }

    @Override
    public void onBindViewHolder(SwipeableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The position indexes the flat list built by updateListModel, where headers and
        // recordings share one index space, so the model here can be either kind.
        RecModel model = (RecModel) mListModel.get(position);

        // Header rows are the RecModel entries that updateListModel inserts with only a header
        // name set. Any other row is cast to RecViewHolder.
        if (model.isHeader()) {
            bindHeader(holder, model);
        } else {
            RecViewHolder recViewHolder = (RecViewHolder) holder;
            bindRecItem(recViewHolder, model);
        }
    }

    @Override
    public void initialListModel() {
        // The first fill is the same full rebuild from RecPageDataManager that later refreshes
        // use.
        updateListModel();
    }

    @Override
    public void bindOptionButton(SwipeableViewHolder holder, SwipeOptionView view, Enum key) {
        super.bindOptionButton(holder, view, key);
        // DOWNLOAD has no branch here, so its button keeps whatever the superclass bound.
        if (key == SwipeOptionButton.LOCK) {
            bindLockUnlockOptionButton(holder, view);
        } else if (key == SwipeOptionButton.DELETE) {
            bindDeleteOptionButton(holder, view);
        }
    }

    @Override
    protected void onSelectionChanged() {
        super.onSelectionChanged();
        // Assumes the list view's fragment is a RecPageFragment, or this cast throws. The whole
        // selected set is passed on every change.
        RecPageFragment recFragment = (RecPageFragment) (mListView.getFragment());
        recFragment.updateBottomMenuItemStatus(mSelectedSet);
    }

    public void removeItemFromListModel(List<RecModel> removeItems) {
        // Does nothing before the list model exists. Items are matched by removeAll's equals
        // check.
        if (mListModel != null) {
            mListModel.removeAll(removeItems);
        }
    }

    /**
     * Refills mListModel in place when it already exists, so its object identity is kept. Example:
     * dates D1 with 2 recordings and D2 with 3 give H1, r, r, H2, r, r, r, which is 7 rows with
     * mHeaderCount 2.
     */
    public void updateListModel() {
        List<Date> dateList = RecPageDataManager.getInstance().getRecDateList();

        if (mListModel == null) {
            mListModel = new RecPageListModel();
        } else {
            mListModel.clear();
        }

        // one header row per date, followed by that date's recordings
        int headerCount = 0;
        for (Date date : dateList) {
            RecPageListModel dateRecList = RecPageDataManager.getInstance().getListOfDate(date);

            RecModel headModel = new RecModel();
            headModel.setHeaderName(SynoUtils.getDateText(date));
            mListModel.add(headModel);
            mListModel.addAll(dateRecList);
            ++headerCount;
        }

        // mHeaderCount is set only after the loop, to the number of dates, which is also the
        // number of headers added.
        mHeaderCount = headerCount;
    }

    /**
     * prepareOptionRightKeys adds these keys in the order DOWNLOAD, LOCK, DELETE, when each is
     * allowed.
     */
    public enum SwipeOptionButton {
        DOWNLOAD, LOCK, DELETE
    }

    /**
     * Needs at least one right option view. The label and action come from the status: LOCKED
     * shows Unlock and calls doLockUnlock(false), RECORDED shows Lock and calls
     * doLockUnlock(true). Any other status gets the blue background but no text or click listener.
     */
    private void bindLockUnlockOptionButton(SwipeableViewHolder holder, SwipeOptionView view) {
        if (view != null && holder != null && (holder.getOptionRightViewList().size() >= 1)) {
            RecModel recModel = (RecModel) holder.getSwipeable();
            int status = recModel.getStatus();

            view.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_blue));

            if (RecDefine.RecStatus.LOCKED.ordinal() == status) {
                view.setText(SVSStringUtilsKt.str(R.string.str_unlock, view.getContext()));
                view.setOnClickListener(v -> {
                    // The model is read from the holder again at click time, so a recycled holder
                    // acts on the recording it currently shows.
                    mController.doLockUnlock(false, Collections.singletonList((RecModel) holder.getSwipeable()));
                    closeAllSwipe();
                });
            } else if (RecDefine.RecStatus.RECORDED.ordinal() == status) {
                view.setText(SVSStringUtilsKt.str(R.string.str_lock, view.getContext()));
                view.setOnClickListener(v -> {
                    mController.doLockUnlock(true, Collections.singletonList((RecModel) holder.getSwipeable()));
                    closeAllSwipe();
                });
            }
        }
    }

    private void bindDeleteOptionButton(SwipeableViewHolder holder, SwipeOptionView view) {
        if (view != null && holder != null && (holder.getOptionRightViewList().size() >= 1)) {
            // The button is bound only when deletion is allowed. Otherwise it keeps its superclass
            // binding.
            if (isAllowDelete((RecModel) holder.getSwipeable())) {
                view.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_red));
                view.setText(SVSStringUtilsKt.str(R.string.str_delete, view.getContext()));
                view.setOnClickListener(v -> {
                    // Open swipes are closed before the confirmation dialog is shown.
                    closeAllSwipe();
                    mController.doDeleteWithDialog(Arrays.asList(new RecModel[]{(RecModel) holder.getSwipeable()}));
                });
            }
        }
    }

    private ArrayList<CamModel> getCamList() {
        return CameraDataManager.getInstance().getCameraList();
    }

    protected void bindRecItem(RecViewHolder holder, RecModel recPageModel) {

        int camId = recPageModel.getCameraId();

        Date startTime = recPageModel.getStartDate();
        // Only the time of day is shown, because the date appears in the row's group header.
        String startTimeStr = SynoUtils.convertTimestampToDateFmtString(startTime, "HH:mm:ss");
        holder.setRecStartDate(startTimeStr);

        // The snapshot is cached on the model. The first bind queries it asynchronously, and the
        // callback stores the bitmap on the model so later binds use it directly. A null result is
        // stored as null too, so the next bind queries again.
        if (recPageModel.getSnapshot() == null) {
            // The cast requires the item view's context to be a LifecycleOwner, such as an
            // activity.
            LifecycleOwner context = (LifecycleOwner) holder.itemView.getContext();
            Imp4Utils.INSTANCE.queryRecSnapshot(recPageModel.getDsId(), recPageModel.getId(), camId, recPageModel.getStartDate(), Imp4QuerySource.RECORDING, context, (bitmap) -> {
                recPageModel.setSnapshot(bitmap);
                // By the time the callback runs, the holder may have been recycled for another
                // recording. This identity check stops a thumbnail from landing on the wrong row.
                if (holder.getSwipeable() == recPageModel) {
                    holder.setThumbnail(bitmap);
                }
                // The callback is a Kotlin function type returning Unit, so Java must return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        } else {
            holder.setThumbnail(recPageModel.getSnapshot());
        }

        boolean isDualRec = recPageModel.isDualRec();
        boolean isC2Rec = recPageModel.isC2Rec();
        holder.setDualRecIcon(isDualRec, isC2Rec);

        // The status is passed along with the duration because a RECORDING status replaces the
        // duration text with the rec label.
        holder.setRecDuration(recPageModel.getStatus(), SynoUtils.convertSecToDurationStr(recPageModel.getDurationSec()));
        holder.updateSelected();
        holder.updateSelectionMode();
        // Resets any swipe left open on a recycled holder.
        holder.closeSwipe();
    }

    /**
     * Copies the selected set into a new list in the set's iteration order. Every selected item is
     * assumed to be a RecModel.
     */
    public List<RecModel> getSelectedRecModelList() {
        List<RecModel> list = new ArrayList<RecModel>();
        for (Swipeable model : mSelectedSet) {
            list.add((RecModel) model);
        }
        return list;
    }

    /**
     * Inflates item_rec_list into the swipeable container and keeps references to its views for
     * binding.
     */
    public class RecViewHolder extends SwipeableViewHolder {

        ImageView mSnapshot;
        View mImgRec;
        TextView mRecStartDate;
        TextView mRecDate;
        TextView mRecDuration;

        public RecViewHolder(SwipeListAdapter adapter, View v) {
            super(adapter, v);

            // Inflated with attachToRoot false and then added explicitly, so its layout params
            // come from the container.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_rec_list, (ViewGroup) getSwipeableContainerView(), false);
            initView(view);
            ViewGroup viewGroup = (ViewGroup) getSwipeableContainerView();
            viewGroup.addView(view);
        }

        private void initView(View rootView) {
            mSnapshot = (ImageView) rootView.findViewById(R.id.event_snapshot);
            mImgRec = rootView.findViewById(R.id.event_rec);

            mRecStartDate = (TextView) rootView.findViewById(R.id.event_start_date);
            mRecDate = (TextView) rootView.findViewById(R.id.event_date);

            mRecDuration = (TextView) rootView.findViewById(R.id.event_duration);
        }

        @Override
        protected void prepareOptionRightKeys() {
            super.prepareOptionRightKeys();

            // Headers and rows in selection mode get no swipe options. Otherwise each option is
            // added only if its permission check passes.
            if (!isHeader() && !mblSelectionMode) {
                RecModel recModel = (RecModel) getSwipeable();
                if (isAllowDownload(recModel)) {
                    addOptionRightKey(SwipeOptionButton.DOWNLOAD);
                }

                if (isAllowLockUnlock(recModel)) {
                    addOptionRightKey(SwipeOptionButton.LOCK);
                }

                if (isAllowDelete(recModel)) {
                    addOptionRightKey(SwipeOptionButton.DELETE);
                }
            }
        }

        @Override
        public void updateSelected() {
        }

        public void updateSelectionMode() {
        }

        private void setRecStartDate(String strName) {
            mRecStartDate.setText(strName);
        }

        public void setRecDate(String strDate) {
            mRecDate.setText(strDate);
        }

        /**
         * A real bitmap is shown at full opacity and center-cropped. A null bitmap shows the
         * empty-camera icon at 30% opacity, centered inside.
         */
        private void setThumbnail(Bitmap bitmap) {
            if (bitmap != null) {
                SVSUiUtilsKt.setImageBitmapWithErrorCheck(mSnapshot, bitmap);
                mSnapshot.setAlpha(1f);
                mSnapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mSnapshot.setImageResource(R.drawable.icon_camera_empty);
                mSnapshot.setAlpha(0.3f);
                mSnapshot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        private void setRecDuration(int status, String strDuration) {
            // While recording, the rec indicator and the rec label are shown instead of a
            // duration. For other statuses an empty duration string hides the duration view.
            if (RecDefine.RecStatus.RECORDING.ordinal() == status) {
                mImgRec.setVisibility(View.VISIBLE);
                mRecDuration.setVisibility(View.VISIBLE);
                mRecDuration.setText(R.string.str_rec);
            } else {
                mImgRec.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(strDuration)) {
                    mRecDuration.setVisibility(View.VISIBLE);
                    mRecDuration.setText(strDuration);
                } else {
                    mRecDuration.setVisibility(View.GONE);
                    // Clears the text so a recycled row does not keep an old duration.
                    mRecDuration.setText(null);
                }
            }
        }

        private void setDualRecIcon(boolean isDualRec, boolean isC2Rec) {
        }
    }

    /**
     * Header rows hold only the inflated header view and always report isHeader as true.
     */
    public class RecHeaderViewHolder extends SwipeableViewHolder {

        public RecHeaderViewHolder(SwipeListAdapter adapter, View v) {
            super(adapter, v);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }


    @Override
    public SwipeableViewHolder createHeaderWithView(View view) {
        return new RecHeaderViewHolder(this, view);
    }

    /**
     * Depends only on the download privilege. The model is checked just for null.
     */
    private boolean isAllowDownload(RecModel recModel) {
        if (recModel == null) {
            return false;
        }

        return BCPrivilegeManager.getUserPrivilege().getAllowDownloadRec();
    }

    private boolean isAllowDelete(RecModel recModel) {
        if (recModel == null) {
            return false;
        }

        // Needs the delete privilege and an unlocked recording.
        return BCPrivilegeManager.getUserPrivilege().getAllowDeleteRec() && !recModel.isLocked();
    }

    private boolean isAllowLockUnlock(RecModel recModel) {
        if (recModel == null) {
            return false;
        }

        // Needs the lock privilege and a recording that is not still in progress.
        return BCPrivilegeManager.getUserPrivilege().getAllowLockRec() && !(RecDefine.RecStatus.RECORDING.ordinal() == recModel.getStatus());
    }
}
