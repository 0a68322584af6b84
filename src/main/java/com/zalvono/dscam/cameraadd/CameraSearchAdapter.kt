/*
 * Lists cameras found by a search, with one select-all header row on top, and starts in selection
 * mode. The base adapter calls generateListWithHeader to put the shared header model in front of
 * the results and filterListModel to narrow them. onBindHeader then shows the result of
 * isAllSelected in the header's label and checkbox. When needFilterExist is set, cameras whose
 * serial number CameraDataManager already knows are dropped before the text filter runs.
 */
package com.zalvono.dscam.cameraadd

import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.CamSearchListDecoration
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.WidgetSelectAllItemBinding
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.views.SwipeListView
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.component.search.SVSSearchView
import com.zalvono.svslib.ui.utils.inflater

class CameraSearchAdapter(
    swipeListView: SwipeListView,
    private val searchBar: SVSSearchView,
    onItemClickListener: SwipeListAdapter.OnItemClickListener<CamAddModel, CameraSearchViewHolder>,
) : CameraAddBaseAdapter<CameraSearchViewHolder>(swipeListView, onItemClickListener) {
    /**
     * Header containing the select all function
     */
    private val headerModel by lazy { createHeaderModel() }

    init {
        // Selection mode is switched on while the adapter is being built, before any rows are
        // bound.
        onSelectionModeChanged(true)
        swipeListView.addItemDecoration(CamSearchListDecoration(searchBar))
    }

    override fun createSwipeViewHolder(adapter: SwipeListAdapter<CamAddModel, CameraSearchViewHolder>, itemView: View): CameraSearchViewHolder {
        return CameraSearchViewHolder(this, itemView);
    }

    override fun createHeaderView(parent: ViewGroup, viewType: Int): View {
        val itemView = WidgetSelectAllItemBinding.inflate(parent.inflater, parent, false)
            .apply {
                // Both the row and the checkbox toggle the selection, so a tap anywhere on the
                // header works; the checkbox state is rewritten from isAllSelected in
                // onBindHeader.
                root.setOnClickListener { toggleSelectAll() }
                selectAllCheckbox.setOnClickListener { toggleSelectAll() }
            }
        return itemView.root
    }

    override fun onBindHeader(holder: SwipeListAdapter.SwipeViewHolder<CamAddModel>) {
        val camAddModel = holder.model

        // Label and checkbox both follow isAllSelected: with every camera selected the header
        // reads the deselect text and the box is checked.
        val stringRes = if (isAllSelected()) R.string.str_deselect_all else R.string.str_select_all
        camAddModel.headerName = stringRes.str(holder.itemView.context)
        val binder = WidgetSelectAllItemBinding.bind(holder.itemView)
        binder.selectAllCheckbox.isChecked = isAllSelected()
    }

    override fun generateListWithHeader(listModel: List<CamAddModel>): ArrayList<CamAddModel> {
        val listWithHeader = ArrayList<CamAddModel>()
        // Sets headerCount to 1 for the single header row, so the list is one longer than
        // listModel; for example, 3 cameras give 4 items.
        headerCount = 1
        listWithHeader.add(headerModel)
        listWithHeader.addAll(listModel)
        return listWithHeader
    }

    /**
     * When true, cameras that CameraDataManager already holds are hidden from the results.
     */
    var needFilterExist = false
    override fun filterListModel(listModel: ArrayList<CamAddModel>, filterText: String): List<CamAddModel> {
        // The existing-camera check runs first and the text match second; an empty filterText
        // keeps every camera that is left.
        return listModel.filterNot { needFilterExist && CameraDataManager.getInstance().isExist(it.serialNumber) }
            .filter { filterText.isEmpty() || it.match(filterText) }
    }
}
