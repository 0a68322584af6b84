/*
 * Sealed set of commands for the Bulletin screen; Page carries its target tab.
 */
package com.zalvono.bee.cam.ui.bulletin

import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab

sealed class BulletinUiAction {
    data object ScrollToTop : BulletinUiAction()
    data object Refresh : BulletinUiAction()
    data class Page(val tab: BulletinTab) : BulletinUiAction()
}
