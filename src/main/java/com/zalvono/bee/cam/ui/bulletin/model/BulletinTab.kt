/*
 * Describes the two bulletin tabs, pairing each with its pager position (Event at 0, Camera at 1)
 * and its title string resource.
 */
package com.zalvono.bee.cam.ui.bulletin.model

import com.zalvono.bee.cam.R

sealed class BulletinTab {
    abstract val pageIndex: Int
    abstract val tabTitleResID: Int

    data object Event : BulletinTab() {

        override val pageIndex: Int = 0
        override val tabTitleResID: Int = R.string.bulletin_detects_page_title
    }

    data object Camera : BulletinTab() {

        override val pageIndex: Int = 1
        override val tabTitleResID: Int = R.string.bulletin_cameras_page_title
    }
}
