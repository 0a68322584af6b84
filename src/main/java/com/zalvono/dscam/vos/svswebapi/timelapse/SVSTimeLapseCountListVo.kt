/*
 * Gson-mapped time-lapse count response whose optional data holds a total and the recCntTmstmp
 * timestamp as a Long.
 */
package com.zalvono.dscam.vos.svswebapi.timelapse

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSTimeLapseCountListVo(
        val data: SVSTimeLapseCountsVo?
) : BasicVo() {

    class SVSTimeLapseCountsVo(
            @SerializedName("recCntTmstmp") val recCountTimeStamp: Long,
            val total: Int
    )
}
