/*
 * Wraps a BasePopupMenu with one section of two options and reduces the chosen option to a
 * Boolean: true for select all, false for deselect all.
 */
package com.zalvono.bee.cam.ui.snapshot

import android.content.Context
import android.view.View
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.BasePopupMenu

/**
 * Popup of a list's select menu, with "Select all" and "Deselect all" entries.
 */
class SelectAllPopupMenu(
    context: Context,
    anchor: View,
    private val onSelectAll: (selectAll: Boolean) -> Unit,
) {

    private val popup: BasePopupMenu

    init {
        // showSelectionIcon is false, so neither entry is marked as chosen.
        val section = BasePopupMenu.Section(
            options = listOf(
                BasePopupMenu.Option(SELECT_ALL_ID, context.getString(R.string.select_all)),
                BasePopupMenu.Option(DESELECT_ALL_ID, context.getString(R.string.deselect_all)),
            ),
            showSelectionIcon = false,
        )
        // Any option id other than SELECT_ALL_ID counts as deselect.
        popup = BasePopupMenu(
            context = context,
            anchor = anchor,
            data = listOf(section),
            onItemSelected = { _, option -> onSelectAll(option.id == SELECT_ALL_ID) },
        )
    }

    fun show() {
        popup.show()
    }

    companion object {
        private const val SELECT_ALL_ID = 0
        private const val DESELECT_ALL_ID = 1
    }
}
