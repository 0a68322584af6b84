/*
 * Lets a holder receive clicks on its bound data, and long-click does nothing unless overridden.
 */
package com.zalvono.dscam.adapters.swipeable

interface ClickableItemProvider {

    fun <DataType> onItemClick(item: DataType)

    fun <DataType> onItemLongClick(item: DataType) {}
}
