/*
 * Has the same data.uuid response shape as BCTaskUuidVo but is a separate type with its own nested
 * UuidData class.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

data class BeeCamCameraAddVo(
    @SerializedName("data")
    val data: UuidData
) : BasicVo() {
    data class UuidData(
        @SerializedName("uuid")
        val uuid: String
    )
}
