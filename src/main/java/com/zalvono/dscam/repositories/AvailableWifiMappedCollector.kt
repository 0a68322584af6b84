package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONException

class AvailableWifiMappedCollector(private val downstream: FlowCollector<ArrayList<ApInfo>>) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        // Emits one decoded list per received byte array; a partial read (the list's first segments
        // only) does not decode yet and is skipped.
        downstream.emit(try { ApInfo.CREATOR.listFromByteArray(value) } catch (e: JSONException) { return })
    }
}
