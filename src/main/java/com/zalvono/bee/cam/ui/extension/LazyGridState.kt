/*
 * Reports whether a lazy grid shows its final item ending at the bottom of the viewport. The
 * result is a derived state remembered per grid state, so readers recompose only when it changes.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

@Composable
internal fun LazyGridState.isAtBottom(): Boolean = remember(key1 = this) {
    derivedStateOf {
        when {
            // An empty grid never counts as being at the bottom.
            layoutInfo.totalItemsCount == 0 -> false
            else -> {
                val contentPadding = layoutInfo.run {
                    afterContentPadding - beforeContentPadding
                }
                val lastVisibleItemInfo = layoutInfo.visibleItemsInfo.last()
                // Example: viewport offsets 0 and 1000 with no padding give 1000. A final item at
                // y 900 with height 100 ends at 1000, which reaches the 999 threshold.
                val viewportHeight = layoutInfo.run {
                    viewportEndOffset + viewportStartOffset - contentPadding
                }

                (lastVisibleItemInfo.index + 1 == layoutInfo.totalItemsCount &&
                    lastVisibleItemInfo.offset.y + lastVisibleItemInfo.size.height >= viewportHeight - 1)
            }
        }
    }
}.value
