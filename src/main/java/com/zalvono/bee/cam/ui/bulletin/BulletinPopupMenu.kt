/*
 * Builds a one-section popup menu anchored to the given view with two text options, and routes
 * each selection to the caller's listener by option id. All setup happens in the constructor, so
 * show can be called directly afterwards.
 */
package com.zalvono.bee.cam.ui.bulletin

import android.content.Context
import android.view.View
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.BasePopupMenu

/**
 * Options popup menu for the Bulletin screen, with "Read All" and "Settings" entries.
 */
class BulletinPopupMenu(
    context: Context,
    anchor: View,
    private val listener: OnActionClickListener,
) {

    interface OnActionClickListener {
        fun onReadAllClick()
        fun onSettingsClick()
    }

    private val section: BasePopupMenu.Section
    private val popup: BasePopupMenu

    init {
        val options = mutableListOf<BasePopupMenu.Option>()
        options += BasePopupMenu.Option(READ_ALL_ID, context.getString(R.string.activity_read_all))
        options += BasePopupMenu.Option(SETTING_ID, context.getString(R.string.activity_setting_title))

        section = BasePopupMenu.Section(
            options = options,
            showSelectionIcon = false,
        )
        // With the two options added above, menuVerticalPadding evaluates to true; a section with
        // a single option would turn it off.
        popup = BasePopupMenu(
            context = context,
            anchor = anchor,
            data = listOf(section),
            menuVerticalPadding = section.options.size > 1,
            onItemSelected = { _, option ->
                when (option.id) {
                    // Ids other than these two fall through the when and are ignored.
                    READ_ALL_ID -> listener.onReadAllClick()
                    SETTING_ID -> listener.onSettingsClick()
                }
            },
        )
    }

    fun show() {
        popup.show()
    }

    companion object {
        private const val READ_ALL_ID = 0
        private const val SETTING_ID = 1
    }
}
