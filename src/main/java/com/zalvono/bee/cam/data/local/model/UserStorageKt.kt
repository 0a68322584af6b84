/*
 * Maps a remote quota model to a UserStorage record, copying each usage figure field by field.
 */
@file:JvmName("UserStorageKt")

package com.zalvono.bee.cam.data.local.model

import com.zalvono.bee.cam.data.remote.model.QuotaModel

/**
 * Key, userId and stationId come out as empty strings, so a caller that needs a keyed record must
 * set them itself, for example with copy and generateKey.
 */
fun QuotaModel.toUserStorage() = UserStorage(
    key = "",
    userId = "",
    stationId = "",

    beeCameraUsed = beeCameraUsed,
    deviceFree = deviceFree,
    deviceStorage = deviceStorage,
    deviceUsed = deviceUsed,
    driveUsed = driveUsed,
    otherUsed = otherUsed,
    photosUsed = photosUsed,
    personalUsed = personalUsed,
    plexUsed = plexUsed,
    quota = quota,
)
