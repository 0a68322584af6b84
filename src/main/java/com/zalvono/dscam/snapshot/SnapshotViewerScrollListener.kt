/*
 * Turns user scrolling of the snapshot lists into current-position changes on the shared
 * SnapshotViewerController. When a list settles or reaches the end of its range, the first
 * completely visible item becomes current; while the full view list is moving, the item under its
 * centre does. Scroll callbacks are ignored while isAutoScrolling marks a scroll that the
 * controller started, and the flag is cleared on idle.
 */
package com.zalvono.dscam.snapshot

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SnapshotViewerScrollListener : RecyclerView.OnScrollListener() {
    /**
     * Captured once at construction, which creates the controller if none exists yet.
     */
    private val ctrl = SnapshotViewerController.instance

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (RecyclerView.SCROLL_STATE_IDLE == newState) {
            setCurPosition(recyclerView)
            ctrl?.isAutoScrolling = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // At the end of the scrollable range, sync to the first completely visible item
        if (ctrl != null &&
                !ctrl!!.isAutoScrolling &&
                !recyclerView.canScrollHorizontally(dx)) {
            setCurPosition(recyclerView)
            return
        }

        if (recyclerView is SnapshotViewerFullViewList &&
                ctrl != null &&
                !ctrl!!.isAutoScrolling) {
            val view = recyclerView.findChildViewUnder((recyclerView.getWidth() / 2).toFloat(),
                    (recyclerView.getHeight() / 2).toFloat())
            view?.let{
                setCurPosition(recyclerView.getChildLayoutPosition(it))
            }
        }
    }

    /**
     * Passing true as the last argument keeps the controller from scrolling the full view list
     * back while it is being dragged.
     */
    private fun setCurPosition(curPos: Int) {
        val ctrl = SnapshotViewerController.instance
        if (ctrl != null &&
                ctrl.curPosition == curPos) { // Already at this position
            return
        }

        ctrl?.setCurPosition(curPos, false, true)
    }

    /**
     * Requires a LinearLayoutManager. Returns early when no item is completely visible (-1) or the
     * item is already current; otherwise the one-argument call scrolls both lists and raises
     * isAutoScrolling again.
     */
    private fun setCurPosition(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) return

        val layoutManager = recyclerView.layoutManager
        val firstVisibleItemPosition = (layoutManager as LinearLayoutManager)
                .findFirstCompletelyVisibleItemPosition()
        if (-1 == firstVisibleItemPosition) {
            return
        }

        if (ctrl != null &&
                ctrl!!.curPosition == firstVisibleItemPosition) { // Already at this position
            return
        }

        ctrl?.setCurPosition(firstVisibleItemPosition)
    }
}
