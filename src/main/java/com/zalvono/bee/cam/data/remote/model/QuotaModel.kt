/*
 * Describes a storage quota and usage per category, built either by Gson from JSON or from a
 * locally stored UserStorage through the secondary constructor, which copies the same ten fields
 * by name.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName
import com.zalvono.bee.cam.data.local.model.UserStorage

/**
 * This is a plain class rather than a data class, so it has no generated equals or copy;
 * beeCameraUsed and plexUsed default to UNAVAILABLE, not 0, when their keys are absent.
 */
class QuotaModel(
    @SerializedName("bee_camera_used")
    val beeCameraUsed: Long = UNAVAILABLE,
    @SerializedName("device_free")
    val deviceFree: Long = 0,
    @SerializedName("device_storage")
    val deviceStorage: Long = 0,
    @SerializedName("device_used")
    val deviceUsed: Long = 0,
    @SerializedName("drive_used")
    val driveUsed: Long = 0,
    @SerializedName("other_used")
    val otherUsed: Long = 0,
    @SerializedName("personal_used")
    val personalUsed: Long = 0,
    @SerializedName("photos_used")
    val photosUsed: Long = 0,
    @SerializedName("plex_used")
    val plexUsed: Long = UNAVAILABLE,
    @SerializedName("quota")
    val quota: Long = 0,
) {
    /**
     * Each value is copied one to one, so whatever UserStorage holds, including -1, passes through
     * unchanged.
     */
    constructor(userStorage: UserStorage) : this(
        beeCameraUsed = userStorage.beeCameraUsed,
        deviceFree = userStorage.deviceFree,
        deviceStorage = userStorage.deviceStorage,
        deviceUsed = userStorage.deviceUsed,
        driveUsed = userStorage.driveUsed,
        otherUsed = userStorage.otherUsed,
        personalUsed = userStorage.personalUsed,
        photosUsed = userStorage.photosUsed,
        plexUsed = userStorage.plexUsed,
        quota = userStorage.quota,
    )

    companion object {
        // -1 marks a usage figure that was not reported, keeping it apart from a reported zero.
        const val UNAVAILABLE = -1L
    }
}
