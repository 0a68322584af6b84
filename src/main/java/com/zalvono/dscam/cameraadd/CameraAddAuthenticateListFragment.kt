package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.zalvono.dscam.views.SwipeListView
import kotlinx.coroutines.launch

class CameraAddAuthenticateListFragment : CameraAddSimpleListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            withResumed {
                // Launched in the outer scope, so collection starts at the first resume and then
                // keeps running for the whole view lifecycle, not only while resumed.
                launch {
                    viewModel.authViewModel.needAuthCameraFlow.collect {
                        adapter.listModel = ArrayList(it)
                    }
                }
            }
        }
    }

    override fun createAdapter(swipeListView: SwipeListView) =
        CameraAddAuthenticateAdapter(swipeListView, createOnItemListener()).apply {
            // Refreshes the empty-state styling whenever the adapter data changes.
            onDataSetChangedListener = {
                this@CameraAddAuthenticateListFragment.listViewWithEmptyStyle?.updateView()
            }
        }
}
