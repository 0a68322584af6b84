/*
 * Wraps a nullable JSON string flow so that each collection parses every emission through
 * CameraListVoCollector into a camera list or null.
 */
package com.zalvono.bee.cam.data.local

import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CameraListVoFlow(private val upstream: Flow<String?>) : Flow<SVSCamListVo?> {

    override suspend fun collect(collector: FlowCollector<SVSCamListVo?>) {
        upstream.collect(CameraListVoCollector(collector))
    }
}
