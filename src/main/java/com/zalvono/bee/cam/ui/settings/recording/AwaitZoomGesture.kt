/*
 * Turns two-finger pinch movement into stepwise zoom-in or zoom-out calls, and reports the
 * resulting zoom level once per pointer event or gesture. Each event outside a gesture is checked
 * for two pointers. A gesture is then followed until every pointer lifts, and each step compares
 * the finger spread with the previous event.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.abs
import kotlin.math.sqrt

internal suspend fun AwaitPointerEventScope.awaitZoomGesture(
    onZoomLevelChanged: (Int) -> Unit,
    isDragging: MutableState<Boolean>,
    maxZoomInHeight: Int,
    onZooming: (Int) -> Unit,
    actualZoomLevelDp: MutableIntState
) {
    // Runs until the coroutine is cancelled, and reports the zoom level after each pass, including
    // passes for single-pointer events.
    do {
        var initialDistance = 0f
        val firstEvent = awaitPointerEvent(pass = PointerEventPass.Main)
        if (firstEvent.changes.size >= 2) {
            val first = firstEvent.changes[0]
            val second = firstEvent.changes[1]
            val dx = first.position.x - second.position.x
            val dy = first.position.y - second.position.y
            initialDistance = sqrt(dx * dx + dy * dy)
            // While a drag selection is active, changes stay unconsumed so the pinch does not take
            // over the drag.
            if (!isDragging.value) {
                firstEvent.changes.forEach { it.consume() }
            }

            // Track zoom gesture movements
            do {
                val event = awaitPointerEvent(pass = PointerEventPass.Main)
                if (event.changes.size >= 2) {
                    val currentFirst = event.changes[0]
                    val currentSecond = event.changes[1]
                    val currentDx = currentFirst.position.x - currentSecond.position.x
                    val currentDy = currentFirst.position.y - currentSecond.position.y
                    val currentDistance = sqrt(currentDx * currentDx + currentDy * currentDy)
                    // The ratio is taken against the previous event's spread, not the gesture's
                    // start, so each step is incremental.
                    val zoomFactor = currentDistance / initialDistance

                    // Only trigger zoom in/out when factor is significant enough (outside deadzone)
                    if (abs(zoomFactor - 1f) > 0.01f) {
                        onZoomGestureDetected(
                            maxZoomInHeight = maxZoomInHeight,
                            onZooming = onZooming,
                            actualZoomLevelDp = actualZoomLevelDp,
                            isZoomingIn = zoomFactor > 1f
                        )
                    }

                    if (!isDragging.value) {
                        event.changes.forEach { it.consume() }
                    }
                    // The baseline moves even when no zoom fired, so growth below 1% per event
                    // never accumulates into a zoom step.
                    initialDistance = currentDistance
                }
            } while (event.changes.any { it.pressed })
        }

        // Report new zoom level
        onZoomLevelChanged(actualZoomLevelDp.intValue)
    } while (true) // Loop continuously
}
