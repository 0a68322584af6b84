/*
 * Base swipe adapter for time-lapse lists that supplies the row and header views shared by all
 * subclasses. Each row holder is given the controller and this adapter, and every header comes
 * from one fixed layout. Subclasses still choose the click listener passed in.
 */
package com.zalvono.dscam.timeLapse

import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.ui.utils.inflater

abstract class BaseTimeLapseListAdapter(
    val controller: TimeLapseController,
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<TimeLapseModel, TimeLapseViewHolder>
) : SwipeListAdapter<TimeLapseModel, TimeLapseViewHolder>(swipeListView, onItemClickListener) {

    override fun createSwipeViewHolder(adapter: SwipeListAdapter<TimeLapseModel, TimeLapseViewHolder>, itemView: View): TimeLapseViewHolder {
        // The adapter passed in, not necessarily this one, is what the holder receives.
        return TimeLapseViewHolder(controller, adapter, itemView)
    }

    override fun createHeaderView(parent: ViewGroup, viewType: Int): View {
        // attachToRoot is false because the list attaches the returned header view itself.
        return parent.inflater.inflate(R.layout.swipe_list_header, parent, false)
    }
}
