/*
 * Decodes the result intent's "camInfo" extra as a JSON list of camera info with the shared Moshi
 * instance. A missing extra, a decode failure or an empty list all end with nothing forwarded.
 * Otherwise the whole list goes to the search view model, and its first entry is emitted as the
 * clicked item that observeClickedItems collects.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun SynoWifiCamAddActivity.handleManualAddResult(data: Intent?) {
    val camInfoList = data?.getStringExtra("camInfo")?.let { camInfoStr ->
        // 反序列化 camInfoList
        val moshi = serializeMoshi.adapter<List<SynoCamInfo>>()
        try {
            moshi.fromJson(camInfoStr)
        } catch (e: JsonDataException) {
            LogUtility.e(
                SVSSerializeUtils.tagName,
                "Json parse error: ${e.message}, source: $camInfoStr"
            )
            // Only JsonDataException is caught here; it is logged with the raw string and treated
            // like a missing extra.
            null
        }
    }?.takeIf { it.isNotEmpty() }

    // Empty lists were dropped above, so first() cannot throw here.
    camInfoList?.let { _camInfoList ->
        // 将 camInfo 传给 WifiCamSearchViewModel
        wifiCamSearchViewModel.handleManualAdd(_camInfoList)
        // 将第一个 camInfo 作为点击项发送
        wifiCamSearchViewModel.clickedItemFlow.emit(_camInfoList.first())
    }
}
