/*
 * Storage info reply holding one nullable Long read from the device_storage key.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MangoDriveStorageInfoVo(
    @SerializedName("device_storage")
    val deviceStorage: Long? = null
)
