/*
 * Contract for page fragments that expose ids, a title and a menu, with default helpers that
 * enable or disable the search and selection menu items. Both helpers look the item up in the
 * current menu, so with no menu they pass a null item to SynoUtils.
 */
package com.zalvono.dscam.timeLapse

import android.view.Menu
import androidx.core.view.MenuProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslibx.log.SLog

interface PageFragmentInterface : MenuProvider {
    val fragmentId: Int
    val optionsMenuLayoutId: Int
    val titleId: Int
    val needToShowSelectionButton: Boolean
        get() = false
    val menu:Menu?

    fun needToEnableSelectionButton(): Boolean
    fun setSearchButtonEnabled(enabled: Boolean) {
        SynoUtils.setMenuItemEnabled(menu?.findItem(R.id.menu_item_rec_search), enabled)
        SLog.d(LogCategory.Fragment, "searchButton set to ${if (enabled) "enabled" else "disabled"}")
    }

    fun updateSelectionButtonStatus(enabled: Boolean) {
        SynoUtils.setMenuItemEnabled(
            menu?.findItem(R.id.menu_item_rec_select),
            enabled && needToEnableSelectionButton()
        )
    }
}
