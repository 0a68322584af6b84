/*
 * Bundles a list of recording player configs with an end strategy that plays to the end by default
 * or stops at a given time.
 */
package com.zalvono.bee.cam.ui.component.beecamplayer.model

import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig

data class BeeCamPlayerData(
    val playerConfigs: List<BeeCamRecordingPlayerConfig>,
    val endStrategy: EndStrategy = EndStrategy.PlayToEnd
) {
    sealed class EndStrategy {
        data object PlayToEnd: EndStrategy()
        data class PlayToTime(val time: Long): EndStrategy()
    }
}
