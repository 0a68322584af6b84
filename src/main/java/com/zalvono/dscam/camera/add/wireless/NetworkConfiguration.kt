package com.zalvono.dscam.camera.add.wireless

import android.os.Parcelable
import com.zalvono.dscam.cameraedit.CamEditDefine
import kotlinx.parcelize.Parcelize

/**
 * The camera's IP settings: DHCP, or a static address with mask, gateway and DNS servers.
 */
@Parcelize
data class NetworkConfiguration(
    val dhcp: CamEditDefine.SynocamIpMode,
    var ipAddress: String = "",
    val subnetMask: String = "",
    val defaultGw: String = "",
    val primaryDns: String = "",
    val secondaryDns: String = "",
) : Parcelable
