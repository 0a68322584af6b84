package com.zalvono.bee.cam.ui.component.pager

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import kotlin.math.floor

/** Apply gap to the page by translating it while the pager scrolls */
fun Modifier.pagerGap(
    page: Int,
    pagerState: PagerState,
    gapPx: Float,
) = composed {
    // 2. Calculate global position (page + offset). e.g. 0.5 means between page 0 and page 1
    val rawProgress = pagerState.currentPage + pagerState.currentPageOffsetFraction

    // 3. Normalize to 0.0 - 1.0 progress
    val currentMinPage = floor(rawProgress).toInt()
    // Example: currentPage 2 with offset -0.25 gives rawProgress 1.75, currentMinPage 1 and
    // progress 0.75. With gapPx 20, page 1 moves by -15 and page 2 by +5.
    val progress = (rawProgress - currentMinPage).coerceIn(0f, 1f)

    // 4. Calculate translation based on item index of grid
    val translation = when {
        // not bind translation to index out of pagerState size range, cause it would result in
        // unexpected translation for the current page.
        currentMinPage < 0 || currentMinPage >= pagerState.pageCount - 1 -> 0f
        // No translation for out of range page
        page != currentMinPage && page != currentMinPage + 1 -> 0f
        // No translation when fraction is zero
        progress == 0f -> 0f
        // Translate horizontally if the page is Left Item, apply gapPx
        page == currentMinPage -> -gapPx * progress
        // Translate horizontally if the page is Right Item, apply gapPx
        page == currentMinPage + 1 -> gapPx * (1f - progress)
        else -> 0f
    }

    // 5. Apply the translation
    this then Modifier.graphicsLayer {
        // Only the drawn layer moves. The page's layout position in the pager stays unchanged.
        translationX = translation
    }
}
