/*
 * Package list reply kept as an untyped JsonElement. Callers must inspect its shape and parse it
 * themselves.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
class CorePackageListVo {
    @SerializedName("packages")
    val packages: JsonElement? = null
}
