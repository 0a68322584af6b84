/*
 * Tells whether a ScrollState is at offset zero, and recomposes callers only when that answer
 * flips, not on every scroll change.
 */
package com.zalvono.bee.cam.ui.extension

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

@Composable
fun ScrollState.isAtTop() = remember(this) {
    derivedStateOf { value == 0 }
}.value
