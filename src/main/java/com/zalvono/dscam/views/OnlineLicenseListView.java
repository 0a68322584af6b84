/*
 * Shows online licenses in a swipeable list fed by the OnlineLicenseDataManager singleton, with
 * the same listener cycle on attach and detach as the offline list. Attaching does not refresh;
 * refresh() sets the page to BUSY and asks the manager to reload. A failed refresh result opens an
 * error dialog. onDataChanged reloads the adapter and sets the page to NORMAL. While the device is
 * a paired CMS slave, no list is built and the empty text shows a tip naming the paired host.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.OnlineLicenseListAdapter;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.OnlineLicenseDataManager;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.ui.StickyHeaderDecorator;
import com.zalvono.dscam.vos.svswebapi.license.LicenseLoadVo;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

public class OnlineLicenseListView extends BaseListView {

  private OnlineLicenseListAdapter mAdapter;
  private SwipeListView mDataListView;
  private OnlineLicenseDataManager.LicenseDataInterface mCallbackListener;

  public OnlineLicenseListView(Context context) {
    super(context);
    initListView();
  }

  public OnlineLicenseListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListView();
  }

  public OnlineLicenseListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initListView();
  }

  private void initListView() {
    // On a paired CMS slave, mDataListView and mAdapter stay null, which is why reloadList and
    // isEmpty check for null.
    if (CmsListModel.getInstance().isCmsPairedSlave()) {
      return;
    }

    mDataListView = new SwipeListView(getContext());
    final SynoRecyclerViewSwipeManager recyclerViewSwipeManager = new SynoRecyclerViewSwipeManager();
    mAdapter = new OnlineLicenseListAdapter(recyclerViewSwipeManager, mDataListView);

    recyclerViewSwipeManager.setOnItemSwipeEventListener(getSwipeListener());
    mAdapter.registerAdapterDataObserver(getDataObserver());
    // An adapter delete is framed by BUSY before it starts and NORMAL after it ends.
    mAdapter.setPreDeleteFn(() -> {
      updatePageView(PAGE_STATE.BUSY);
      return null;
    });
    mAdapter.setPostDeleteFn(() -> {
      updatePageView(PAGE_STATE.NORMAL);
      return null;
    });
    mDataListView.setAdapter(recyclerViewSwipeManager.createWrappedAdapter(mAdapter));
    mDataListView.addItemDecoration(new StickyHeaderDecorator(mDataListView, mAdapter.getHeaderInterface()));
    mDataListView.setItemAnimator(new SwipeDismissItemAnimator());
    recyclerViewSwipeManager.attachRecyclerView(mDataListView);
  }

  @Override
  protected CharSequence getEmptyStyleText() {
    // The paired host name is passed as the format argument; which string is used depends on
    // whether the device is a paired CMS slave.
    return SVSStringUtilsKt.synoStr(CmsListModel.getInstance().isCmsPairedSlave() ? R.string.license_cms_tip : R.string.str_no_license,
        getContext(), CmsListModel.getInstance().getCmsPairedHostName());
  }

  @Override
  protected int getEmptyStyleImgId() {
    return R.drawable.icon_license;
  }

  @Override
  protected void onRefresh() {
    refresh();
  }

  /**
   * Public so that callers can reload the list; attaching does not call it.
   */
  public void refresh() {
    updatePageView(PAGE_STATE.BUSY);
    OnlineLicenseDataManager.getInstance().refreshList();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    OnlineLicenseDataManager.getInstance().addDataListener(getLicenseDataCallback());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    OnlineLicenseDataManager.getInstance().removeDataListener(getLicenseDataCallback());
  }

  protected View getListView() {
    return mDataListView;
  }

  @Override
  public boolean isEmpty() {
    // With no list, as on a paired CMS slave, the view always counts as empty.
    return (mDataListView != null && mDataListView.getAdapter() != null) ?
        mDataListView.getAdapter().getItemCount() == 0 : true;
  }

  private void reloadList() {
    if (mAdapter != null) {
      mAdapter.loadListModel();
    }

    if (mDataListView != null) {
      mDataListView.setVisibility(VISIBLE);
    }
  }

  /**
   * Created once and then reused, so the listener removed on detach is the same one added on
   * attach.
   */
  private OnlineLicenseDataManager.LicenseDataInterface getLicenseDataCallback() {
    if (mCallbackListener == null) {
      mCallbackListener = new OnlineLicenseDataManager.LicenseDataInterface() {
        @Override
        public void onRefreshComplete(LicenseLoadVo result) {
          // A null result or an unsuccessful one shows a connection-failure dialog. The page state
          // is not changed here, only in onDataChanged.
          if (result == null || !result.isSuccess()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.str_push_service)
                .setMessage(R.string.error_connection_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
          }
        }

        @Override
        public void onDataChanged() {
          reloadList();
          updatePageView(PAGE_STATE.NORMAL);
        }
      };
    }

    return mCallbackListener;
  }

  private RecyclerView.AdapterDataObserver getDataObserver() {
    return new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        // Any adapter data change sets the page back to NORMAL, including after deletes.
        updatePageView(PAGE_STATE.NORMAL);
      }
    };
  }
}
