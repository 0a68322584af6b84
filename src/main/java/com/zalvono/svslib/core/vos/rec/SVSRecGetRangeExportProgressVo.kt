/*
 * Carries the polling result of a range export, a progress value plus a file extension, with data
 * null when absent and fileExt reading a missing extension as an empty string.
 */
package com.zalvono.svslib.core.vos.rec

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.ErrorCodeVo

class SVSRecGetRangeExportProgressVo(
    val data: ResponseVo? = null,
    success: Boolean = false,
    error: ErrorCodeVo? = null
) : BasicVo(success, error) {

    class ResponseVo(
        @SerializedName("fileExt")
        private val _fileExt: String?,
        val progress: Int
    ) {
        val fileExt: String
            get() = _fileExt ?: ""
    }
}
