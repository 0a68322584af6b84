/*
 * Abstract base list fragment that supplies CameraAddBaseListFragment with the simple adapter and
 * list view. Concrete subclasses supply the rest.
 */
package com.zalvono.dscam.cameraadd

import android.view.ViewGroup
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView

abstract class CameraAddSimpleListFragment
    : CameraAddBaseListFragment<CameraAddSimpleAdapter, CameraAddSimpleListView>() {


    override fun createAdapter(swipeListView: SwipeListView): CameraAddSimpleAdapter {
        return CameraAddSimpleAdapter(swipeListView, createOnItemListener())
    }

    override fun createListView(container: ViewGroup): CameraAddSimpleListView {
        return CameraAddSimpleListView(container.context)
    }

    // The returned listener has an empty click handler, so tapping a row through the adapter built
    // in createAdapter does nothing.
    protected fun createOnItemListener(): SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddSimpleHolder> {
        return object : SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddSimpleHolder> {
            override fun onItemClicked(holder: CameraAddSimpleHolder, position: Int) {
            }
        }
    }
}
