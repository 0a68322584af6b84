/*
 * Jumps the pager to page 0 with no animation.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPage(pagerState: PagerState) {
    pagerState.scrollToPage(0)
}
