/*
 * Builds the nested settings map for changing a camera's network and Wi-Fi setup, which
 * SynoCamMiscSettingParam serializes to JSON under setParams. No EncryptVo is passed to the base,
 * so that JSON is added as a plain pair.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.dscam.cameraedit.CamEditDefine

class SynoCamChangeWifiParam(
    camId: Int,
    apInfo: ApInfo?,
    networkConfiguration: NetworkConfiguration
) : SynoCamMiscSettingParam(camId, null) {

    /**
     * The network object always holds dhcp, which is true only for SynocamIpMode.DHCP, and the
     * IPv4 fields, even in DHCP mode. When apInfo is non-null, its essid, security_mode and key
     * are merged into that same network object. When it is null, an empty map is merged and only
     * the IP settings are sent.
     */
    override val setParams: Map<String, Any> = mapOf(
        "security" to mapOf(
            "network" to
                    mapOf(
                        "dhcp" to (networkConfiguration.dhcp == CamEditDefine.SynocamIpMode.DHCP),
                        "ipv4" to
                                SynoCamChangeIpParam.IPV4Params(
                                    networkConfiguration.ipAddress,
                                    networkConfiguration.defaultGw,
                                    networkConfiguration.subnetMask,
                                    networkConfiguration.primaryDns,
                                    networkConfiguration.secondaryDns
                                )
                    ) + (apInfo?.run {
                mapOf(
                    SSID to ssid,
                    SECURITY_MODE to security.value,
                    KEY to password
                )
            } ?: emptyMap())
        )
    )

    companion object {
        private const val SECURITY_MODE = "security_mode"
        private const val SSID = "essid"
        private const val KEY = "key"
    }
}
