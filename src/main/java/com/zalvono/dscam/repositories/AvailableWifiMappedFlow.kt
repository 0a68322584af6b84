/*
 * Wraps a byte-array flow so that collectors receive decoded ApInfo lists, doing the decoding
 * through AvailableWifiMappedCollector.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AvailableWifiMappedFlow(private val upstream: Flow<ByteArray>) : Flow<ArrayList<ApInfo>> {
    override suspend fun collect(collector: FlowCollector<ArrayList<ApInfo>>) {
        // Each collect call collects upstream anew.
        upstream.collect(AvailableWifiMappedCollector(collector))
    }
}
