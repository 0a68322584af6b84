/*
 * Holds the Gson mapping for a paired-device list reply: a success flag, the device entries and a
 * total. Every field is nullable with a null default, so a key missing from the JSON reads as
 * null.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.dsm

import com.google.gson.annotations.SerializedName

data class PairedDeviceListModel(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("list") val list: List<Item>? = null,
    @SerializedName("total") val count: Int? = null
) {

    /**
     * One paired device, keyed by its profile, target and template numbers. The JSON key "total"
     * fills the outer property named count.
     */
    data class Item(
        @SerializedName("app_version") val appVersion: String? = null,
        @SerializedName("device_name") val deviceName: String? = null,
        @SerializedName("firmware_version") val firmwareVersion: String? = null,
        @SerializedName("profile_id") val profileID: Int? = null,
        @SerializedName("target_id") val targetID: Int? = null,
        @SerializedName("template_id") val templateID: Int? = null
    )

}
