/*
 * Base adapter for camera-add swipe lists that turns header support off. Sticky headers are
 * disabled, header binding does nothing, and generateListWithHeader returns the cameras unchanged
 * with headerCount reset to zero. Any header view that is still requested inflates a plain
 * swipe-list item.
 */
package com.zalvono.dscam.cameraadd

import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.ItemSwipeListBinding
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.ui.utils.inflater

abstract class CameraAddBaseAdapter<Holder : CameraAddBaseViewHolder<*>>(
    swipeListView: SwipeListView, onItemClickListener: SwipeListAdapter.OnItemClickListener<CamAddModel, Holder>
) : SwipeListAdapter<CamAddModel, Holder>(swipeListView, onItemClickListener) {
    override val usingStickyHeader: Boolean
        get() = false

    /**
     * The header name is ignored, and every header model is CamAddModel.create(true).
     */
    override fun createHeaderModel(headerName: String): CamAddModel = CamAddModel.create(true)

    override fun onBindHeader(holder: SwipeViewHolder<CamAddModel>) {
        // No op
    }

    override fun createHeaderView(parent: ViewGroup, viewType: Int): View =
        ItemSwipeListBinding.inflate(parent.inflater, parent, false).root

    /**
     * Copies the list without inserting header rows, and resets headerCount to 0 so it matches
     * this header-free list.
     */
    override fun generateListWithHeader(list: List<CamAddModel>): ArrayList<CamAddModel> {
        val processedList = ArrayList(list)
        headerCount = 0
        return processedList
    }
}
