/*
 * Turns a flow of status lists into a flow of one camera's status by wrapping each collector in a
 * CamStatusMapCollector.
 */
package com.zalvono.dscam.views

import com.zalvono.bee.cam.domain.camera.CameraStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CamStatusMapFlow(
    private val upstream: Flow<List<Pair<Int, CameraStatus>>>,
    private val player: NewFloatingPlayer
) : Flow<CameraStatus> {

    override suspend fun collect(collector: FlowCollector<CameraStatus>) {
        upstream.collect(CamStatusMapCollector(collector, player))
    }
}
