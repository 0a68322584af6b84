/*
 * Models the reply to an online firmware upgrade check: Gson fills data.resultList with one
 * FirmwareUpgradeVo per entry, giving camera id, model, version, download URL and two flags. As
 * data classes, the entries compare and print by value. Each @SerializedName repeats its property
 * name, so the JSON keys must match exactly.
 */
package com.zalvono.dscam.vos.svswebapi.camera.synocam

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SynoCamOnlineFirmwareUpgradeVo(val data: FirmwareUpgradeListVo) : BasicVo() {
    data class FirmwareUpgradeListVo(
            @SerializedName("resultList")
            val resultList: List<FirmwareUpgradeVo>
    )

    data class FirmwareUpgradeVo(
            @SerializedName("camId")
            val camId: Int,
            @SerializedName("downloadUrl")
            val downloadUrl: String,
            @SerializedName("firmwareVersion")
            val firmwareVersion: String,
            @SerializedName("isLocalFile")
            val isLocalFile: Boolean,
            @SerializedName("isNotifyUpdate")
            val isNotifyUpdate: Boolean,
            @SerializedName("model")
            val model: String
    )
}
