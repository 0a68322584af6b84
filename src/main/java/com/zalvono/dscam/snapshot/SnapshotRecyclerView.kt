/*
 * A grid-style RecyclerView for snapshots: its column count follows screen width, header entries
 * take a whole row, and a scroll listener asks SnapshotListViewController to load more. The init
 * block runs initView, which sets the adapter, computes mSpan and builds the GridLayoutManager.
 * The span lookup and the spacing decoration both read the controller's shared model by adapter
 * position. On rotation the span is recomputed and the scroll listener replaced, so the load
 * threshold matches the new grid.
 */
package com.zalvono.dscam.snapshot

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.bee.cam.ui.extension.dpToPx
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.snapshot.adapters.SnapshotRecyclerViewAdapter
import com.zalvono.dscam.ui.EndlessRecyclerViewScrollListener
import com.zalvono.dscam.ui.StickyHeaderDecorator
import com.zalvono.dscam.utils.SynoUtils

class SnapshotRecyclerView(context: Context) : RecyclerView(context) {
    private var mLayoutManager: GridLayoutManager? = null
    private var mSpan = 0
    private val mItemSpace = SynoUtils.getDimension(R.dimen.snapshot_grid_padding)
    private var mScrollListener: ScrollListener? = null

    private fun initView() {
        val adapter = SnapshotRecyclerViewAdapter()
        setAdapter(adapter)
        updateSpan()
        // The lookup reads mSpan on each call, so it follows later updateSpan calls. A header
        // position gets mSpan cells (a full row); every other position, or any position while the
        // model is empty, gets one cell.
        mLayoutManager = GridLayoutManager(context, mSpan).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val model = SnapshotListViewController.getInstance().model
                    if (!model.isEmpty()) {
                        val vo = model[position]
                        if (vo != null && vo.isHeader) {
                            return mSpan
                        }
                    }
                    return 1
                }
            }
        }
        layoutManager = mLayoutManager
        val itemDecoration = SpacesItemDecoration(mItemSpace)
        addItemDecoration(itemDecoration)
        addItemDecoration(
            StickyHeaderDecorator(
                this,
                adapter.stickyHeaderInterface
            )
        )
        // The negative right padding cancels the right offset that SpacesItemDecoration gives
        // every cell. With clipToPadding false, items scroll through the 60dp bottom padding
        // rather than being cut off.
        setPadding(
            0,
            0,
            -mItemSpace,
            BOTTOM_PADDING_DP.dpToPx(context)
        )
        clipToPadding = false
        addScrollListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation can also be undefined, and then nothing is recomputed. notifyDataSetChanged
        // re-lays out the items with the new span count.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateSpan()
            mLayoutManager?.spanCount = mSpan
            addScrollListener()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Add a listener for handling up-down scroll. This function will be called again when rotation
     * to re-calculate the threshold.
     */
    private fun addScrollListener() {
        val spanCount = mLayoutManager?.spanCount ?: mSpan
        // Threshold is the number of items that fit on one screen.
        val dm = App.getContext().resources.displayMetrics
        // Integer division, e.g. width 1080 px with 4 columns gives a cell length of 270; height
        // 1920 gives 7 rows, so the threshold is 28.
        val length = dm.widthPixels / spanCount
        val row = dm.heightPixels / length
        // The old listener is removed first, so two listeners never both trigger loadMore.
        mScrollListener?.let {
            removeOnScrollListener(it)
        }
        ScrollListener(spanCount * row).also {
            addOnScrollListener(it)
            mScrollListener = it
        }
    }

    private fun updateSpan() {
        val dm = context.resources.displayMetrics
        // This value is the screen width in dp. E.g. 1080 px at density 2.75 is about 392.7 dp,
        // which falls between 376 and 469, so mSpan is 4.
        val height = dm.widthPixels / dm.density
        mSpan = when {
            height < WIDTH_DP_376 -> 3
            height < WIDTH_DP_469 -> 4
            height < WIDTH_DP_768 -> 5
            height < WIDTH_DP_1024 -> 6
            else -> 7
        }
    }

    private inner class SpacesItemDecoration(private val mSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // No top offset for a header view, or for a cell within one row after a header, so the
            // first row under each header sits flush.
            val topPadding = view !is GridLayoutHeader &&
                    (parent.layoutManager !is GridLayoutManager || !isPrevHeader(
                parent.getChildAdapterPosition(view),
                (parent.layoutManager as GridLayoutManager).spanCount
            ))
            //don't set padding for the first row
            outRect.left = 0
            outRect.top = if (topPadding) mSpace else 0
            outRect.right = mSpace
            outRect.bottom = 0
        }

        /**
         * Scans back up to span positions. E.g. span 4 at pos 5 checks positions 4, 3, 2 and 1. A
         * negative or out-of-range position is skipped, so pos -1 yields false.
         */
        private fun isPrevHeader(pos: Int, span: Int): Boolean {
            val model = SnapshotListViewController.getInstance().model
            for (i in 1..span) {
                val prevPos = pos - i
                if (prevPos >= 0 && model.size() > prevPos) {
                    val vo = model[prevPos]
                    if (vo != null && vo.isHeader) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Receives mLayoutManager as it is at construction, which is why addScrollListener builds a
     * new listener after the span changes.
     */
    private inner class ScrollListener(visibleThreshold: Int) : EndlessRecyclerViewScrollListener(mLayoutManager, visibleThreshold) {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            SnapshotListViewController.getInstance().loadMore()
        }
    }

    companion object {
        private const val WIDTH_DP_376 = 376f
        private const val WIDTH_DP_469 = 469f
        private const val WIDTH_DP_768 = 768f
        private const val WIDTH_DP_1024 = 1024f
        private const val BOTTOM_PADDING_DP = 60
    }

    /**
     * The init block comes after the property declarations, so mItemSpace is already set when
     * initView reads it.
     */
    init {
        setHasFixedSize(true)
        initView()
    }

}
