/*
 * Builds a date-grouped list of offline license records: loadListModel asks
 * OfflineLicenseDataManager for its dates and puts a header model for each date, followed by that
 * date's items. Each item row gets one swipe option, chosen by its state. Import opens the login
 * screen with the item's IP filled in, cancel runs server tasks that reverse the item's operation,
 * and clear removes the record. Header clearing takes two steps: touching a header's delete icon
 * arms that header's date in static fields shared by all instances, which swaps the icon for a
 * text button, and touching the text removes that date's finished items. An item touch listener on
 * the RecyclerView disarms the header on any later gesture outside the icon.
 */
package com.zalvono.dscam.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.DScamLoginActivity;
import com.zalvono.dscam.models.OfflineLicenseDataManager;
import com.zalvono.dscam.models.OfflineLicenseListModel;
import com.zalvono.dscam.models.OfflineLicenseModel;
import com.zalvono.dscam.models.SwipeModel;
import com.zalvono.dscam.offlinelicense.OfflineLicenseData;
import com.zalvono.dscam.tasks.license.SrvLicenseOfflineActivateTask;
import com.zalvono.dscam.tasks.license.SrvLicenseOfflineDeactivateTask;
import com.zalvono.dscam.tasks.license.SrvLicenseOfflineTimestampTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.model.Swipeable;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OfflineLicenseListAdapter extends SwipeListAdapter {
    /**
     * Only one option is added per row, in prepareOptionRightKeys, and bindOptionButton maps each
     * value to its own binder for color, label and click action.
     */
    public enum SwipeOptionButton {
        IMPORT, CANCEL, CLEAR
    }

    /**
     * Set on ACTION_DOWN over a header's delete icon, so the item touch listener does not disarm
     * the clear during the icon tap's own events. It is cleared again by the next ACTION_UP.
     */
    private static boolean mHeaderClearClicked;

    /**
     * The create date of the header whose clear text is showing, or null when none is armed.
     * updateClearBtn compares it by reference, not by value.
     */
    private static Date mCurHeaderClearDate;

    /**
     * Holds the header holders currently attached to the window, kept by onViewAttachedToWindow
     * and onViewDetachedFromWindow, so refreshAllHeader can update visible headers without
     * rebinding them.
     */
    private final List<LicenseHeaderViewHolder> mHeaderHolderList;

    /**
     * At most one task of each kind is kept; starting a new request aborts the previous one if it
     * has not completed.
     */
    private SrvLicenseOfflineActivateTask mActTask;
    private SrvLicenseOfflineDeactivateTask mDeactTask;
    private SrvLicenseOfflineTimestampTask mTmTask;

    /**
     * Stays null until onAttachedToRecyclerView runs, which is why refreshStickyHeader checks it
     * before invalidating.
     */
    private RecyclerView mRecyclerView = null;

    /**
     * The same instance is kept so onDetachedFromRecyclerView can remove exactly the listener it
     * added.
     */
    private RecyclerView.OnItemTouchListener mItemTouchListener = null;

    public OfflineLicenseListAdapter(@NonNull RecyclerViewSwipeManager recyclerViewSwipeManager,
                                     @NonNull SwipeListView recyclerView,
                                     CallbackListener callbackListener) {
        super(recyclerViewSwipeManager, recyclerView, callbackListener);
        mHeaderHolderList = new ArrayList<>();
    }

    @Override
    public SwipeListAdapter.SwipeableViewHolder createSwipeableViewHolder(@NonNull SwipeListAdapter adapter, @NonNull View itemView, int swipeReactionType) {
        // swipeReactionType is ignored: every non-header row uses LicenseViewHolder.
        return new OfflineLicenseListAdapter.LicenseViewHolder(this, itemView);
    }

    @Override
    public SwipeListAdapter.SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The cast requires the header layout's root to be a FrameLayout; it is the same layout
        // getHeaderResId reports.
        final FrameLayout v = (FrameLayout) inflater.inflate(R.layout.swipe_list_removable_header, parent, false);

        return new OfflineLicenseListAdapter.LicenseHeaderViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull SwipeableViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // mListModel mixes headers and items, and both kinds are OfflineLicenseModel, so the cast
        // holds for either branch below.
        OfflineLicenseModel offlineLicenseModel = (OfflineLicenseModel) mListModel.get(position);

        if(holder.isHeader()) {
            bindHeader(holder, offlineLicenseModel);
            return;
        }

        LicenseViewHolder licenseHolder = (LicenseViewHolder) holder;
        bindLicenseItem(licenseHolder, offlineLicenseModel);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;

        // Trace of a tap on header D's icon: DOWN passes here, then the icon sets the flag and
        // date D. Moves skip the reset because the flag is set. The UP clears the flag and is not
        // intercepted. On the next gesture elsewhere, the first non-DOWN event finds D still
        // armed, so the header is disarmed and the gesture is taken from the child.
        mItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // With no break, an UP that does not end an icon tap falls into default and
                    // can disarm the header.
                    case MotionEvent.ACTION_UP:
                        if (mHeaderClearClicked) {
                            mHeaderClearClicked = false;
                            return false;
                        }
                    default:
                        if (!mHeaderClearClicked && mCurHeaderClearDate != null) {
                            mCurHeaderClearDate = null;
                            refreshAllHeader();
                            return true; //Prevent to trigger OnClick event when sticky header is clear
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        recyclerView.addOnItemTouchListener(mItemTouchListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // The null check keeps a detach without a matching attach, or a second detach, from doing
        // anything.
        if (mItemTouchListener != null) {
            recyclerView.removeOnItemTouchListener(mItemTouchListener);
            mItemTouchListener = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SwipeableViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if(holder.isHeader()) {
            // Only header holders are tracked; their buttons must change when the armed date
            // changes, even while their bound data stays the same.
            mHeaderHolderList.add((LicenseHeaderViewHolder) holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SwipeableViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if(holder.isHeader()) {
            mHeaderHolderList.remove(holder);
        }
    }

    @Override
    public void initialListModel() {
        loadListModel();
    }

    public void loadListModel() {
        // Example: dates D1 and D2 with items a, b and c build [H(D1), a, b, H(D2), c] and set
        // mHeaderCount to 2. The whole list is rebuilt and redrawn on every call.
        List<Date> dateList =OfflineLicenseDataManager.getInstance().getDateList();
        mListModel =new OfflineLicenseListModel();
        for(Date date :dateList) {
            // A header model has null data and the header flag set. Its create date is what the
            // header's touch listeners and updateClearBtn read.
            OfflineLicenseModel header = new OfflineLicenseModel(null, true);
            OfflineLicenseListModel items = OfflineLicenseDataManager.getInstance().getListOfDate(date);

            header.setHeaderName(SynoUtils.getDateText(date));
            header.setCreateDate(date);

            mListModel.add(header);
            mListModel.addAll(items);
        }
        // One header is counted per date, whether or not getListOfDate returned any items for it.
        mHeaderCount =dateList.size();
        notifyDataSetChanged();
    }

    @Override
    public void bindOptionButton(@NonNull SwipeableViewHolder holder, @NonNull SwipeOptionView optionView, Enum optionButton) {
        // Any value other than the three options gets only the superclass binding.
        super.bindOptionButton(holder, optionView, optionButton);

        if(optionButton == OfflineLicenseListAdapter.SwipeOptionButton.IMPORT) {
            bindImportSwipeableItem(optionView);
        } else if(optionButton == OfflineLicenseListAdapter.SwipeOptionButton.CANCEL) {
            bindCancelSwipeableItem(optionView);
        } else if(optionButton == OfflineLicenseListAdapter.SwipeOptionButton.CLEAR) {
            bindClearSwipeableItem(optionView);
        }
    }

    @Override
    protected void bindHeader(@NonNull SwipeableViewHolder holder, @NonNull Swipeable swipeable) {
        super.bindHeader(holder, swipeable);

        LicenseHeaderViewHolder headerViewHolder = (LicenseHeaderViewHolder) holder;
        // A recycled header holder may have shown another date's armed state, so rebinding
        // re-checks whether this date is the armed one.
        headerViewHolder.updateClearBtn();
    }

    private void bindLicenseItem(@NonNull LicenseViewHolder holder, OfflineLicenseModel offlineLicenseModel) {
        setLicenseInfo(holder, offlineLicenseModel);
    }

    /**
     * Attached holders are updated directly. The sticky header is refreshed only through the
     * RecyclerView invalidate in refreshStickyHeader.
     */
    private void refreshAllHeader() {
        refreshStickyHeader();
        for(LicenseHeaderViewHolder holder : mHeaderHolderList) {
            holder.updateClearBtn();
        }
    }

    private void refreshStickyHeader() {
        if(mRecyclerView != null)
            mRecyclerView.invalidate();
    }

    private void setLicenseInfo(LicenseViewHolder holder, OfflineLicenseModel offlineLicenseModel) {
        // Item rows are expected to carry data; only the header models built in loadListModel have
        // null data.
        OfflineLicenseData data = offlineLicenseModel.getData();

        holder.setIcon();
        holder.setModel(data.getModel());
        holder.setOperation(data.getOperation());
        holder.setIP(data.getIP());
        holder.setState(data.getState(), data.getActionDate());
    }

    @SuppressLint("ClickableViewAccessibility")
    public class LicenseViewHolder extends SwipeableViewHolder {

        private final RelativeLayout mLicenseLayout;
        private final ImageView mIconImageView;
        private final TextView mModelTextView;
        private final TextView mOperationTextView;
        private final TextView mIPTextView;
        private final TextView mStateTextView;

        public LicenseViewHolder(SwipeListAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);

            // The row layout is inflated with attachToRoot false and then added by hand to the
            // swipeable container, so the child ids below are found within mLicenseLayout.
            mLicenseLayout =(RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_offline_license_list, (ViewGroup) getSwipeableContainerView(), false);
            ((ViewGroup) getSwipeableContainerView()).addView(mLicenseLayout);

            mIconImageView =(ImageView) mLicenseLayout.findViewById(R.id.offline_license_quota_icon);
            mModelTextView =(TextView) mLicenseLayout.findViewById(R.id.offline_license_model);
            mOperationTextView =(TextView) mLicenseLayout.findViewById(R.id.offline_license_operation);
            mIPTextView =(TextView) mLicenseLayout.findViewById(R.id.offline_license_ip);
            mStateTextView =(TextView) mLicenseLayout.findViewById(R.id.offline_license_state);
        }

        @Override
        public void prepareOptionRightKeys() {
            super.prepareOptionRightKeys();

            // Option by state: IMPORTING gets import, INCOMPATIBLE gets cancel, IMPORTED and
            // CANCELED get clear. Any other state gets no right-side option.
            if(!isHeader()) {
                OfflineLicenseData.STATE state =((OfflineLicenseData)((SwipeModel)getSwipeable()).getData()).getState();
                switch (state) {
                    case IMPORTING:
                        addOptionRightKey(SwipeOptionButton.IMPORT);
                        break;
                    case INCOMPATIBLE:
                        addOptionRightKey(SwipeOptionButton.CANCEL);
                        break;
                    case IMPORTED:
                    case CANCELED:
                        addOptionRightKey(SwipeOptionButton.CLEAR);
                        break;
                }
            }
        }

        private void setIcon() {
            mIconImageView.setImageResource(R.drawable.icon_license_offline);
        }

        private void setModel(String model) {
            mModelTextView.setText(model);
        }

        private void setOperation(OfflineLicenseData.OPERATION operation) {
            // Example: ADD gives "[" plus the add string plus "]". An operation not listed gives
            // "[]".
            String strOperation ="[";

            switch (operation) {
                case ADD:
                    strOperation +=SVSStringUtilsKt.str(R.string.str_add, mOperationTextView.getContext());
                    break;
                case DEL:
                    strOperation +=SVSStringUtilsKt.str(R.string.str_delete, mOperationTextView.getContext());
                    break;
            }

            strOperation +="]";
            mOperationTextView.setText(strOperation);
        }

        private void setIP(String IP) {
            mIPTextView.setText(IP);
        }

        private void setState(OfflineLicenseData.STATE state, Date actionDate) {
            Context context =mStateTextView.getContext();
            // A state not listed leaves the text empty. IMPORTED and CANCELED put the action date
            // text before the status word.
            String strStatus ="";

            switch (state) {
                case IMPORTING:
                    strStatus =SVSStringUtilsKt.str(R.string.status_importing, context);
                    break;
                case IMPORTED:
                    strStatus =SynoUtils.getDateText(actionDate) + " " +
                            SVSStringUtilsKt.str(R.string.status_imported, context);
                    break;
                case CANCELED:
                    strStatus =SynoUtils.getDateText(actionDate) + " " +
                            SVSStringUtilsKt.str(R.string.status_canceled, context);
                    break;
                case INCOMPATIBLE:
                    strStatus =SVSStringUtilsKt.str(R.string.status_failed, context);
                    break;
            }

            mStateTextView.setText(strStatus);
        }
    }

    @Override
    public SwipeableViewHolder createHeaderWithView(View view) {
        return new OfflineLicenseListAdapter.LicenseHeaderViewHolder(this, view);
    }

    @Override
    protected int getHeaderResId() {
        return R.layout.swipe_list_removable_header;
    }

    /**
     * Header row holding a delete icon and a delete text, of which updateClearBtn shows exactly
     * one: the text only when this header's create date is the armed one. Touching the icon arms
     * the date. Touching the text removes the finished items for that date.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class LicenseHeaderViewHolder extends SwipeableViewHolder {

        private final ImageView mDelImage;
        private final TextView mDelText;

        public LicenseHeaderViewHolder(@NonNull SwipeListAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);

            mDelImage =itemView.findViewById(R.id.delete_icon);
            mDelText =itemView.findViewById(R.id.delete_text);
            setElementTouchEvent();
        }

        private void setElementTouchEvent() {
            // performClick runs on every event, but only ACTION_DOWN arms the header. Returning
            // true keeps the whole gesture on the icon.
            mDelImage.setOnTouchListener((v, event) -> {
                v.performClick();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHeaderClearClicked = true;
                    // Storing the date in the static field is what lets every header decide in
                    // updateClearBtn whether it is the armed one.
                    mCurHeaderClearDate = ((OfflineLicenseModel) getSwipeable()).getCreateDate();
                    refreshAllHeader();
                }
                return true;
            });
            mDelText.setOnTouchListener((v, event) -> {
                v.performClick();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // This removes finished items for this header's date from the manager and
                    // disarms. The adapter's list is not rebuilt here.
                    OfflineLicenseDataManager.getInstance().removeFinishedItemsByCreateDate(((OfflineLicenseModel) getSwipeable()).getCreateDate());
                    mCurHeaderClearDate = null;
                }
                return true;
            });
        }

        private void updateClearBtn() {
            // The == test matches only the same Date instance stored when the icon was touched, so
            // a header holding an equal but distinct Date stays unarmed.
            boolean targetIsTheSame = mCurHeaderClearDate != null && ((OfflineLicenseModel) getSwipeable()).getCreateDate() == mCurHeaderClearDate;

            mDelImage.setVisibility(targetIsTheSame ? View.GONE : View.VISIBLE);
            mDelText.setVisibility(targetIsTheSame ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }

    private void bindImportSwipeableItem(SwipeOptionView optionView) {
        if(null == optionView) return;

        optionView.setBackgroundColor(Color.GRAY);
        optionView.setText(SVSStringUtilsKt.str(R.string.action_import, optionView.getContext()));
        optionView.setOnClickListener(v -> {
            Context context =v.getContext();
            OfflineLicenseModel model =(OfflineLicenseModel)optionView.getSwipeModel();
            Intent intent = new Intent(context, DScamLoginActivity.class);
            // The login screen receives "refill" as true and "address" as the item's IP.
            intent.putExtra("refill", true).putExtra("address", model.getData().getIP());

            SynoUtils.startActivityWithFlag(this.getTagName(), context, intent);
        });
    }

    private void bindCancelSwipeableItem(SwipeOptionView optionView) {
        if(null == optionView) return;

        optionView.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_blue));
        optionView.setText(SVSStringUtilsKt.str(R.string.str_cancel, optionView.getContext()));
        // ADD asks to cancel activation, and on confirm fetches a timestamp and then deactivates.
        // Any other operation asks to cancel deactivation and reactivates the key. A successful
        // path marks the item CANCELED.
        optionView.setOnClickListener(v -> {
            final OfflineLicenseModel model =(OfflineLicenseModel)optionView.getSwipeModel();
            final OfflineLicenseData.OPERATION operation =model.getData().getOperation();
            int warningMessageId =(OfflineLicenseData.OPERATION.ADD == operation)
                    ? R.string.offline_license_activation_cancel_warning : R.string.offline_license_deactivation_cancel_warning;

            SynoUtils.getConfirmDialogBuilder(v.getContext(), R.string.str_cancel, warningMessageId,
                    (dialog, which) -> {
                        if(OfflineLicenseData.OPERATION.ADD == operation) {
                            getTmAndDeactivateKey(model);
                        } else {
                            doActivateKey(model);
                        }
                    },
                    null
            ).show();

            // The swipe closes as soon as the dialog is shown, before the user chooses; the null
            // negative listener means declining does nothing.
            optionView.getHolder().closeSwipe();
        });
    }

    private void bindClearSwipeableItem(SwipeOptionView optionView) {
        if(null == optionView) return;

        optionView.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_red));
        optionView.setText(SVSStringUtilsKt.str(R.string.action_clear, optionView.getContext()));
        optionView.setOnClickListener(v -> {
            OfflineLicenseModel model =(OfflineLicenseModel) optionView.getSwipeModel();
            // The record is removed from the manager only; this listener does not call
            // loadListModel.
            OfflineLicenseDataManager.getInstance().remove(model);
            optionView.getHolder().closeSwipe();
        });
    }

    private void doActivateKey(final OfflineLicenseModel model) {
        if(mActTask != null && !mActTask.isComplete()) mActTask.abort();

        mActTask = new SrvLicenseOfflineActivateTask(
                model.getData().getModel(),
                model.getData().getSerialNo(),
                rawKeyToJsonArrayStr(model.getData().getKey())
        );
        mActTask.setOnCompleteListener(vo -> {
            // A null, failed or blocked result leaves the state as it was.
            if(vo != null && vo.isSuccess() && !vo.isBlocked()) {
                OfflineLicenseDataManager.getInstance().setState(model, OfflineLicenseData.STATE.CANCELED);
            }
        });
        // Exceptions are only printed, so a failed request shows nothing and leaves the state
        // unchanged.
        mActTask.setOnExceptionListener(Throwable::printStackTrace);
        mActTask.execute();
    }

    /**
     * Deactivation needs a server timestamp first: a successful timestamp result is passed to
     * doDeactivateKey, and a failed or null one ends the chain.
     */
    private void getTmAndDeactivateKey(final OfflineLicenseModel model) {
        if(mTmTask != null && !mTmTask.isComplete()) mTmTask.abort();

        mTmTask = new SrvLicenseOfflineTimestampTask(model.getData().getModel(), model.getData().getSerialNo());
        mTmTask.setOnCompleteListener(vo -> {
            if(vo != null && vo.isSuccess()) {
                doDeactivateKey(model, vo.getTimestamp());
            }
        });
        mTmTask.setOnExceptionListener(Throwable::printStackTrace);
        mTmTask.execute();
    }

    private void doDeactivateKey(final OfflineLicenseModel model, final int tm) {
        if(mDeactTask != null && !mDeactTask.isComplete()) mDeactTask.abort();

        mDeactTask = new SrvLicenseOfflineDeactivateTask(
                model.getData().getModel(),
                model.getData().getSerialNo(),
                Arrays.asList(model.getData().getKey()),
                tm
        );
        mDeactTask.setOnCompleteListener(vo -> {
            if(vo != null && vo.isSuccess()) {
                OfflineLicenseDataManager.getInstance().setState(model, OfflineLicenseData.STATE.CANCELED);
            }
        });
        mDeactTask.setOnExceptionListener(Throwable::printStackTrace);
        mDeactTask.execute();
    }

    /**
     * Example: {"a", "b"} becomes "[a,b]" and an empty array becomes "[]". Elements are joined as
     * they are, with no quoting or escaping, and a null array gives "[null]" because
     * StringUtils.join returns null.
     */
    private String rawKeyToJsonArrayStr(String[] key) {
        return "[" + StringUtils.join(key, ",") + "]";
    }
}
