/*
 * Parses each cached JSON string into SVSCamListVo with Gson. Null and empty strings both emit
 * null downstream, and malformed JSON makes Gson throw inside emit.
 */
package com.zalvono.bee.cam.data.local

import com.google.gson.Gson
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import kotlinx.coroutines.flow.FlowCollector

class CameraListVoCollector(private val downstream: FlowCollector<SVSCamListVo?>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val cameraListVo = if (!value.isNullOrEmpty()) {
            Gson().fromJson(value, SVSCamListVo::class.java)
        } else {
            null
        }
        downstream.emit(cameraListVo)
    }
}
