/*
 * Starts a camera search through the web API, then keeps querying it until a query fails or
 * reports an inactive search, handing each batch, filtered to Synology cameras, to an optional
 * callback. Two extensions turn one search result into a CamAddModel or a SynoCamInfo.
 */
package com.zalvono.dscam.cameraadd

import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchQueryVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchQueryVo.SVSCamSearchResultVos.SVSCamSearchResultVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchStartVo
import com.zalvono.dscam.webapi.SVSCamAddApiBehavior
import com.zalvono.dscam.webapi.manager.CamAddApiManager
import com.zalvono.dscam.webapi.param.camera.add.SVSCamSearchQueryParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.models.CamAddModel

class SynoCamUpnpSearchRepository : TagName {

    /**
     * Suspends until polling ends; the callback may run many times, once per query round.
     */
    suspend fun getBatchResult(onBatchResult: (suspend (List<SVSCamSearchResultVo>) -> Unit)? = null) {
        val pid = triggerSearch()
        SLog.i(LogCategory.SynoCam, "start cam search, pid: $pid")
        internalGetBatchResult(pid, 0, onBatchResult = onBatchResult)
    }

    private suspend fun triggerSearch(): Int {
        val response: SVSCamSearchStartVo? =
            CamAddApiManager.query<SVSCamSearchStartVo>(SVSCamAddApiBehavior.SEARCH_START).response

        // Gives -1 when the start response or its data is missing, and that pid is still used for
        // the queries.
        return response?.data?.pid ?: -1
    }

    private suspend fun internalGetBatchResult(
        pid: Int,
        offset: Int,
        onBatchResult: (suspend (List<SVSCamSearchResultVo>) -> Unit)? = null,
    ) {
        // The first call passes offset 0; each later call passes the camCount of the previous
        // response, e.g. 0 and then 4 after a response with camCount 4.
        val param = SVSCamSearchQueryParam(pid, offset)
        val response: SVSCamSearchQueryVo? =
            CamAddApiManager.query<SVSCamSearchQueryVo>(SVSCamAddApiBehavior.SEARCH_QUERY, param).response
        // early exit while api result query failed
        val camResultVo = response ?: return
        // A false searchStatus ends the recursion. No delay between rounds appears here, so each
        // query follows the previous one at once.
        if (!camResultVo.data.searchStatus) return
        val filteredList = camResultVo.data.camList.filter {
            it.isSynoCam()
        }
        SLog.i(
            LogCategory.SynoCam,
            "polling cam search result,total: ${camResultVo.data.camCount}, response: ${camResultVo.data.camList.size}, filtered: ${filteredList.size}"
        )
        // The callback also runs when the filtered list is empty.
        onBatchResult?.invoke(filteredList)
        internalGetBatchResult(pid, camResultVo.data.camCount, onBatchResult = onBatchResult)
    }
}

/**
 * Sets isSynoCam and isConnectable to true without checking isSynoCam(). needActivation is the
 * inverse of blActivated. The this@ labels read the search result rather than the CamAddModel's
 * own properties.
 */
val SVSCamSearchQueryVo.SVSCamSearchResultVos.SVSCamSearchResultVo.toCamAddModel: CamAddModel
    get() = CamAddModel.create().apply {
        host = ip
        port = this@toCamAddModel.port
        isConnectionOverSSL = blOverSSL
        vendor = this@toCamAddModel.vendor
        deviceModel = this@toCamAddModel.model
        isSynoCam = true
        needActivation = !blActivated
        serialNumber = this@toCamAddModel.serialNumber
        isConnectable = true
    }

/**
 * Returns null when the search result is not a Synology camera.
 */
fun SVSCamSearchQueryVo.SVSCamSearchResultVos.SVSCamSearchResultVo.toSynoCamInfo(): SynoCamInfo? {
    if(!isSynoCam()){
        return null
    }
    // The media port always comes from the default constant rather than from the search result.
    return SynoCamInfo(ip, port, Constants.DEFAULT_CAMERA_MEDIA_PORT, blOverSSL, serialNumber).apply {
        mac = this@toSynoCamInfo.mac
        deviceModel = this@toSynoCamInfo.model
        isActivated = blActivated
        // A null SSID becomes an empty string.
        wifiSSID = WiFiSSID ?: ""
    }
}
