/*
 * Models a share-list response whose total and shareList fall back to 0 and an empty array when
 * data or its array is missing, so callers never get null there; getInfo searches that array by
 * path.
 */
package com.zalvono.svslib.core.vos.rec

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSRecShareListVo(val data: SVSRecShareDataVo?) : BasicVo() {

    val total: Int
        get() = data?.total ?: 0

    val shareList: Array<SVSRecShareDataVo.SVSRecShareVo>
        get() = data?.shareList ?: arrayOf()

    /**
     * Linear scan that returns the first share whose sharePath equals path exactly, or null when
     * none match or data is null.
     */
    fun getInfo(path: String): SVSRecShareDataVo.SVSRecShareVo? {
        for (vo in shareList) {
            if (vo.sharePath == path) {
                return vo
            }
        }
        return null
    }

    inner class SVSRecShareDataVo(val total: Int, @SerializedName("sharelist") private val _shareList: Array<SVSRecShareVo>?) {

        val shareList: Array<SVSRecShareVo>
            get() = if (_shareList == null) arrayOf() else _shareList

        inner class SVSRecShareVo(val shareName: String?,
                                  val shareVolume: String?,
                                  val sharePath: String?,
                                  val recLimitGB: Int,
                                  val enableRecLimit: Boolean,
                                  @SerializedName("quota") val _quota: Float?) {

            /**
             * Truncates toward zero, so 12.7 becomes 12; a missing quota gives 0.
             */
            val quota: Int
                get() = _quota?.toInt() ?: 0

            /**
             * A null name or volume prints as the text null.
             */
            val displayName: String
                get() = "$shareName ($shareVolume)"
        }
    }
}
