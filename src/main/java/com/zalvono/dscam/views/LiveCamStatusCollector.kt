/*
 * Stores each incoming camera status on the player; only while it shows live view does it refresh
 * playback, the error message and the OSD style.
 */
package com.zalvono.dscam.views

import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.extension.isNormal
import com.zalvono.dscam.synoplayer.SVSLiveViewConfig

import kotlinx.coroutines.flow.FlowCollector

class LiveCamStatusCollector(
    private val player: NewFloatingPlayer
) : FlowCollector<CameraStatus> {

    override suspend fun emit(value: CameraStatus) {
        player.liveCamStatus = value
        if (player.isLiveView) {
            // Live playback restarts only when the status is normal and a camera model is set.
            if (player.liveCamStatus.isNormal()) {
                player.camModelCompact?.let {
                    player.timelinePlayerManager.playByConfig(0, SVSLiveViewConfig(it))
                }
            }
            player.updateErrorMessage()
            player.osd.updateStyle()
        }
    }
}
