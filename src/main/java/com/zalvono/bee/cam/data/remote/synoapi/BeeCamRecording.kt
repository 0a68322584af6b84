/*
 * Builds the request that deletes recordings by id on SYNO.BeeCam.Recording. It uses version 1 and
 * POST, and its reply is parsed into BaseVo.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.google.gson.Gson
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.base.BaseVo
import com.zalvono.sylibx.synowebapi.ktx.fields

object BeeCamRecording {

    const val API = "SYNO.BeeCam.Recording"

    private const val METHOD_DELETE = "delete"

    private const val VERSION_1 = 1

    private const val KEY_RECORDING_IDS = "recording_ids"

    /**
     * The ids are turned into one JSON array string placed with unquoted under recording_ids. For
     * example, [3, 7] becomes "[3,7]", and an empty list sends "[]".
     */
    fun delete(recordingIds: List<Int>): WebApi<BaseVo> {
        return WebApi(
            API,
            METHOD_DELETE,
            VERSION_1,
            WebApi.HTTP_POST,
            BaseVo::class.java
        ).fields {
            KEY_RECORDING_IDS unquoted Gson().toJson(recordingIds)
        }
    }
}
