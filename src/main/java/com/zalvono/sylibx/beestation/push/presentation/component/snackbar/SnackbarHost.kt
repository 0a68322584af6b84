/*
 * Wraps the Material snackbar host so callers learn when a snackbar is showing and how tall it is.
 * The inner Snackbar writes its measured pixel height into local state on each layout pass. Two
 * private effects then report that height and whether current data is non-null, each rerunning
 * only when its watched value changes.
 */
package com.zalvono.sylibx.beestation.push.presentation.component.snackbar

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned

@Composable
fun SnackbarHost(
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState,
    onVisibilityChanged: (Boolean) -> Unit = {},
    onSnackbarHeightChanged: (Int) -> Unit = {},
) {
    // Starts at 0, so the height callback first fires with 0. It is never reset, so it keeps the
    // last height after a dismissal.
    var snackbarHeight by remember { mutableIntStateOf(0) }
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier,
        snackbar = { data ->
            Snackbar(
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    snackbarHeight = coordinates.size.height
                },
                shape = MaterialTheme.shapes.medium,
                snackbarData = data,
            )
        },
    )
    observeSnacnbarVisibility(
        snackbarHostState.currentSnackbarData,
        onVisibilityChanged,
    )
    observeSnackbarHeight(
        snackbarHeight = snackbarHeight,
        onSnackbarHeightChanged = onSnackbarHeightChanged,
    )
}

@Composable
private fun observeSnacnbarVisibility(
    data: SnackbarData?,
    onSnacnbarVisibilityChanged: (Boolean) -> Unit,
) {
    // Keyed on the data object, so a new snackbar replacing another re-fires true, and a dismissal
    // fires false.
    LaunchedEffect(data) {
        onSnacnbarVisibilityChanged(data != null)
    }
}

@Composable
private fun observeSnackbarHeight(
    snackbarHeight: Int,
    onSnackbarHeightChanged: (Int) -> Unit,
) {
    LaunchedEffect(snackbarHeight) {
        onSnackbarHeightChanged(snackbarHeight)
    }
}
