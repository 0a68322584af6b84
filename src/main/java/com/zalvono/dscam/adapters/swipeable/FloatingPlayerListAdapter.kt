/*
 * Adapter base that puts one header row before the items. The header's spacer is sized to the
 * player info view's measured height, so the items start below that view. Subclasses supply the
 * header model and the row holders, and sticky headers start off.
 */
package com.zalvono.dscam.adapters.swipeable

import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.databinding.FloatingPlayerListFragmentHeaderBinding
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.ui.utils.inflater

/**
 * A base list adapter for creating a list with a header. The header is given the height
 * of the player info view, pushing the list items below it.
 *
 */
abstract class FloatingPlayerListAdapter<Model : Swipeable, VH : SwipeListAdapter.SwipeViewHolder<Model>>(
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<Model, VH>,
    private var playerInfo: View?,
    var floatingPlayer: NewFloatingPlayer? = null
) : SwipeListAdapter<Model, VH>(swipeListView, onItemClickListener) {
    /**
     * Subclasses may turn sticky headers back on, and outside code can only read the value.
     */
    override var usingStickyHeader = false
        protected set

    override fun createHeaderView(parent: ViewGroup, viewType: Int): View {
        return FloatingPlayerListFragmentHeaderBinding
            .inflate(parent.inflater, parent, false)
            .root
    }

    override fun onBindHeader(holder: SwipeViewHolder<Model>) {
        // With no playerInfo, the header keeps the height from its layout.
        playerInfo?.let { info ->
            FloatingPlayerListFragmentHeaderBinding.bind(holder.itemView)
                .also {
                    // measuredHeight is 0 until playerInfo has been measured, in which case the
                    // spacer collapses to zero height.
                    it.headerPusher.layoutParams.height = info.measuredHeight
                    // Changing layoutParams alone does not trigger a new layout pass, so one is
                    // requested explicitly.
                    it.headerPusher.requestLayout()
                }
        }
    }

    override fun generateListWithHeader(list: List<Model>): ArrayList<Model> {
        return ArrayList<Model>().also {
            // headerCount is set to 1 on every call, matching the single header model added before
            // the items.
            headerCount = 1
            it.add(createHeaderModel())
            it.addAll(list)
        }
    }
}
