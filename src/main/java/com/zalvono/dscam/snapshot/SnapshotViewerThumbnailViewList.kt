/*
 * Shows snapshots as a horizontal strip of thumbnails that snaps the nearest one to the centre of
 * the view and outlines that centre slot with a rounded frame. The constructor reads the sizes,
 * then initView wires the adapter, layout manager, snap helper, decorations and scroll listeners.
 * addScrollListener must run after initView, because its paging listener dereferences
 * mLayoutManager. setMiddlePosition pads both ends so the first and last items can reach the
 * centre, and it recomputes that padding on every layout. A paging listener asks
 * SnapshotListViewController for more data as the user nears the end of the strip.
 */
package com.zalvono.dscam.snapshot

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.snapshot.adapters.SnapshotViewerAdapter
import com.zalvono.dscam.ui.EndlessRecyclerViewScrollListener
import com.zalvono.dscam.utils.SynoUtils

class SnapshotViewerThumbnailViewList : RecyclerView {
    /**
     * Full gap between items. Each item gets half of it on the left and right and all of it above
     * and below, so neighbours end up one full gap apart.
     */
    private val mItemSpace: Int // px
    private val mHalfItemSpace: Int // px
    private val mViewSize: Int

    private val mItemStroke: Int // px
    private val mItemStrokeRadius: Float

    /**
     * Left and right padding that centres one item slot in the view's width. The selection frame
     * also uses it as its x origin.
     */
    private var mMiddlePosition = 0
    private var mLayoutManager: LinearLayoutManager? = null
    private var scaleSnapViewScrollListener: ScaleSnapViewScrollListener? = null
    private var mScrollListener: ScrollListener? = null
    private val snapHelper = LinearSnapHelper()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Init const
        mItemSpace = SynoUtils.getDimension(R.dimen.snapshot_viewer_padding)
        mItemStroke = SynoUtils.getDimension(R.dimen.snapshot_viewer_stroke)
        mItemStrokeRadius = SynoUtils.getDimension(R.dimen.snapshot_viewer_stroke_radius).toFloat()
        mHalfItemSpace = mItemSpace / 2
        mViewSize = SynoUtils.getDimension(R.dimen.snapshot_viewer_list_width)

        setHasFixedSize(true)
        // initView must come first, because ScrollListener reads mLayoutManager with !! and would
        // throw if it were still null.
        initView()
        addScrollListener()
    }

    /**
     * Paging listener. It ignores the page and count it is given and only asks the list controller
     * to load more.
     */
    private inner class ScrollListener(visibleThreshold: Int) :
        EndlessRecyclerViewScrollListener(mLayoutManager!!, visibleThreshold) {
        public override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            val controller = SnapshotListViewController.getInstance()
            controller.loadMore()
        }
    }

    private inner class SpacesItemDecoration : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            outRect.left = mHalfItemSpace
            outRect.top = mItemSpace
            outRect.right = mHalfItemSpace
            outRect.bottom = mItemSpace
        }
    }

    private inner class SelectedItemDecoration : ItemDecoration() {
        private val mColor: Int
        private val mPaint: Paint = Paint()

        init {
            mColor = SynoUtils.getColor(R.color.LC4)
            mPaint.color = mColor
            mPaint.strokeWidth = mItemStroke.toFloat()
            mPaint.style = Paint.Style.STROKE
            mPaint.isAntiAlias = true
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
            // Centre of the slot that sits right after the left padding. For example, with width
            // 1080, mViewSize 200 and mItemSpace 20, mMiddlePosition is (1080 - 200) / 2 - 10 =
            // 430, so cx = 430 + 100 + 10 = 540, the middle of the view.
            val cx = mMiddlePosition + mViewSize / 2.0f + mItemSpace / 2.0f
            val cy = c.height / 2.0f

            // The frame is 1.2 times the item size. Each edge is then moved inward by half the
            // stroke, because a stroke is centred on its path, so the whole line stays inside that
            // square.
            val strokeWidth = mViewSize * 1.2f
            val strokeHeight = mViewSize * 1.2f

            c.drawRoundRect(
                cx - strokeWidth / 2.0f + mItemStroke / 2.0f,
                cy - strokeHeight / 2.0f + mItemStroke / 2.0f,
                cx + strokeWidth / 2.0f - mItemStroke / 2.0f,
                cy + strokeHeight / 2.0f - mItemStroke / 2.0f,
                mItemStrokeRadius, mItemStrokeRadius, mPaint
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen width and view width can both change here. The paging threshold and padding are
        // recomputed and every item is rebound. The current position is re-sent only while the
        // list is idle, so an ongoing fling or drag is not interrupted.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            addScrollListener()
            setMiddlePosition()
            adapter?.notifyDataSetChanged()
            val instance = SnapshotViewerController.instance
            if (scrollState == SCROLL_STATE_IDLE && instance != null) {
                instance.setCurPosition(instance.curPosition, true)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Width is only known after layout, so the centring padding is recomputed after every
        // layout pass.
        setMiddlePosition()
    }

    fun release() {
        // Removes every scroll listener, including the snapping and paging ones. Only
        // addScrollListener puts a paging listener back.
        clearOnScrollListeners()
    }

    fun updateList() {
        adapter?.notifyDataSetChanged()
        // Posted so the forced snap runs after the list has handled the data change.
        post { scaleSnapViewScrollListener?.forceSnap(this@SnapshotViewerThumbnailViewList) }
    }

    private fun initView() {
        // Room for one item plus the vertical gap above and below it.
        minimumHeight = mViewSize + mItemSpace * 2
        adapter = SnapshotViewerAdapter(false)

        mLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        layoutManager = mLayoutManager

        snapHelper.attachToRecyclerView(this)

        addItemDecoration(SpacesItemDecoration())
        addItemDecoration(SelectedItemDecoration())
        addOnScrollListener(SnapshotViewerScrollListener())
        scaleSnapViewScrollListener = ScaleSnapViewScrollListener(mViewSize, mItemSpace, snapHelper)
        addOnScrollListener(scaleSnapViewScrollListener!!)
    }

    private fun setMiddlePosition() {
        // Half the leftover width, minus the half gap the decoration adds, so one slot is exactly
        // centred. clipToPadding is off so items still draw inside the padding.
        mMiddlePosition = (width - mViewSize) / 2 - mHalfItemSpace
        setPadding(mMiddlePosition, 0, mMiddlePosition, 0)
        clipToPadding = false

        val instance = SnapshotViewerController.instance
        // Re-sends the controller's current position so the strip can line up again with the new
        // padding.
        instance?.setCurPosition(instance.curPosition)
    }

    private fun addScrollListener() {
        // init ScrollListener
        val span = App.getContext().resources.displayMetrics.widthPixels / SynoUtils.getDimension(
            R.dimen.snapshot_viewer_list_width
        )
        val offsetPosition = 3 // visible threshold
        val visibleThreshold = span * offsetPosition
        // The old listener is removed before a new one is added, so only one paging listener is
        // active after configuration changes.
        if (mScrollListener != null) {
            removeOnScrollListener(mScrollListener!!)
        }
        mScrollListener = ScrollListener(visibleThreshold)
        addOnScrollListener(mScrollListener!!)
    }
}
