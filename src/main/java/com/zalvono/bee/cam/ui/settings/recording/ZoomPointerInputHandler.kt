/*
 * Connects Compose pointer input to zoomEventBlock, passing the callbacks and shared state through
 * unchanged.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ZoomPointerInputHandler(
    private val onZoomLevelChanged: (Int) -> Unit,
    private val isDragging: MutableState<Boolean>,
    private val maxZoomInHeight: Int,
    private val onZooming: (Int) -> Unit,
    private val actualZoomLevelDp: MutableIntState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // zoomEventBlock runs inside one awaitPointerEventScope, where it reads the pointer
        // events.
        awaitPointerEventScope {
            zoomEventBlock(
                onZoomLevelChanged = onZoomLevelChanged,
                isDragging = isDragging,
                maxZoomInHeight = maxZoomInHeight,
                onZooming = onZooming,
                actualZoomLevelDp = actualZoomLevelDp
            )
        }
    }
}
