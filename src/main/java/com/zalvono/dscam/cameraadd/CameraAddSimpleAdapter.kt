/*
 * Adapter for the simple camera-add list. On top of CameraAddBaseAdapter it builds a
 * CameraAddSimpleHolder for each swipe row view.
 */
package com.zalvono.dscam.cameraadd

import android.view.View
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView

open class CameraAddSimpleAdapter(
    swipeListView: SwipeListView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddSimpleHolder>) :
    CameraAddBaseAdapter<CameraAddSimpleHolder>(swipeListView, onItemClickListener) {

    override fun createSwipeViewHolder(
        adapter: SwipeListAdapter<CamAddModel, CameraAddSimpleHolder>,
        itemView: View
    ): CameraAddSimpleHolder {
        // The holder gets this adapter instance, not the adapter parameter.
        return CameraAddSimpleHolder(this, itemView)
    }

}
