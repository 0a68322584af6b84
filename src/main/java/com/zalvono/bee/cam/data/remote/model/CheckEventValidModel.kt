/*
 * Carries an event's itemStatus, matched against the companion's status constants, and whether its
 * file exists, which may be null.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class CheckEventValidModel(
    @SerializedName("itemStatus") val itemStatus: Int,
    @SerializedName("fileExisted") val fileExisted: Boolean?
) {
    companion object {
        const val STATUS_NORMAL = 0
        const val STATUS_NOT_EXIST = 1
        const val STATUS_NO_PRIVILEGE = 2
    }
}
