/*
 * Decodes each received byte array into an ApInfo list and forwards it downstream.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo
import kotlinx.coroutines.flow.FlowCollector

class AvailableWifiMappedCollector(private val downstream: FlowCollector<ArrayList<ApInfo>>) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        // Suspends until downstream has handled the decoded list.
        downstream.emit(ApInfo.CREATOR.listFromByteArray(value))
    }
}
