/*
 * Advances the pager by suspending on the pageNext extension.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.pager.PagerState
import com.zalvono.bee.cam.ui.extension.pageNext

/**
 * Must be called from a coroutine, such as a composition scope launch.
 */
internal suspend fun goToNextPage(pagerState: PagerState) {
    pagerState.pageNext()
}
