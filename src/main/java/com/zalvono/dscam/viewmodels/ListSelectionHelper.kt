package com.zalvono.dscam.viewmodels

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Common interface for multiple selection
 */
interface ListSelectionHelper<DataType> {
    /**
     * The flow of all the ListItem
     */
    val listItemsFlow: StateFlow<List<DataType>>

    /**
     * The flow of selected ListItem
     */
    val selectedItemFlow: MutableStateFlow<Set<DataType>>

    /**
     * The flow of clicked ListItem
     */
    val clickedItemFlow: MutableSharedFlow<DataType>

    /**
     * The flow of long clicked ListItem
     */
    val longClickedItemFlow: MutableSharedFlow<DataType>

    /**
     * The flow of selection state
     */
    val isAllSelectedFlow: StateFlow<Boolean>

    /**
     * Use to determine if a list item is selected
     */
    fun isSelected(item: DataType) = selectedItemFlow.value.contains(item)

    /**
     * Toggle to select or unselect a list item
     *
     * @param item the item wanted to be toggled
     */
    fun toggleSelectItem(item: DataType) {
        // update reruns this lambda if the set changes concurrently, so a toggle is never lost to
        // a racing write.
        selectedItemFlow.update { selectedItems ->
            if (selectedItems.contains(item)) {
                selectedItems.minus(setOf(item))
            } else {
                selectedItems.plus(setOf(item))
            }
        }
    }

    /**
     * Set to select or unselect all list items
     *
     * @param selected whether to mark all items selected or not
     */
    fun setAllSelection(selected: Boolean) {
        selectedItemFlow.update { selectedItems ->
            if (selected) {
                // Adds to the existing set, so selections outside the current list are kept.
                selectedItems.plus(listItemsFlow.value.toSet())
            } else {
                // Removes only current list items; selections outside the list survive.
                selectedItems.minus(listItemsFlow.value.toSet())
            }
        }
    }

    /**
     * The click handler for all ListItem
     */
    fun clickItem(item: DataType) {
        // tryEmit never suspends; its result is ignored, so a click the flow cannot take is
        // dropped.
        clickedItemFlow.tryEmit(item)
    }

    /**
     * The long click handler for all ListItem
     */
    fun longClickItem(item: DataType) {
        // Dropped in the same way when the flow cannot accept it.
        longClickedItemFlow.tryEmit(item)
    }
}
