/*
 * Gson fills this from a status reply; the booleans default to false and ezId to null when a field
 * is absent.
 */
package com.zalvono.sylibx.synowebapi.data.vo

import com.google.gson.annotations.SerializedName

class PingPongVo {

    @SerializedName("boot_done")
    var bootDone: Boolean = false

    @SerializedName("disk_hibernation")
    var diskHibernation: Boolean = false

    @SerializedName("ezid")
    var ezId: String? = null

    @SerializedName("success")
    var success: Boolean = false
}
