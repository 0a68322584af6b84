/*
 * Wraps an array of thumbnail results, each with its own success flag and a thumbnail string that
 * reads as empty when absent.
 */
package com.zalvono.svslib.core.vos.rec

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class SVSRecThumbnailListVo : BasicVo {

    val data: Array<SVSRecThumbnailVo>

    constructor(data: Array<SVSRecThumbnailVo>) : super() {
        this.data = data
    }

    inner class SVSRecThumbnailVo(@SerializedName("thumbnail") private val _thumbnail: String?, val success: Boolean) {
        val thumbnail: String
            get() = _thumbnail ?: ""
    }
}
