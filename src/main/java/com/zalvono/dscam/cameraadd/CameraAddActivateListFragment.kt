/*
 * Shows the cameras that still need activation. The adapter refreshes the empty-state view
 * whenever its data changes. Once the view first reaches RESUMED, the fragment collects
 * needActivateCameraFlow and replaces the adapter's list with a copy of each emitted list.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import com.zalvono.dscam.views.SwipeListView
import kotlinx.coroutines.launch

class CameraAddActivateListFragment : CameraAddSimpleListFragment() {

    override fun createAdapter(swipeListView: SwipeListView): CameraAddActivateAdapter {
        return CameraAddActivateAdapter(swipeListView, createOnItemListener())
            .apply {
                // Keeps the empty-state styling in step with the adapter's contents after each
                // data change.
                onDataSetChangedListener = {
                    listViewWithEmptyStyle?.updateView()
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts the first time the fragment reaches RESUMED. It then keeps running
            // in the view's lifecycleScope after pauses.
            withStateAtLeast(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.activateViewModel.needActivateCameraFlow
                        .collect {
                            // Each emission is wrapped in a new ArrayList, so the adapter holds
                            // its own list rather than the collection the flow emitted.
                            adapter.listModel = ArrayList(it)
                        }
                }
            }
        }
    }

}
