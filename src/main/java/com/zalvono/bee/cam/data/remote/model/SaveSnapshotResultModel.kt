/*
 * Gson-mapped reply to a snapshot save; the JSON key "snapshotId" fills the property snapshotID,
 * and createTime stays a raw Long.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class SaveSnapshotResultModel(
    @SerializedName("blShareAvail")
    val blShareAvail: Boolean,
    @SerializedName("createTime")
    val createTime: Long,
    @SerializedName("snapshotId")
    val snapshotID: Long,
    @SerializedName("success")
    val success: Boolean
)
