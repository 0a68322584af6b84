/*
 * Maps a screen width in dp to a grid column count, from 2 up to 6, by checking fixed width bands
 * in a set order.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class ColumnCount(val screenWidthDpRange: ClosedRange<Dp>, val count: Int) {
    data object Two : ColumnCount(0.dp..468.dp, 2)
    data object Three : ColumnCount(469.dp..767.dp, 3)
    data object Four : ColumnCount(768.dp..1023.dp, 4)
    data object Five : ColumnCount(1024.dp..1440.dp, 5)
    data object Others : ColumnCount(1441.dp..9999.dp, 6)

    companion object {
        private val values = listOf(Two, Three, Four, Five, Others)

        /**
         * Returns the count of the first band that contains the width; for example, 800.dp falls
         * in 768..1023 and gives 4. A width in no band, such as 10000.dp, throws
         * IllegalStateException through error.
         */
        fun fromScreenWidth(screenWidthDp: Dp): Int {
            return values.find { it.screenWidthDpRange.contains(screenWidthDp) }?.count
                ?: error("No column count found for screen width $screenWidthDp")
        }
    }
}
