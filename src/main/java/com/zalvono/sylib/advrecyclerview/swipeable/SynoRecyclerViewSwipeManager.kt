package com.zalvono.sylib.advrecyclerview.swipeable

import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder

/**
 * The swipe manager of the app's lists; it can also close every row left swiped open.
 */
class SynoRecyclerViewSwipeManager : RecyclerViewSwipeManager() {

    interface OnItemSwipeEventListener : RecyclerViewSwipeManager.OnItemSwipeEventListener

    private var recyclerView: RecyclerView? = null

    override fun attachRecyclerView(rv: RecyclerView) {
        super.attachRecyclerView(rv)
        recyclerView = rv
    }

    /** Slides every swiped row back to its resting place. */
    fun closeAllSwipe() {
        val rv = recyclerView ?: return
        cancelSwipe()
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i)) as? SwipeableItemViewHolder ?: continue
            if (holder.swipeItemHorizontalSlideAmount != 0f) {
                holder.swipeItemHorizontalSlideAmount = 0f
                val position = rv.getChildAdapterPosition(rv.getChildAt(i))
                if (position != RecyclerView.NO_POSITION) rv.adapter?.notifyItemChanged(position)
            }
        }
    }
}
