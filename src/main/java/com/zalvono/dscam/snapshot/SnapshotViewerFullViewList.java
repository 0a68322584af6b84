/*
 * Horizontal list of full-size snapshot pages that settles on one page per swipe. Both
 * constructors fix the size and install a SnapshotViewerAdapter, a one-span horizontal grid
 * layout, a SnapshotViewerScrollListener and a PagerSnapHelper. updateList redraws every page from
 * the adapter's current data.
 */
package com.zalvono.dscam.snapshot;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dscam.snapshot.adapters.SnapshotViewerAdapter;

public class SnapshotViewerFullViewList extends RecyclerView {

    private SnapshotViewerAdapter mAdapter = null;

    public SnapshotViewerFullViewList(Context context) {
        super(context);

        setHasFixedSize(true);
        initView();
    }

    public SnapshotViewerFullViewList(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHasFixedSize(true);
        initView();
    }

    /**
     * Removes all scroll listeners registered on this list; the adapter and layout manager stay in
     * place.
     */
    public void release() {
        clearOnScrollListeners();
    }

    public void updateList() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mAdapter = new SnapshotViewerAdapter(true);
        setAdapter(mAdapter);

        // A grid with a single span lays items out like a horizontal linear list; the snap helper
        // then stops on one item per fling.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        addOnScrollListener(new SnapshotViewerScrollListener());

        // set paging helper
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }
}
