/*
 * Wraps a nullable string flow so that each collection passes every emission through
 * CameraListCacheCollector and yields one boolean per upstream value.
 */
package com.zalvono.bee.cam.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CameraListCacheFlow (private val upstream: Flow<String?>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CameraListCacheCollector(collector))
    }
}
