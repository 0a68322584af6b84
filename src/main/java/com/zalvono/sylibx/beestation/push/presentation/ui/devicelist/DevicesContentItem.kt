package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zalvono.sylibx.beestation.push.presentation.component.Divider

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.functions.Function4

private class DevicesContentItem(
    private val items: List<NotificationDeviceListUiState.DeviceList.Devices.Item>,
    private val onDeviceClick: (NotificationDeviceListUiState.DeviceList.Devices.Item.Device) -> Unit,
    private val customHint: CharSequence,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        val index = p2
        var `$composer` = p3
        var `$dirty` = p4
        // When the caller has not yet said whether the index changed, the composer is asked: bit
        // 0x20 is set if it changed and 0x10 if it did not.
        if (p4 and 0x30 == 0) {
            `$dirty` = p4 or if (`$composer`.changed(index)) 0x20 else 0x10
        }
        // Skipping needs bits 0x10 and 0x80 set, bit 0x01 clear and a composer that allows
        // skipping. For example, flags 0x90 can skip, while 0xA0 masks to 0x80 and recomposes.
        if (`$dirty` and 0x91 == 0x90 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(
                867377545,
                `$dirty`,
                -1,
                "com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.DevicesContent.<anonymous>.<anonymous>.<anonymous> (NotificationDeviceListScreen.kt:400)"
            )
            // The index must lie within items, or the list lookup throws.
            val item = items[index]
            when (item) {
                is NotificationDeviceListUiState.DeviceList.Devices.Item.Device -> {
                    `$composer`.startReplaceGroup(-784229935)
                    DeviceItem(
                        device = item,
                        onDeviceClick = onDeviceClick,
                        `$composer` = `$composer`,
                        `$changed` = 0
                    )
                    // The divider is inset 64 dp from the start edge and is emitted only after
                    // device rows, never after the footer.
                    Divider(modifier = Modifier.padding(start = 64.dp), `$composer`, 6, 0)
                    `$composer`.endReplaceGroup()
                }

                is NotificationDeviceListUiState.DeviceList.Devices.Item.Footer -> {
                    `$composer`.startReplaceGroup(-783973782)
                    FooterItem(
                        customHint = customHint,
                        `$composer` = `$composer`,
                        `$changed` = 0
                    )
                    `$composer`.endReplaceGroup()
                }

                else -> {
                    // Any other item subtype ends here. The group is opened and closed so the
                    // group structure stays balanced before the throw aborts composition.
                    `$composer`.startReplaceGroup(944530644)
                    `$composer`.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
