/*
 * Renders the select-all header of a camera candidate list as Compose content inside a view
 * holder, showing a checkbox and a selected/total count. The content collects three flows from the
 * shared selection helper, so the header redraws whenever the selection or the list changes.
 * Tapping the row flips the all-selected state through the helper, then calls the supplied
 * callback. The nested builder hands the same helper and callback to every view holder it creates.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.BaseViewHolder
import com.zalvono.dscam.databinding.ItemSwipeListBinding
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.viewmodels.ListSelectionHelper
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.context

class SynoCamSelectAllHeaderVH(
    containerBinding: ItemSwipeListBinding,
    private val listSelectionHelper: ListSelectionHelper<SynoCamCandidate>,
    private val onSelectAllClick: () -> Unit
) : BaseViewHolder(containerBinding) {

    override fun inflateContent(parent: ViewGroup) {
        ComposeView(context).apply {
            // The composition is disposed only when the view tree's lifecycle is destroyed, not
            // when the view detaches from its window, so a detached row keeps its state.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Calling collectAsState with no initial value only works on StateFlows, and each
                // new emission recomposes the header.
                val isAllSelected by listSelectionHelper.isAllSelectedFlow.collectAsState()
                val selectedItem by listSelectionHelper.selectedItemFlow.collectAsState()
                val listItems by listSelectionHelper.listItemsFlow.collectAsState()

                SelectAllHeader(
                    modifier = Modifier.clickable {
                        // The value used here is the one collected at the last recomposition. When
                        // everything is selected the tap clears the selection, and otherwise it
                        // selects all. The helper is asked to change before the callback runs.
                        listSelectionHelper.setAllSelection(!isAllSelected)
                        onSelectAllClick()
                    },
                    totalCount = listItems.size,
                    selectedCount = selectedItem.size,
                    allSelected = isAllSelected
                )
            }
            parent.addView(this)
        }
    }

    @Composable
    fun SVSCheckBox(
        modifier: Modifier,
        checked: Boolean
    ) {
        // The view-based checkbox is not clickable itself; clicks go to the given modifier
        AndroidView(
            factory = {
                com.zalvono.svslib.ui.component.button.SVSCheckBox(context).apply {
                    isClickable = false
                }
            },
            modifier = modifier,
            update = {
                it.text = if (checked) {
                    // The label names what the next tap does, so a fully checked box reads as
                    // deselect all.
                    R.string.str_deselect_all.str(context)
                } else {
                    R.string.str_select_all.str(context)
                }
                it.isChecked = checked
            }
        )
    }

    @Composable
    private fun SelectAllHeader(
        modifier: Modifier,
        totalCount: Int,
        selectedCount: Int,
        allSelected: Boolean
    ) {
        Row(
            modifier = modifier
                .padding(
                    horizontal = dimensionResource(R.dimen.list_item_padding_horizontal),
                    vertical = dimensionResource(R.dimen.list_item_padding_vertical_small)
                )
                .fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox receives the same clickable modifier as the row, so tapping the
            // checkbox also toggles the selection.
            SVSCheckBox(
                modifier = modifier,
                checked = allSelected
            )
            // With 2 of 5 items selected this shows "(2/5)", and an empty list shows "(0/0)".
            Text(text = "($selectedCount/$totalCount)")
        }
    }

    class SelectAllHeaderBuilder(
        context: Context,
        private val listSelectionHelper: ListSelectionHelper<SynoCamCandidate>,
        private val onSelectAllClick: () -> Unit
    ) : BaseViewHolder.Builder<SynoCamSelectAllHeaderVH>(context) {

        override fun createInstance(containerBinding: ItemSwipeListBinding): SynoCamSelectAllHeaderVH {
            // Every view holder built here shares one helper, so all headers show the same
            // selection.
            return SynoCamSelectAllHeaderVH(containerBinding, listSelectionHelper, onSelectAllClick)
        }
    }
}
