/*
 * True only when the first item is visible with no scroll offset, held in a derived state so
 * readers recompose only when this result changes.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

@Composable
internal fun LazyListState.isAtTop() = remember(key1 = this) {
    derivedStateOf {
        firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0
    }
}.value
