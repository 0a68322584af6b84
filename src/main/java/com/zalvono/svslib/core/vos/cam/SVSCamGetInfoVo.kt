/*
 * Response listing camera ids and privileges under data.cameras, plus the inherited success flag
 * and error.
 */
package com.zalvono.svslib.core.vos.cam

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamGetInfoVo(
    val data: SVSCamInfosVo
): BasicVo() {
    inner class SVSCamInfosVo(
        @SerializedName("cameras") private var _cameras: Array<SVSCamInfoVo>? = arrayOf()
    ) {
        /**
         * Returns an empty array when parsing left the list null.
         */
        val cameras: Array<SVSCamInfoVo>
            get() = _cameras ?: arrayOf()

        inner class SVSCamInfoVo(
            val id: Int,
            val privilege: Int,
        )
    }
}
