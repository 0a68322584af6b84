/*
 * Picks this player's camera status out of a list of (camera id, status) pairs and forwards it to
 * the wrapped collector.
 */
package com.zalvono.dscam.views

import com.zalvono.bee.cam.domain.camera.CameraStatus

import kotlinx.coroutines.flow.FlowCollector

class CamStatusMapCollector(
    private val collector: FlowCollector<CameraStatus>,
    private val player: NewFloatingPlayer
) : FlowCollector<List<Pair<Int, CameraStatus>>> {

    override suspend fun emit(value: List<Pair<Int, CameraStatus>>) {
        // If no id matches, or camModelCompact is null, the status is UNKNOWN.
        val camStatus = value.find {
            it.first == player.camModelCompact?.id
        }?.second ?: CameraStatus.UNKNOWN
        collector.emit(camStatus)
    }
}
