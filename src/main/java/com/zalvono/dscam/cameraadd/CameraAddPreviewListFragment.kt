/*
 * Shows the cameras chosen in the add-camera flow as a swipeable preview list that follows the
 * view model's selected cameras. createAdapter connects the adapter both ways: selection changes
 * replace the adapter's list, adapter changes refresh the list view, and removals unselect the
 * camera.
 */
package com.zalvono.dscam.cameraadd

import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView

class CameraAddPreviewListFragment : CameraAddBaseListFragment<CameraAddPreviewAdapter, CameraAddPreviewListView>() {
    @Suppress("UNCHECKED_CAST")
    override fun createAdapter(swipeListView: SwipeListView): CameraAddPreviewAdapter {
        val adapter = CameraAddPreviewAdapter(swipeListView, createOnItemListener())
        adapter.onDataSetChangedListener = { listViewWithEmptyStyle?.updateView() }
        // Removing the last selected camera leaves nothing to preview, so the flow steps back a
        // page.
        adapter.onRemoveListener = {
            viewModel.unSelect(it)
            if (viewModel.selectedCamera.isEmpty()) {
                viewModel.prevPage()
            }
        }
        // Each update hands the adapter a fresh ArrayList copy instead of the observed collection
        // itself.
        viewModel.observeSelectedCamera(this, Observer { adapter.listModel = ArrayList(it) })
        return adapter
    }

    override fun createListView(container: ViewGroup) = CameraAddPreviewListView(container.context)

    private fun createOnItemListener() = object : SwipeListAdapter.OnItemClickListener<CamAddModel, CameraAddBaseViewHolder<*>> {
        override fun onItemClicked(holder: CameraAddBaseViewHolder<*>, position: Int) {
            // nothing to do
        }
    }
}
