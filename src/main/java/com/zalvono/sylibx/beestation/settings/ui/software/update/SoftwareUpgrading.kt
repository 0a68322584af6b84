/*
 * Holds the display state of a station software upgrade, with progress kept in 0..100.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

import kotlin.ranges.coerceIn

data class SoftwareUpgrading(
    val stationName: String = "---",
    val isError: Boolean = false,
    val isUpgrading: Boolean = true,
    var upgradingProgress: Int = 30,
    val upgradingString: String = "---",
    val countdownTime: Long = 0
) {
    init {
        // Clamping in init also covers copy(), which reruns the constructor, so a progress of 130
        // becomes 100.
        this.upgradingProgress = upgradingProgress.coerceIn(0, 100)
    }

    companion object {
        const val RESTART_COUNTDOWN_TIME_SEC = 900L
    }
}
