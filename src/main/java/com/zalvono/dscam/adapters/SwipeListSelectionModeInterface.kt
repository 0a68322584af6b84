/*
 * Callbacks for selection-mode changes and select-all; selectAll defaults to doing nothing.
 */
package com.zalvono.dscam.adapters

interface SwipeListSelectionModeInterface {
    fun onSelectionModeChanged(selectionMode : Boolean)
    fun toggleSelectAll()
    fun selectAll(selectAll: Boolean) { }
}
