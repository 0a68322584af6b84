/*
 * Read-only holder for device system info mapped by Gson. Setters are private, so only Gson's
 * reflection fills the fields, and time and time zone stay raw strings with no parsing.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import com.google.gson.annotations.SerializedName

class BeeAdminCenterSystemInfoVo {
    @SerializedName("device_name")
    var deviceName: String? = null
        private set

    @SerializedName("device_model")
    var deviceModel: String? = null
        private set

    @SerializedName("device_serial")
    var deviceSerial: String? = null
        private set

    @SerializedName("dsm_version")
    var dsmVersion: String? = null
        private set

    @SerializedName("ip")
    var ip: String? = null
        private set

    @SerializedName("time")
    var time: String? = null
        private set

    @SerializedName("time_zone")
    var timeZone: String? = null
        private set
}
