/*
 * Pager helpers based on settledPage. pageNext animates one page forward and does nothing on the
 * last page.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.pageNext() {
    val nextPage = settledPage + 1
    if (nextPage < pageCount) {
        animateScrollToPage(nextPage)
    }
}

internal fun PagerState.isLastPage(): Boolean = settledPage == pageCount - 1
