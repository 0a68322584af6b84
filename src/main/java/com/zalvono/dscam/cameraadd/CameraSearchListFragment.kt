/*
 * Feeds camera search results from the shared view model into the adapter, and passes the
 * filter-existing flag to the adapter so it can refilter. Selection is kept in step both ways. On
 * resume and on leave, each item's selection is copied from the view model into the adapter. Each
 * adapter selection change sends the adapter's selected list back to the view model.
 * Pull-to-refresh restarts the search, and a manual add scrolls the list.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.define.TagName

/**
 * @see CameraSearchViewHolder item ui
 * @see ItemCameraAddListBinding item xml
 * */
class CameraSearchListFragment : CameraAddBaseListFragment<CameraSearchAdapter, CameraSearchListView>(), TagName {

    /**
     * Copies each item's selection from the view model first, then sends the adapter's selected
     * list back, so both agree when this page is left.
     */
    fun onLeave() {
        // Sync selection status from viewModel to adapter
        adapter.getDataList().forEach { adapter.setSelected(it,viewModel.isSelected(it)) }
        updateSelectedCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.searchViewModel.observeSearchResult(this){
            // The `!!` throws if a null search result is ever delivered.
            applyListData(it!!)
        }

        viewModel.searchViewModel.observeNeedFilterExist(this){
            // The flag must be set before applyListFilter, or the filter runs with the old value.
            adapter.needFilterExist = it
            adapter.applyListFilter()
        }

        // Overwrites any listener already set on the shared view model.
        viewModel.onManualAddListener = { scrollToTop() }
    }

    override fun onResume() {
        super.onResume()
        // Sync selection status from viewModel to adapter
        adapter.getDataList().forEach { adapter.setSelected(it,viewModel.isSelected(it)) }
        updateSelectedCamera()
    }

    override fun createListView(container: ViewGroup) = container.context.let {
        CameraSearchListView(it).apply {
            addOnRefreshListener { viewModel.searchViewModel.startSearch(this@CameraSearchListFragment) }
        }
    }
    /**
     * The cast holds because createListView builds a CameraSearchListView; it is needed to reach
     * its searchBar.
     */
    override fun createAdapter(swipeListView: SwipeListView) =
        CameraSearchAdapter(swipeListView, (listViewWithEmptyStyle as CameraSearchListView).searchBar
            , createOnItemListener()).apply {
        // Redraws only position 0 rather than the whole list, then pushes the new selection to the
        // view model.
        onSelectionChangedListener = {
            // Refresh only the first item
            notifyItemChanged(0)
            updateSelectedCamera()
        }
        onDataSetChangedListener = {
            listViewWithEmptyStyle?.updateView()
        }

    }

    private fun createOnItemListener() = object : SwipeListAdapter.OnItemClickListener<CamAddModel, CameraSearchViewHolder>{
        // Item clicks take no action in this fragment.
        override fun onItemClicked(holder: CameraSearchViewHolder, position: Int) {}
    }

    private fun updateSelectedCamera() = viewModel.updateSelectedCamera(adapter.getSelectedList())
    /**
     * Scrolls to position 1, not 0; does nothing while the layout manager is null.
     */
    private fun scrollToTop() = listViewLayoutManager?.scrollToPosition(1)
}
