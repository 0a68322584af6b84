/*
 * Makes an item click toggle selection; implementers supply toggleSelect and onBindSelectionUi.
 */
package com.zalvono.dscam.adapters.swipeable

interface SelectableItemProvider : ClickableItemProvider {
    fun <DataType> onBindSelectionUi(item: DataType)

    override fun <DataType> onItemClick(item: DataType) {
        toggleSelect(item)
    }

    fun <DataType> toggleSelect(item: DataType)
}
