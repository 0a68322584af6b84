/*
 * Gson fills this from a has_fail flag and a list of unparsed JSON objects.
 */
package com.zalvono.sylibx.synowebapi.data.vo

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class CompoundVo {
    @SerializedName("has_fail")
    var hasFail = false

    @SerializedName("result")
    var result: List<JsonObject>? = null
}
