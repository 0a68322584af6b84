package com.zalvono.sylibx.synowebapi.data.base

import com.google.gson.annotations.SerializedName

/**
 * The envelope with its `data` object parsed as T.
 */
class BaseDataVo<T> : BaseVo() {
    @SerializedName("data")
    var data: T? = null
}
