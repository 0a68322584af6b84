/*
 * Supplies the content of a composable slot that draws an icon button calling the stored back
 * callback when tapped. Each call either emits that button, bracketed by trace events only while
 * tracing is active, or tells the composer to skip to the end of its group.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.jvm.functions.Function2

private class BackButtonContent(
    private val onBackClick: () -> Unit,
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        val `$composer` = p1
        val `$dirty` = p2
        // Skips only when the low two bits of the flags equal 2 and the composer allows skipping.
        // For example, flags 2 can skip, while flags 3 always re-emit the button.
        if (`$dirty` and 0x3 != 0x2 || !`$composer`.skipping) {
            if (isTraceInProgress()) traceEventStart(
                309075455,
                `$dirty`,
                -1,
                "com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListScreen.<anonymous>.<anonymous> (NotificationDeviceListScreen.kt:238)"
            )
            IconButton(
                onClick = onBackClick,
                content = `ComposableSingletons$NotificationDeviceListScreenKt`.`lambda-7`,
                `$composer` = `$composer`,
                `$changed` = 196608,
                `$default` = 30
            )
            if (isTraceInProgress()) traceEventEnd()
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
