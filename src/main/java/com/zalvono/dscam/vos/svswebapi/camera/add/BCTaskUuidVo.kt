/*
 * Data class for a response shaped as data.uuid, so equality compares the nested uuid string.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

data class BCTaskUuidVo(
    @SerializedName("data")
    val data: Uuid
) : BasicVo() {
    data class Uuid(
        @SerializedName("uuid")
        val uuid: String
    )
}
