/*
 * Wraps the integer result code from an SD card action; the nested enums map that code per action.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class SDCardResultModel(
    @SerializedName("result")
    val result: Int
) {
    /**
     * Mount and unmount share codes 0–3, where 2 means a repeated action and 3 means no card.
     */
    enum class MOUNT(val id: Int) {
        SD_MOUNT_ACT_SUCCESS(0),
        SD_MOUNT_ACT_FAIL(1),
        SD_MOUNT_ACT_REPEAT(2),
        SD_MOUNT_ACT_NO_CARD(3)
    }

    /**
     * Reset differs: 2 means busy and no card is -1 rather than 3.
     */
    enum class RESET(val id: Int) {
        SD_NO_CARD(-1),
        SD_RESET_SUCCESS(0),
        SD_RESET_FAIL(1),
        SD_RESET_BUSY(2)
    }

    enum class UNMOUNT(val id: Int) {
        SD_UNMOUNT_ACT_SUCCESS(0),
        SD_UNMOUNT_ACT_FAIL(1),
        SD_UNMOUNT_ACT_REPEAT(2),
        SD_UNMOUNT_ACT_NO_CARD(3)
    }
}
