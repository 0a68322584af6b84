/*
 * Compose click helpers: one drops repeat clicks within a time window, the other lets only the
 * first pressed pointer act.
 */
package com.zalvono.bee.cam.ui.component.click

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

fun debouncedClick(
    debounceTime: Long = 500L,
    lastClickTime: MutableState<Long>,
    onClick: () -> Unit
) : () -> Unit {

    return {
        val currentTime = System.currentTimeMillis()
        // The window is measured from the last accepted click; dropped clicks don't move it. With
        // 500 ms, clicks at 1000, 1400 and 1600 fire, drop and fire.
        if (currentTime - lastClickTime.value > debounceTime) {
            lastClickTime.value = currentTime
            onClick()
        }
    }
}

// Consumes the changes of every pointer except the first pressed one until all pointers are released.
fun Modifier.singleTouchOnly(): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        var firstPointerId: Long? = null
        while (true) {
            val event = awaitPointerEvent()
            if (firstPointerId == null) {
                firstPointerId = event.changes.firstOrNull { it.pressed }?.id?.value
            }

            event.changes.forEach {
                if (firstPointerId != null && it.id.value != firstPointerId) {
                    it.consume()
                }
            }
            // The reset happens only once every pointer has lifted, so the next gesture picks a
            // new first pointer.
            if (event.changes.none { it.pressed }) {
                firstPointerId = null
            }
        }
    }
}
