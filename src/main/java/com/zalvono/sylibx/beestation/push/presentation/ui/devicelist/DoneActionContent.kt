package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.zalvono.sylibx.beestation.push.presentation.component.DoneTextButton

import kotlin.jvm.functions.Function3

private class DoneActionContent(
    private val onDoneClick: () -> Unit,
) : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        val `$composer` = p2
        val `$dirty` = p3
        // Skips only when bit 0x10 is set, bit 0x01 is clear and the composer allows skipping. For
        // example, flags 0x10 can skip, while 0x11 always recomposes.
        if (`$dirty` and 0x11 != 0x10 || !`$composer`.skipping) {
            if (isTraceInProgress()) traceEventStart(
                1478603446,
                `$dirty`,
                -1,
                "com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListScreen.<anonymous>.<anonymous> (NotificationDeviceListScreen.kt:246)"
            )
            DoneTextButton(onClick = onDoneClick, `$composer`, 0x0)
            if (isTraceInProgress()) traceEventEnd()
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
