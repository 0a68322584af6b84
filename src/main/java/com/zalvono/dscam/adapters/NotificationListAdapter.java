/*
 * Binds notification entries to a swipeable RecyclerView list built on SwipeListAdapter. Each
 * model's type picks a view type: list and date footers get their own types after the base ones,
 * and other entries fall through to the base class. Normal items are drawn by
 * NotificationViewHolder, which shows message, time and read marker and, only when the category is
 * Event, loads a snapshot image with Glide. Swipe options DELETE and READ are styled in
 * bindOptionButton. setListModel swaps the model and header count, refreshing only when the
 * adapter is attached and no layout is being computed; the category set through setCategory
 * decides snapshot display on the next bind.
 */
package com.zalvono.dscam.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory;
import com.zalvono.dscam.R;
import com.zalvono.dscam.databinding.BcItemNotificationListBinding;
import com.zalvono.dscam.models.AbsNotificationListModel;
import com.zalvono.dscam.models.NotificationModel;
import com.zalvono.dscam.models.NotificationOnlineListModel;
import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot;
import com.zalvono.dscam.utils.NetworkUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.model.Swipeable;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

public class NotificationListAdapter extends SwipeListAdapter {

    /**
     * Footer view types start just past the ordinal range of Swipeable.ViewType so they cannot
     * collide with base types; if that enum had 3 values, the list footer would be 3 and the date
     * footer 4.
     */
    private static final int VIEW_TYPE_LIST_FOOTER = Swipeable.ViewType.values().length;
    private static final int VIEW_TYPE_DATE_FOOTER = VIEW_TYPE_LIST_FOOTER + 1;


    public enum SwipeOptionButton {
        DELETE, READ
    }

    private RecyclerView mRecyclerView = null;
    private BulletinCategory mCategory = BulletinCategory.All.INSTANCE;

    // constructor
    public NotificationListAdapter(RecyclerViewSwipeManager manager, SwipeListView swipeListView, CallbackListener callbackListener) {
        super(manager, swipeListView, callbackListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry in mListModel is cast to NotificationModel here, so the list must hold only
        // that type.
        NotificationModel.ModelType modelType = ((NotificationModel)mListModel.get(position)).getModelType();
        if (modelType == NotificationModel.ModelType.LIST_FOOTER) {
            return VIEW_TYPE_LIST_FOOTER;
        } else if (modelType == NotificationModel.ModelType.DATE_FOOTER) {
            return VIEW_TYPE_DATE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public SwipeableViewHolder createSwipeableViewHolder(SwipeListAdapter adapter, View itemView, int viewType) {
        // Any view type other than the two footer types is given a NotificationViewHolder.
        SwipeableViewHolder viewHolder;
        if (viewType == VIEW_TYPE_LIST_FOOTER) {
            viewHolder = new ListFooterViewHolder(NotificationListAdapter.this, itemView);
        } else if (viewType == VIEW_TYPE_DATE_FOOTER) {
            viewHolder = new DateFooterViewHolder(NotificationListAdapter.this, itemView);
        } else {
            viewHolder = new NotificationViewHolder(NotificationListAdapter.this, itemView);
        }
        return viewHolder;
    }

    /*
     *  Create ViewHolder for Header
     */
    @Override
    public SwipeableViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches item views itself.
        FrameLayout header = (FrameLayout) LayoutInflater.from(parent.getContext())
                                                         .inflate(R.layout.bc_item_notification_list_date_header, parent, false);
        return new NotificationDateHeaderViewHolder(NotificationListAdapter.this, header);
    }

    /*
     *  Create header ViewHolder with an external view
     */
    @Override
    public SwipeableViewHolder createHeaderWithView(View view) {
        return new NotificationDateHeaderViewHolder(NotificationListAdapter.this, view);
    }

    @Override
    public void onBindViewHolder(SwipeableViewHolder parentHolder, int position) {
        // The base class binds first; only HEADER and NORMAL entries get extra binding here, and
        // footer entries get none.
        super.onBindViewHolder(parentHolder, position);

        final NotificationModel listModel = (NotificationModel) mListModel.get(position);

        switch (listModel.getModelType()) {
            case HEADER:
                bindHeader(parentHolder, listModel);
                break;
            case NORMAL:
                NotificationViewHolder holder = (NotificationViewHolder) parentHolder;
                bindNotificationItem(holder, listModel);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so setListModel can check for an attached, non-layouting RecyclerView before
        // notifying.
        mRecyclerView = recyclerView;
    }

    @Override
    public void initialListModel() {
        // Resets to the All category along with a new empty online model.
        mCategory = BulletinCategory.All.INSTANCE;
        mListModel = new NotificationOnlineListModel();
    }

    @Override
    public void bindOptionButton(SwipeableViewHolder holder, SwipeOptionView swipeOptionView, Enum type) {
        // The base styling is applied first, then the type-specific look; other enum types get
        // only the base styling.
        super.bindOptionButton(holder, swipeOptionView, type);
        if (type == SwipeOptionButton.DELETE) {
            bindRemoveSwipeableItem(swipeOptionView);
        } else if (type == SwipeOptionButton.READ) {
            bindReadSwipeableItem(swipeOptionView);
        }
    }

    public AbsNotificationListModel getListModel() {
        return (AbsNotificationListModel) mListModel;
    }

    public void setListModel(NotificationOnlineListModel listModel) {
        mListModel = listModel;
        // Header count is taken from the new model so base-class position handling matches it.
        mHeaderCount = listModel.getHeaderCount();

        // RecyclerView throws if it is notified while computing a layout. During a layout pass or
        // before attach, the model is swapped without a refresh.
        if (mRecyclerView != null
            && !mRecyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
    }

    public NotificationModel getNotiModelById(long dataId) {
        // Linear scan that returns the first model with this id, or null when none matches or the
        // list is empty.
        for (int i = 0; i < mListModel.size(); ++i) {
            if (((NotificationModel) mListModel.get(i)).getId() == dataId) {
                return (NotificationModel) mListModel.get(i);
            }
        }
        return null;
    }

    protected void bindNotificationItem(final NotificationViewHolder holder, final NotificationModel notificationModel) {
        setNotificationInfo(holder, notificationModel);
    }

    private void setNotificationInfo(final NotificationViewHolder holder, final NotificationModel notificationModel) {
        holder.mModel = notificationModel;

        // Only the Event category passes the real snapshot id; otherwise 0 is passed and
        // updateSnapshot hides the image container because it checks the category again.
        if (getCategory() == BulletinCategory.Event.INSTANCE) {
            holder.updateSnapshot(notificationModel.getSnapshotId());
        } else {
            holder.updateSnapshot(0);
        }

        holder.setMessage(notificationModel.getMessageText());
        holder.setEventTime(notificationModel.getEventTimeText());
        holder.setRead(notificationModel.isRead());
    }

    public class NotificationViewHolder extends SwipeableViewHolder {

        private final BcItemNotificationListBinding binding;
        private NotificationModel mModel;
        private boolean mIsRead = false;

        // constructor
        private NotificationViewHolder(final SwipeListAdapter adapter, final View itemView) {
            super(adapter, itemView);
            binding = BcItemNotificationListBinding.inflate(LayoutInflater.from(getContext()), (ViewGroup) getSwipeableContainerView(), false);
            ((ViewGroup) getSwipeableContainerView()).addView(binding.getRoot());
        }

        private void updateSnapshot(final int snapshotId) {
            //Prevent this view has been recycled in adapter and glide load later
            binding.ivImage.setImageResource(android.R.color.transparent);
            // Tests for any Event instance, while setNotificationInfo compares against the Event
            // singleton.
            if ((NotificationListAdapter.this.getCategory() instanceof BulletinCategory.Event)) {
                onSnapshotLoading();
                // The URL is built from the snapshot id and loaded with the headers from
                // NetworkUtils; the view target is tied to ivImage, so a later load into the same
                // view replaces this one.
                String snapshotUrl = ApiSrvSnapshot.makePushServShotUrl(snapshotId);
                Glide.with(getContext()).asBitmap().load(NetworkUtils.getGlideUrlWithHeader(snapshotUrl)).fitCenter().into(new CustomViewTarget<ImageView, Bitmap>(binding.ivImage) {
                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        // These callbacks read mModel when they fire, so they store the bitmap on
                        // whatever model the holder is bound to at that moment.
                        mModel.setSnapshot(null);
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        onSnapshotLoadFailure();
                        mModel.setSnapshot(null);
                    }
                    @Override
                    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
                        onSnapshotLoadSuccess(resource);
                        mModel.setSnapshot(resource);
                    }
                });
            } else {
                binding.mcvImageContainer.setVisibility(View.GONE);
            }
        }

        private void setMessage(final String msg) {
            binding.message.setText(msg);
        }

        protected void setEventTime(final String time) {
            binding.tvTime.setText(time);
        }

        private boolean isRead() {
            return mIsRead;
        }

        /**
         * INVISIBLE rather than GONE keeps the unread marker's space, so layout does not shift
         * when the state changes.
         */
        public void setRead(final boolean isRead) {
            mIsRead = isRead;
            binding.ivUnread.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Resets the card to its loading look: visible container, LC12 border, no placeholder and
         * an empty transparent image.
         */
        private void onSnapshotLoading() {
            binding.mcvImageContainer.setVisibility(View.VISIBLE);
            binding.mcvImageContainer.setStrokeColor(ContextCompat.getColor(getContext(), R.color.LC12));
            binding.ivPlaceholder.setVisibility(View.GONE);
            binding.ivImage.setImageBitmap(null);
            binding.ivImage.setBackgroundColor(Color.TRANSPARENT);
        }

        private void onSnapshotLoadFailure() {
            binding.ivPlaceholder.setVisibility(View.VISIBLE);
        }

        private void onSnapshotLoadSuccess(final Bitmap resource) {
            // A loaded snapshot switches the border to LC9 and puts an AC302 background behind the
            // bitmap.
            binding.mcvImageContainer.setStrokeColor(ContextCompat.getColor(getContext(), R.color.LC9));
            binding.ivImage.setImageBitmap(resource);
            binding.ivImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.AC302));
        }
    }

    public class NotificationDateHeaderViewHolder extends SwipeHeaderViewHolder {

        public NotificationDateHeaderViewHolder(SwipeListAdapter adapter, View itemView) {
            super(adapter, itemView);
        }
    }

    /**
     * Built on the header holder but reports isHeader false; it fills the swipeable container with
     * the list footer layout.
     */
    private class ListFooterViewHolder extends SwipeHeaderViewHolder {

        View mFooterView;

        public ListFooterViewHolder(SwipeListAdapter adapter, View itemView) {
            super(adapter, itemView);
            final ViewGroup container = (ViewGroup) getSwipeableContainerView();
            mFooterView = LayoutInflater.from(container.getContext())
                                        .inflate(R.layout.bc_item_notification_list_footer, container, false);
            container.addView(mFooterView);
        }

        @Override
        public boolean isHeader() {
            return false;
        }
    }

    /**
     * Same pattern as ListFooterViewHolder, using the date footer layout.
     */
    private class DateFooterViewHolder extends SwipeHeaderViewHolder {

        public DateFooterViewHolder(SwipeListAdapter adapter, View itemView) {
            super(adapter, itemView);
            final ViewGroup container = (ViewGroup) getSwipeableContainerView();
            container.addView(LayoutInflater.from(container.getContext())
                                            .inflate(R.layout.bc_item_notification_list_date_footer, container, false));
        }

        @Override
        public boolean isHeader() {
            return false;
        }
    }

    private void bindRemoveSwipeableItem(final SwipeOptionView optionView) {
        if (optionView == null) {
            return;
        }

        // The option gets a red background and the delete label; its click handler looks up the
        // swiped notification model.
        optionView.setBackgroundColor(SynoUtils.getColor(R.color.swipe_list_option_red));
        optionView.setText(SVSStringUtilsKt.str(R.string.str_delete, optionView.getContext()));
        optionView.setOnClickListener(view -> {
            final NotificationModel noti = (NotificationModel) optionView.getHolder().getSwipeable();
        });

    }

    private void bindReadSwipeableItem(final SwipeOptionView optionView) {
        if (optionView == null) {
            return;
        }

        // The cast assumes the READ option is only bound on notification item holders.
        final NotificationViewHolder holder = (NotificationViewHolder) optionView.getHolder();
        // The label offers the opposite of the current state: a read item shows the unread action,
        // and an unread item shows the read action.
        final String txtUnread = SVSStringUtilsKt.str(holder.isRead() ? R.string.action_unread : R.string.action_read, optionView.getContext());
        optionView.setBackgroundColor(SynoUtils.getColor(R.color.notification_unread));
        optionView.setText(txtUnread);
        // Small text with marquee truncation so the label fits the option width.
        optionView.setTextSize(10);
        optionView.setTextEllipStyle(TextUtils.TruncateAt.MARQUEE, 5);

        optionView.setOnClickListener(view -> {
            final boolean isRead = holder.isRead();
            final NotificationModel noti = (NotificationModel) holder.getSwipeable();
        });
    }

    /**
     * Does not rebind or notify; the new category affects snapshot display only on the next bind.
     */
    public void setCategory(BulletinCategory category) {
        mCategory = category;
    }

    public BulletinCategory getCategory() {
        return mCategory;
    }

    @Override
    protected int getHeaderResId() {
        // Date header layout, the same one inflated in createHeaderViewHolder.
        return R.layout.bc_item_notification_list_date_header;
    }
}
