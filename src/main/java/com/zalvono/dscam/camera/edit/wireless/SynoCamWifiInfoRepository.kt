/*
 * Reads the Wi-Fi networks a camera can see and sends the camera a new Wi-Fi setting, both through
 * SynoCamEditApiManager queries keyed by camera id. Each camera-reported entry becomes an ApInfo
 * and is merged into a String-keyed map through putBetterSignalAp. A missing or unsuccessful
 * response is logged and comes back as an empty map or false, not as an exception.
 */
package com.zalvono.dscam.camera.edit.wireless

import android.accounts.NetworkErrorException
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.dscam.camera.add.wireless.SecurityMode
import com.zalvono.dscam.camera.add.wireless.putBetterSignalAp
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.vos.svswebapi.camera.synocam.SynoCamWifiListVo
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeWifiParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamGetCamInfoParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslibx.log.SLog

class SynoCamWifiInfoRepository : TagName {

    suspend fun getAvailableWifi(camId: Int): MutableMap<String, ApInfo> {
        try {
            val result = SynoCamEditApiManager.query<SynoCamWifiListVo>(
                SynoCamEditApiBehavior.GET_INFO_FROM_CAM,
                SynoCamGetCamInfoParam(camId)
            )
            // A null response and a response whose isSuccess is false both throw
            // NetworkErrorException, which the catch below turns into an empty map. Other
            // exceptions from the query are not caught here.
            val vo = result.response ?: throw NetworkErrorException()
            if (!vo.isSuccess) throw NetworkErrorException()

            SLog.i(LogCategory.SynoCam, "Successfully got wifi list from camera.")
            // Keeps only the strongest access point per SSID
            val apMap = LinkedHashMap<String, ApInfo>()
            // Entries stay in the order their keys were first inserted, since the map is a
            // LinkedHashMap.
            for (wifiInfo in vo.data.wifiList) {
                putBetterSignalAp(apMap, wifiInfo.toApInfo())
            }
            return apMap
        } catch (e: NetworkErrorException) {
            SLog.e(LogCategory.SynoCam, "Failed to get wifi list from camera.")
            // An empty map also results when the camera reports no networks, so only the log tells
            // a failure apart from an empty list.
            return mutableMapOf()
        }
    }

    suspend fun setAvailableWifi(
        camId: Int,
        apInfo: ApInfo?,
        networkConfiguration: NetworkConfiguration
    ): Boolean {
        val result = SynoCamEditApiManager.query<BasicVo>(
            SynoCamEditApiBehavior.CHANGE_WIFI,
            SynoCamChangeWifiParam(camId, apInfo, networkConfiguration)
        )
        val vo = result.response

        // A null response counts as a failure, the same as isSuccess being false. Exceptions from
        // the query reach the caller, since this method has no try block.
        return if (vo?.isSuccess == true) {
            SLog.i(LogCategory.SynoCam, "Successfully changed camera wifi setting.")
            true
        } else {
            SLog.e(LogCategory.SynoCam, "Failed to change camera wifi setting.")
            false
        }
    }

    /**
     * Converts one camera-reported entry, turning its securityType code into a SecurityMode; the
     * last ApInfo argument is always passed as an empty string.
     */
    private fun SynoCamWifiListVo.WifiInfoVo.toApInfo() =
        ApInfo(
            this.essid,
            SecurityMode.get(this.securityType),
            this.rssi,
            "",
        )
}
