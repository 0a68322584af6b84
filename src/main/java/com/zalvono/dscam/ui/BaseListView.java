/*
 * Provides an abstract list container that inflates a shared refresh layout and switches between a
 * loading indicator, an empty-state view and a list supplied by a subclass. The constructors
 * inflate the layout. onFinishInflate then finds the child views, wires pull-to-refresh to
 * onRefresh, fills the empty-state view from subclass hooks, and inserts the list before showing
 * the busy state. Callers then drive what is shown through updatePageView, which picks LOADING,
 * EMPTY or LIST and notifies the update listener. Selection mode, select-all and item swipes are
 * forwarded to the adapter interface, and pull-to-refresh is disabled while selection mode or a
 * swipe is active.
 */
package com.zalvono.dscam.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.SwipeListAdapter;
import com.zalvono.dscam.adapters.SwipeListSelectionModeInterface;
import com.zalvono.dscam.fragments.BaseFragment;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

public abstract class BaseListView extends FrameLayout {

    /**
     * Called at the end of every updatePageView call, whichever state was passed.
     */
    public interface UpdateListener {
        void onUpdate(BaseListView view);
    }

    /**
     * BUSY shows the loading view with refresh disabled; NORMAL re-enables refresh and shows the
     * list or the empty view, depending on isEmpty.
     */
    public enum PAGE_STATE {
        BUSY,
        NORMAL
    }

    /**
     * UNDEFINED is only the initial value, so the first showView call is never skipped. NONE hides
     * all three views, because showView makes each view visible only for its own type.
     */
    public enum VIEW_TYPE {
        UNDEFINED,
        NONE,
        LOADING,
        EMPTY,
        LIST
    }

    protected FrameLayout mFrameLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ConstraintLayout mLayoutSearchResult;
    protected TextView mTvSearchResult;
    protected ImageView mBtnSearchResultCancel;
    protected LoadingProgressView mLoadingProgrssView;
    protected EmptyStyleView mEmptyStyleView;
    protected View mListView;
    protected UpdateListener mUpdateListener;
    protected Fragment mFragment;
    protected SwipeListAdapter mAdapter;
    protected SwipeListSelectionModeInterface mAdapterInterface;

    /**
     * Last type passed to showView, used to skip calls that would change nothing.
     */
    private VIEW_TYPE mCurrentViewType = VIEW_TYPE.UNDEFINED;
    /**
     * Non-null only while the paging spinner decoration is attached to the RecyclerView.
     */
    protected LoadingItemDecoration mLoadingDecoration = null;

    public BaseListView(Context context) {
        super(context);
        // Inflating here means the child views already exist when onFinishInflate looks them up.
        initLayout();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before refresh and empty-state setup, and the list must be inserted
        // before updatePageView so that the first showView call covers it.
        initView(this);
        initSwipeRefreshLayout();
        updateEmptyStyleView();
        prependListView();
        updatePageView(PAGE_STATE.BUSY);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mFrameLayout = view.findViewById(R.id.swipe_refresh_layout_container);
        mEmptyStyleView = view.findViewById(R.id.empty_style_view);
        mLoadingProgrssView = view.findViewById(R.id.loading_progress_view);
        mLayoutSearchResult = view.findViewById(R.id.search_result_layout);
        mTvSearchResult = view.findViewById(R.id.search_result_text);
        mBtnSearchResultCancel = view.findViewById(R.id.search_result_btn_cancel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initLayout() {
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.refresh_list_view, this, true);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
        // Only a BaseFragment reports selection mode changes; any other fragment is stored without
        // a listener.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setSelectionModeListener(selectionMode -> {
                // mAdapterInterface is set by prependListView during onFinishInflate, so this
                // listener relies on inflation having finished. Entering selection mode disables
                // pull-to-refresh and leaving it re-enables it.
                mAdapterInterface.onSelectionModeChanged(selectionMode);
                setRefreshLayoutEnabled(!selectionMode);
                if (mListView instanceof RecyclerView && !selectionMode) {
                    // Nudge the list to trigger the onScrolled callbacks
                    mListView.scrollBy(0, -1);
                    // The two one-pixel scrolls cancel out, so the scroll position is unchanged.
                    mListView.scrollBy(0, 1);
                }
            });
        }
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setOnUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setViewModel(ViewModel vm) {
    }

    /**
     * Requires setFragment to have been given a BaseFragment; any other fragment makes the cast
     * throw ClassCastException.
     */
    public void updateSelectedTextOnToolbar(int cnt) {
        ((BaseFragment) getFragment()).updateSelectedTextOnToolbar(cnt);
    }

    public void setRefreshLayoutEnabled(boolean blEnabled) {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setEnabled(blEnabled);
    }

    /**
     * Any existing decoration is removed first, so at most one spinner is attached even after
     * repeated calls with true. The method does nothing when the list is not a RecyclerView.
     */
    public void setLoadingItemDecorationVisible(boolean blVisible) {
        if (mListView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mListView;
            if (mLoadingDecoration != null) {
                recyclerView.removeItemDecoration(mLoadingDecoration);
                mLoadingDecoration = null;
            }
            if (blVisible) {
                mLoadingDecoration = new LoadingItemDecoration();
                recyclerView.addItemDecoration(mLoadingDecoration);
            }
        }
    }

    public void resetSelectedPosition() {
        if (mAdapter != null) {
            mAdapter.resetSelectedPosition();
        }
    }

    private void initSwipeRefreshLayout() {
        if (mSwipeRefreshLayout != null) {
            // Tints the refresh spinner with the AC4 color and routes pull gestures to the
            // subclass's onRefresh.
            mSwipeRefreshLayout.setColorSchemeColors(SynoUtils.getColor(R.color.AC4));
            mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        }
    }

    private void updateEmptyStyleView() {
        if (mEmptyStyleView != null) {
            // Only the image, text and button-text slots come from the subclass hooks; the
            // remaining arguments are passed as null or false.
            mEmptyStyleView.updateStyle(getEmptyStyleImgId(), null, getEmptyStyleText(),
                    null, getEmptyStyleButtonText(), null, null, false);
        }
    }

    private void prependListView() {
        // The subclass supplies the list, which is added at index 0, beneath the empty-state and
        // loading views. It fills the container (-1 is MATCH_PARENT) and stays hidden until
        // showView selects LIST.
        mListView = getListView();
        if (mListView != null && mFrameLayout != null) {
            mListView.setVisibility(GONE);
            mFrameLayout.addView(mListView, 0, new FrameLayout.LayoutParams(-1, -1));
        }

        // Read after getListView, so an mAdapter assigned inside getListView is what the default
        // getAdapterInterface returns.
        mAdapterInterface = getAdapterInterface();
    }

    // region view visibility
    private void setViewVisibility(View view, boolean blVisible) {
        if (view != null) {
            // Hidden views use GONE, so they take no layout space.
            view.setVisibility(true == blVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void updatePageView(PAGE_STATE state) {
        switch (state) {
            case BUSY:
                if (mSwipeRefreshLayout != null) {
                    // BUSY also stops any running refresh animation, so only the loading view
                    // shows progress.
                    mSwipeRefreshLayout.setEnabled(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                showView(VIEW_TYPE.LOADING);
                break;
            case NORMAL:
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                // Example: when a load finishes and isEmpty() returns true, NORMAL shows the
                // empty-state view and hides the list and the loading view.
                showView(isEmpty() ? VIEW_TYPE.EMPTY : VIEW_TYPE.LIST);
                break;
        }

        if (mUpdateListener != null) {
            mUpdateListener.onUpdate(this);
        }
    }

    protected void showView(VIEW_TYPE type) {
        // Because of this early return, a repeated call with the same type does not restore
        // visibility that other code has changed.
        if (mCurrentViewType == type) {
            return;
        }
        mCurrentViewType = type;

        // EMPTY, LOADING and LIST each leave exactly one of the three views visible; NONE leaves
        // none visible.
        setViewVisibility(mEmptyStyleView, type == VIEW_TYPE.EMPTY);
        setViewVisibility(mLoadingProgrssView, type == VIEW_TYPE.LOADING);
        setViewVisibility(mListView, type == VIEW_TYPE.LIST);
    }
    // endregion

    public void setSearchResultLayoutVisibility(boolean blVisible) {
        if (mLayoutSearchResult != null) {
            mLayoutSearchResult.setVisibility(blVisible ? VISIBLE : GONE);
        }
    }

    public int getSearchResultLayoutVisibility() {
        return mLayoutSearchResult.getVisibility();
    }

    public void updateSearchResult(int searchCount) {
        // Example: 3 selects str_filtered_items, while 1 or any count below 2 selects
        // str_one_filtered_item. The count is then inserted as the string's argument.
        int strResId = 1 < searchCount ? R.string.str_filtered_items : R.string.str_one_filtered_item;
        // Restores the normal background color, which updateAlertContent replaces with the alert
        // color.
        mLayoutSearchResult.setBackgroundColor(SynoUtils.getColor(R.color.rec_search_result_normal));
        mTvSearchResult.setText(SVSStringUtilsKt.synoStr(strResId, getContext(),
                new CharSequence[]{String.valueOf(searchCount)}));
    }

    public void updateAlertContent(String strText) {
        // Shows the given text as-is on the alert background, without a count-based string.
        mLayoutSearchResult.setBackgroundColor(SynoUtils.getColor(R.color.rec_search_result_alert));
        mTvSearchResult.setText(strText);
    }

    public void selectAll(boolean selectAll) {
        // Relies on mAdapterInterface having been set during onFinishInflate.
        mAdapterInterface.selectAll(selectAll);
    }

    public void toggleSelectAll() {
        mAdapterInterface.toggleSelectAll();
    }

    public abstract boolean isEmpty();

    protected abstract View getListView();

    protected abstract @DrawableRes
    int getEmptyStyleImgId();

    protected abstract CharSequence getEmptyStyleText();

    /**
     * Returns null by default; subclasses override it to give the empty-state view a button label.
     */
    protected CharSequence getEmptyStyleButtonText() {
        return null;
    }

    protected abstract void onRefresh();

    /**
     * By default returns mAdapter as it stands when prependListView calls this method; override it
     * to supply a different selection handler.
     */
    protected SwipeListSelectionModeInterface getAdapterInterface() {
        return mAdapter;
    }

    protected SynoRecyclerViewSwipeManager.OnItemSwipeEventListener getSwipeListener() {
        return new SynoRecyclerViewSwipeManager.OnItemSwipeEventListener() {

            @Override
            public void onItemSwipeStarted(int position) {
                // Pull-to-refresh stays disabled from the start to the end of each item swipe.
                setRefreshLayoutEnabled(false);
            }

            @Override
            public void onItemSwipeFinished(int position, int result, int direction) {
                setRefreshLayoutEnabled(true);
            }
        };
    }

    public void scrollToTop() {
        // Does nothing for lists that are not a RecyclerView.
        if (mListView instanceof RecyclerView) {
            ((RecyclerView) mListView).scrollToPosition(0);
        }
    }

    /**
     * Draws a paging spinner below the last adapter item: getItemOffsets reserves its height and
     * onDrawOver paints it in that space. The spinner view is created lazily, measured and laid
     * out once, and never added to the RecyclerView, so it is drawn onto the canvas by hand.
     */
    private class LoadingItemDecoration extends RecyclerView.ItemDecoration {
        private View mLoadingView;

        /**
         * Reserve space below the last item for the loading view
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the last adapter position gets the extra bottom offset, which equals the
            // spinner's measured height.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                // The spinner must be measured before its height is read.
                initLoadingView(parent);
                outRect.bottom += mLoadingView.getMeasuredHeight();
            }
        }

        /**
         * Show loading animation and keep it on the last item
         */
        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // Expects a LinearLayoutManager or a subclass such as GridLayoutManager; any other
            // manager makes the cast throw ClassCastException.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
            // Nothing is drawn unless the last adapter item is on screen.
            if (lastVisibleIndex != parent.getAdapter().getItemCount() - 1) {
                return;
            }

            View lastVisibleItemView = layoutManager.findViewByPosition(lastVisibleIndex);
            c.save();
            // Moves the origin to the bottom edge of the last item, into the space reserved by
            // getItemOffsets. save and restore keep this translation from affecting later drawing.
            c.translate(0, lastVisibleItemView.getBottom());
            // The spinner is still null until getItemOffsets has run for the last item.
            if (mLoadingView != null) {
                mLoadingView.draw(c);
            }
            c.restore();
            parent.scrollBy(0, 0);
        }

        private void initLoadingView(RecyclerView parent) {
            // Inflation and measuring happen only once, so later calls return at once.
            if (mLoadingView != null) {
                return;
            }

            // The parent is passed only to resolve layout params; the view is not attached.
            mLoadingView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widget_paging_loading, parent, false);

            //Calculate the width/height spec for loading view
            int widthSpec = MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.UNSPECIFIED);
            // Width is exact: the parent's width minus its horizontal padding, resolved against
            // the view's own layout params. Height is unconstrained, so the view takes its natural
            // height. Example: a 1080-pixel parent with 16 padding on each side and a MATCH_PARENT
            // child gives an exact width of 1048.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), mLoadingView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), mLoadingView.getLayoutParams().height);

            mLoadingView.measure(childWidthSpec, childHeightSpec);
            // Laid out at the origin so that draw has bounds; onDrawOver supplies the real
            // position through the canvas translation.
            mLoadingView.layout(0, 0, mLoadingView.getMeasuredWidth(), mLoadingView.getMeasuredHeight());
        }
    }
}
