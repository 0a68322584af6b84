/*
 * Parses a JSON list of SynoCamInfo from an activity result and emits only its first entry to the
 * search view model's clicked-item flow.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import kotlin.reflect.typeOf

internal suspend fun SynoWifiCamAddActivity.handleCamInfoResult(data: Intent?) {
    // A null intent or a missing "camInfo" extra stops here, and nothing is emitted.
    data?.getStringExtra("camInfo")
        ?.let<String, List<SynoCamInfo>?> { json ->
            try {
                serializeMoshi.adapter<List<SynoCamInfo>>(typeOf<List<SynoCamInfo>>()).fromJson(json)
            } catch (e: JsonDataException) {
                // Malformed data is logged together with its source text and becomes null, so
                // nothing is emitted, just as for an empty list.
                LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: " + e.message + ", source: " + json)
                null
            }
        }
        ?.takeIf { it.isNotEmpty() }
        ?.let { wifiCamSearchViewModel.clickedItemFlow.emit(it.first()) }
}
