/*
 * Holds a camera's digital I/O parameter list, mapping the serialized keys DIOParam and DioType
 * onto camel-case properties.
 */
package com.zalvono.dscam.vos.svswebapi.camera

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamGetDioVo(val data: SVSCamDioVo) : BasicVo() {
    class SVSCamDioVo(@SerializedName("DIOParam") val dioParam: List<SVSCamDioParam>) {
        class SVSCamDioParam(@SerializedName("DioType") val dioType: Int)
    }
}
