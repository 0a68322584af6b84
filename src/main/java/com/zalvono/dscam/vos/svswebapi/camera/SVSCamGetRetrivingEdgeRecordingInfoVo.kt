/*
 * Wraps a response whose data object carries a single Long value under startTime.
 */
package com.zalvono.dscam.vos.svswebapi.camera

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamGetRetrivingEdgeRecordingInfoVo(val data: Data) : BasicVo() {

    class Data(@SerializedName("startTime") val startTime: Long)
}
