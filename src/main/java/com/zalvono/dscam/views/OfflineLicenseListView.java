/*
 * Shows the offline license log in a swipeable list fed by the OfflineLicenseDataManager
 * singleton. On attach, the view registers its cached listener and refreshes, which sets the page
 * to BUSY. When the manager calls onDataChanged, the adapter reloads its model and the page goes
 * back to NORMAL. On detach, the same listener instance is removed. Tapping a row passes its
 * OfflineLicenseData to the hosting OfflineLicenseActivity.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.OfflineLicenseActivity;
import com.zalvono.dscam.adapters.OfflineLicenseListAdapter;
import com.zalvono.dscam.models.OfflineLicenseDataManager;
import com.zalvono.dscam.models.SwipeModel;
import com.zalvono.dscam.offlinelicense.OfflineLicenseData;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.ui.StickyHeaderDecorator;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

public class OfflineLicenseListView extends BaseListView {

  private SwipeListView mDataListView;
  /**
   * This field hides the inherited mAdapter, so code in BaseListView reads its own field and not
   * this one.
   */
  private OfflineLicenseListAdapter mAdapter;
  /**
   * Created once and then reused, so removeDataListener gets the same instance that
   * addDataListener registered.
   */
  private OfflineLicenseDataManager.LicenseDataInterface mCallbackListener;

  public OfflineLicenseListView(Context context) {
    super(context);
    initListView();
  }

  public OfflineLicenseListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListView();
  }

  public OfflineLicenseListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initListView();
  }

  @Override
  protected CharSequence getEmptyStyleText() {
    return SVSStringUtilsKt.str(R.string.str_no_license_log, getContext());
  }

  @Override
  protected int getEmptyStyleImgId() {
    return R.drawable.icon_license;
  }

  @Override
  protected CharSequence getEmptyStyleButtonText() {
    return SVSStringUtilsKt.str(R.string.str_license_validation, getContext());
  }

  @Override
  protected void onRefresh() {
    updatePageView(PAGE_STATE.BUSY);
    OfflineLicenseDataManager.getInstance().refreshList();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    OfflineLicenseDataManager.getInstance().addDataListener(getLicenseDataCallback());
    // Each time the view is attached it shows BUSY and asks the manager for a fresh list.
    onRefresh();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    OfflineLicenseDataManager.getInstance().removeDataListener(getLicenseDataCallback());
  }

  protected View getListView() {
    return mDataListView;
  }

  @Override
  public boolean isEmpty() {
    // With no adapter the list counts as empty; otherwise the wrapped adapter's item count
    // decides.
    return (mDataListView != null && mDataListView.getAdapter() != null) ?
        mDataListView.getAdapter().getItemCount() == 0 : true;
  }

  public void setOnEmptyStyleButtonListener(View.OnClickListener emptyStyleButtonListener) {
    // Does nothing if the base class has no empty-style view.
    if (mEmptyStyleView != null) {
      mEmptyStyleView.setOnEmptyStyleButtonListener(emptyStyleButtonListener);
    }
  }

  private void initListView() {
    mDataListView = new SwipeListView(getContext());
    final SynoRecyclerViewSwipeManager recyclerViewSwipeManager = new SynoRecyclerViewSwipeManager();
    mAdapter = new OfflineLicenseListAdapter(recyclerViewSwipeManager, mDataListView, (viewHolder, position) -> {
      final SwipeModel swipeModel = (SwipeModel) viewHolder.getSwipeable();
      final OfflineLicenseData licenseData = (OfflineLicenseData) swipeModel.getData();
      ((OfflineLicenseActivity) getFragment().getActivity()).onClickItem(licenseData);
    });

    recyclerViewSwipeManager.setOnItemSwipeEventListener(getSwipeListener());
    mAdapter.registerAdapterDataObserver(getDataObserver());
    mDataListView.setAdapter(recyclerViewSwipeManager.createWrappedAdapter(mAdapter));
    mDataListView.addItemDecoration(new StickyHeaderDecorator(mDataListView, mAdapter.getHeaderInterface()));
    mDataListView.setItemAnimator(new SwipeDismissItemAnimator());
    recyclerViewSwipeManager.attachRecyclerView(mDataListView);
  }

  private OfflineLicenseDataManager.LicenseDataInterface getLicenseDataCallback() {
    if (mCallbackListener == null) {
      mCallbackListener = new OfflineLicenseDataManager.LicenseDataInterface() {
        @Override
        public void onDataChanged() {
          // The list is reloaded before the state goes back to NORMAL, so the empty check sees the
          // new item count.
          reloadList();
          updatePageView(PAGE_STATE.NORMAL);
        }
      };
    }
    return mCallbackListener;
  }

  private void reloadList() {
    // The list view is made visible again after each reload.
    mAdapter.loadListModel();
    mDataListView.setVisibility(VISIBLE);
  }

  private RecyclerView.AdapterDataObserver getDataObserver() {
    return new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        // Any adapter data change ends the BUSY state.
        updatePageView(PAGE_STATE.NORMAL);
      }
    };
  }
}
