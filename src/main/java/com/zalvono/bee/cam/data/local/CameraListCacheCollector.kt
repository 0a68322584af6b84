/*
 * Turns each cached JSON value into true when it is present and false when it is null.
 */
package com.zalvono.bee.cam.data.local

import kotlinx.coroutines.flow.FlowCollector

class CameraListCacheCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        downstream.emit(value != null)
    }
}
