/*
 * Adapts camera search results for a swipeable list with selection. Each SynoCamCandidate is
 * wrapped in a SynoCamListItemWrapper. A fixed header row and a fixed loading row are also
 * supplied. The header and item view holders share one ListSelectionHelper with the diff callback,
 * so they all read the same selection state. The diff callback treats a row as changed when its
 * selection answer or any of its identity and connection fields differ.
 */
package com.zalvono.dscam.camera.add.wireless

import android.view.ViewGroup

import com.zalvono.dscam.adapters.swipeable.BaseSwipeListAdapter
import com.zalvono.dscam.adapters.swipeable.BaseViewHolder
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.reclist.ListItemDataWrapper
import com.zalvono.dscam.reclist.SynoCamListItemWrapper
import com.zalvono.dscam.viewmodels.ListSelectionHelper
import com.zalvono.svslib.core.model.Swipeable

import kotlinx.coroutines.flow.StateFlow

/**
 * * Data in [ListItemDataWrapper] may not need to swipe
 * * at all, which is reflected in [onGetSwipeReactionType]
 * * Currently only [SynoCamListItemWrapper] supported in [toWrappedModel]
 */
class WifiCamSearchAdapter(
    private val listSelectionHelper: ListSelectionHelper<SynoCamCandidate>,
    isLoadingFlow: StateFlow<Boolean>
) : BaseSwipeListAdapter<SynoCamCandidate>(
    WifiCamDiffCallback(listSelectionHelper),
    isLoadingFlow
) {

    override fun getHeaderData() = headerData
    /**
     * Created once per adapter, so every getHeaderData call returns the same wrapper; its
     * SynoCamInfo is empty and only the HEADER view type sets it apart.
     */
    private val headerData: ListItemDataWrapper<SynoCamCandidate> =
        SynoCamListItemWrapper(SynoCamInfo()).apply {
            viewType = Swipeable.ViewType.HEADER
        }

    override fun getLoadingData() = loadingData
    /**
     * Same pattern as the header: one shared wrapper, distinguished only by the LOADING view type.
     */
    private val loadingData: ListItemDataWrapper<SynoCamCandidate> =
        SynoCamListItemWrapper(SynoCamInfo()).apply {
            viewType = Swipeable.ViewType.LOADING
        }

    override fun getToWrappedModel(item: SynoCamCandidate): ListItemDataWrapper<SynoCamCandidate> =
        SynoCamListItemWrapper(item)

    override fun createHeaderVH(parent: ViewGroup): BaseViewHolder {
        val context = parent.context
        // The callback redraws every row, since select-all changes selection in the helper without
        // changing any list item for the diff to compare.
        return SynoCamSelectAllHeaderVH.SelectAllHeaderBuilder(context, listSelectionHelper) {
            notifyDataSetChanged()
        }.build()
    }

    override fun createItemVH(parent: ViewGroup): SynoCamSearchItemVH {
        val context = parent.context
        return SynoCamSearchItemVH.SearchItemBuilder(context, listSelectionHelper).build()
    }

    /**
     * Reports 0 for every holder, position, direction and state, whatever the row type.
     */
    override fun onGetSwipeReactionType(
        holder: BaseViewHolder,
        position: Int,
        direction: Int,
        state: Int
    ): Int = 0

    companion object {
        class WifiCamDiffCallback(
            private val listSelectionHelper: ListSelectionHelper<SynoCamCandidate>,
        ) : BaseSwipeListAdapter.Companion.BaseDiffItemCallback<SynoCamCandidate>() {
            override fun areContentsTheSame(
                oldItem: ListItemDataWrapper<SynoCamCandidate>,
                newItem: ListItemDataWrapper<SynoCamCandidate>
            ): Boolean {
                val oldCamCandidate = oldItem.data
                val newCamCandidate = newItem.data

                // Both candidates are checked against the helper's current state, so this differs
                // only when the helper answers differently for the old and new objects.
                if (oldCamCandidate.isSelected() != newCamCandidate.isSelected())
                    return false

                // One differing field is enough to mark the row changed; for example, the same
                // host with port 80 changed to 8080 returns false and the row is rebound.
                return oldCamCandidate.deviceModel == newCamCandidate.deviceModel &&
                        oldCamCandidate.isActivated == newCamCandidate.isActivated &&
                        oldCamCandidate.host == newCamCandidate.host &&
                        oldCamCandidate.port == newCamCandidate.port &&
                        oldCamCandidate.wifiSSID == newCamCandidate.wifiSSID &&
                        oldCamCandidate.serialNumber == newCamCandidate.serialNumber
            }

            private fun SynoCamCandidate.isSelected() =
                listSelectionHelper.isSelected(this)
        }
    }
}
