/*
 * Shows notifications in a swipeable RecyclerView that sits inside the BaseListView frame, and
 * every constructor builds it through onConstruct. Taps on a row go through the adapter callback,
 * which marks rows other than headers and list footers as read and then passes them to the click
 * listener. When the adapter reports a data change, or the search filter is cleared, the page
 * state and search bar are updated, but only once polling data is ready. Pull-to-refresh goes to
 * the refresh listener if one is set and otherwise just stops the spinner. A notification-specific
 * empty layout is added after inflation and shown only for the EMPTY view type.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.zalvono.bee.cam.domain.polling.PollingDataManager;
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.NotificationListAdapter;
import com.zalvono.dscam.adapters.SwipeListAdapter;
import com.zalvono.dscam.models.AbsNotificationListModel;
import com.zalvono.dscam.models.NotificationFilterModel;
import com.zalvono.dscam.models.NotificationModel;
import com.zalvono.dscam.models.NotificationOnlineListModel;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.ui.StickyHeaderDecorator;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

public class NotificationListView extends BaseListView {

  private SwipeListView mDataListView;
  private View mNotificationEmptyView;
  /**
   * Starts as the All category; setCategory keeps this copy and the adapter's category the same.
   */
  private BulletinCategory mCategory = BulletinCategory.All.INSTANCE;
  private OnNotificationClickListener mOnNotificationClickListener = null;
  private OnNotificationListRefreshListener mRefreshListener = null;

  public interface OnNotificationListRefreshListener {
    void onRefresh();
  }

  public interface OnNotificationClickListener {
    void onNotificationClick(int index, NotificationModel notification);
  }

  public NotificationListView(Context context) {
    super(context);
    onConstruct();
  }

  public NotificationListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    onConstruct();
  }

  public NotificationListView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    onConstruct();
  }

  private void onConstruct() {
    initialListView();
  }

  /**
   * mAdapter is the inherited field and keeps the raw NotificationListAdapter, while the
   * RecyclerView gets the wrapped adapter from the swipe manager.
   */
  private void initialListView() {
    mDataListView = new SwipeListView(getContext());

    SynoRecyclerViewSwipeManager mRecyclerViewSwipeManager = new SynoRecyclerViewSwipeManager();
    mAdapter = new NotificationListAdapter(mRecyclerViewSwipeManager, mDataListView, createCallbackListener());
    mRecyclerViewSwipeManager.setOnItemSwipeEventListener(getSwipeListener());
    // Registered on the raw adapter, so its change notifications drive
    // showListViewAndUpdateSearchBar.
    mAdapter.registerAdapterDataObserver(getDataObserver());
    mDataListView.setAdapter(mRecyclerViewSwipeManager.createWrappedAdapter(mAdapter));

    // Sticky section headers come from the adapter's header interface, so header rows stay pinned
    // while scrolling.
    mDataListView.addItemDecoration(new StickyHeaderDecorator(mDataListView, mAdapter.getHeaderInterface()));
    mDataListView.setItemAnimator(new SwipeDismissItemAnimator());

    // Attaching the swipe manager is the last step, after the wrapped adapter, decoration and
    // animator are in place.
    mRecyclerViewSwipeManager.attachRecyclerView(mDataListView);
  }

  @Override
  protected CharSequence getEmptyStyleText() {
    return SVSStringUtilsKt.str(R.string.str_no_any_notification, getContext());
  }

  @Override
  protected int getEmptyStyleImgId() {
    return R.drawable.icon_notification_empty;
  }

  @Override
  protected void onRefresh() {
    // With no listener there is nothing to reload, so the spinner is turned off at once and does
    // not keep spinning.
    if (mRefreshListener != null) {
      mRefreshListener.onRefresh();
    } else {
      setRefreshing(false);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Clears the shared filter singleton through the start, reset, commit sequence, then resets
    // the selection and rebuilds the page and search bar.
    mBtnSearchResultCancel.setOnClickListener(v -> {
      NotificationFilterModel model = NotificationFilterModel.getInstance();
      model.startConfigure();
      model.resetConfigure();
      model.commitConfigure();
      resetSelectedPosition();
      showListViewAndUpdateSearchBar();
    });

    setupNotificationEmptyView();
  }

  protected View getListView() {
    return mDataListView;
  }

  public AbsNotificationListModel getListModel() {
    return ((NotificationListAdapter) mAdapter).getListModel();
  }

  @Override
  public boolean isEmpty() {
    return getListItemCount() == 0;
  }

  @Override
  public void updatePageView(PAGE_STATE pageState) {
    super.updatePageView(pageState);
    if (getFragment() != null && getFragment().getActivity() != null) {
      getFragment().getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  protected void showView(VIEW_TYPE viewType) {
    super.showView(viewType);

    // Null until onFinishInflate runs, so an earlier showView only changes the base views.
    if (mNotificationEmptyView != null) {
      mNotificationEmptyView.setVisibility(viewType == VIEW_TYPE.EMPTY ? VISIBLE : GONE);
    }
  }

  private void setupNotificationEmptyView() {
    // Inflated with attachToRoot false to get layout params from mFrameLayout, then added by hand
    // and hidden until showView asks for EMPTY.
    mNotificationEmptyView = LayoutInflater
            .from(getContext())
            .inflate(R.layout.bc_widget_bulletin_notification_list_empty, mFrameLayout, false);
    mFrameLayout.addView(mNotificationEmptyView);
    mNotificationEmptyView.setVisibility(GONE);
  }

  public void closeAllSwipe() {
    mAdapter.closeAllSwipe();
  }

  private int getListItemCount() {
    // Reports 0 when no adapter exists, so isEmpty is true in that case.
    return mAdapter != null ? mAdapter.getListItemCount() : 0;
  }

  private void showListViewAndUpdateSearchBar() {
    // Before polling data is ready this does nothing, so the page state and search bar stay as
    // they were.
    if (PollingDataManager.Companion.getInstance().isDataReady().getValue()) {
      updatePageView(PAGE_STATE.NORMAL);
      updateSearchResultLayout();
    }
  }

  public void updateSearchResultLayout() {
    NotificationFilterModel filterModel = NotificationFilterModel.getInstance();
    // While a filter is active the result bar shows the current item count, for example 3 matches
    // shows a count of 3; otherwise the bar is hidden.
    if (filterModel.isFiltering()) {
      setSearchResultLayoutVisibility(true);
      updateSearchResult(getListItemCount());
    } else {
      setSearchResultLayoutVisibility(false);
    }
  }

  private RecyclerView.AdapterDataObserver getDataObserver() {
    return new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        showListViewAndUpdateSearchBar();
      }
    };
  }

  private SwipeListAdapter.CallbackListener createCallbackListener() {
    return (holder, position) -> {
      NotificationModel model = (NotificationModel) holder.getSwipeable();
      // Header and list footer rows ignore taps. Other rows are marked read both on the holder,
      // for the visible row, and on the model, so the state survives rebinding.
      if ((model.getModelType() != NotificationModel.ModelType.HEADER)
          && (model.getModelType() != NotificationModel.ModelType.LIST_FOOTER)) {
        ((NotificationListAdapter.NotificationViewHolder) holder).setRead(true);
        model.setRead(true);
        if (mOnNotificationClickListener != null) {
          mOnNotificationClickListener.onNotificationClick(position, model);
        }
      }
    };
  }

  public void setCategory(final BulletinCategory category) {
    mCategory = category;
    ((NotificationListAdapter) mAdapter).setCategory(category);
  }

  public BulletinCategory getCategory() {
    return mCategory;
  }

  public void setOnNotificationClickListener(OnNotificationClickListener onNotificationClickListener) {
    mOnNotificationClickListener = onNotificationClickListener;
  }

  public void setListModel(NotificationOnlineListModel listModel) {
    ((NotificationListAdapter) mAdapter).setListModel(listModel);
  }

  public void setRefreshListener(OnNotificationListRefreshListener listener) {
    mRefreshListener = listener;
  }

  /**
   * The Boolean is unboxed for the SwipeRefreshLayout call.
   */
  public void setRefreshing(Boolean refreshing) {
    mSwipeRefreshLayout.setRefreshing(refreshing);
  }
}
