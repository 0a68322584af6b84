/*
 * Hosts the recording list. It builds a SwipeListView, wraps RecPageListAdapter in a swipe
 * manager, and adds sticky date headers and an endless-scroll listener that asks the controller
 * for more rows. setFragment registers the fragment, this view and the adapter with the shared
 * RecPageController. refreshRecording reloads through that controller. Tapping a row plays the
 * recording in the floating player when the user has the playback privilege.
 */
package com.zalvono.dscam.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.models.FloatingPlayerManager;
import com.zalvono.dscam.ui.BaseListView;
import com.zalvono.dscam.ui.EndlessRecyclerViewScrollListener;
import com.zalvono.dscam.ui.StickyHeaderDecorator;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.SwipeListView;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

public class RecPageListView extends BaseListView {

    /**
     * Created in init, which every constructor calls, so it is set before onFinishInflate or
     * setFragment run.
     */
    private SwipeListView mDataListView;
    private final RecPageController mController = RecPageController.getInstance();

    public RecPageListView(Context context) {
        super(context);
        init();
    }

    public RecPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecPageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Cancelling a search result clears the filter and reloads through the controller.
        mBtnSearchResultCancel.setOnClickListener(v -> mController.clearFilterAndRefresh());
    }

    @Override
    protected int getEmptyStyleImgId() {
        return R.drawable.icon_recording_empty;
    }

    @Override
    protected CharSequence getEmptyStyleText() {
        return SVSStringUtilsKt.str(R.string.str_no_event, getContext());
    }

    @Override
    protected View getListView() {
        return mDataListView;
    }

    @Override
    public boolean isEmpty() {
        // The list counts as empty until an adapter is attached.
        if (mDataListView.getAdapter() == null) {
            return true;
        } else {
            return mAdapter.getListItemCount() <= 0;
        }
    }

    @Override
    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);

        // The controller receives the fragment, view and adapter together. The adapter cast holds
        // because init always assigns a RecPageListAdapter.
        mController.setFragment(fragment);
        mController.setListView(this);
        mController.setAdapter((RecPageListAdapter) mAdapter);
    }

    @Override
    protected void onRefresh() {
    }

    public void refreshRecording() {
        mController.load();
    }

    private void init() {
        SynoRecyclerViewSwipeManager swipeManager = new SynoRecyclerViewSwipeManager();

        mDataListView = new SwipeListView(getContext());
        // Row-click listener. The result code is not used.
        mAdapter = new RecPageListAdapter(swipeManager, mDataListView, (holder, resultCode) -> {
            // Without the playback privilege, an error dialog is shown and nothing plays.
            if (!BCPrivilegeManager.getUserPrivilege().getAllowPlayback()) {
                SynoUtils.getPlaintAlertDialogBuilder(getContext(),
                        R.string.error, R.string.tip_play_event_priv).show();
                return;
            }
            RecModel model = (RecModel) holder.getSwipeable();
            // The player receives the adapter's whole data list along with the tapped model.
            FloatingPlayerManager.INSTANCE.play(holder.getContext(), model, mAdapter.getDataList());
        });
        mAdapter.setListView(this);

        swipeManager.setOnItemSwipeEventListener(getSwipeListener());
        // The RecyclerView gets the swipe manager's wrapped adapter, not mAdapter directly, so
        // swipe handling sits between the list and the adapter.
        mDataListView.setAdapter(swipeManager.createWrappedAdapter(mAdapter));
        mDataListView.addItemDecoration(new StickyHeaderDecorator(mDataListView,
                mAdapter.getHeaderInterface()));
        mDataListView.setItemAnimator(new SwipeDismissItemAnimator());
        swipeManager.attachRecyclerView(mDataListView);


        // Example: with heightPixels 1920, an action bar height of 168 and an item height of 240,
        // integer division gives (1920 - 168) / 240 = 7.
        DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();

        // number of items that fit on screen below the action bar
        int visibleThreshold = (dm.heightPixels - SynoUtils.getDimension(R.dimen.action_bar_default_height)) / SynoUtils.getDimension(R.dimen.camera_item_height);
        mDataListView.addOnScrollListener(new ScrollListener(visibleThreshold));
    }

    private class ScrollListener extends EndlessRecyclerViewScrollListener {

        ScrollListener(int visibleThreshold) {
            // The cast assumes SwipeListView uses a LinearLayoutManager.
            super((LinearLayoutManager) mDataListView.getLayoutManager(), visibleThreshold);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            // The page and item counts are ignored. Loading the next batch is left entirely to the
            // controller's loadMore.
            mController.loadMore();
        }
    }
}
