/*
 * Extension predicates classifying a CameraStatus by equality or set membership; the groups
 * overlap, so DISCONNECTED answers true to both isDisconnected and isEnabled.
 */
package com.zalvono.bee.cam.domain.extension

import com.zalvono.bee.cam.domain.camera.CameraStatus

fun CameraStatus.isNormal() = this == CameraStatus.NORMAL
fun CameraStatus.isSetting() = this == CameraStatus.SETTING
fun CameraStatus.isTransition() = this in listOf(
    CameraStatus.DISABLING,
    CameraStatus.DELETING,
    CameraStatus.CONFIGURING,
    CameraStatus.FIRMWARE_UPDATING,
    CameraStatus.UPNP_SEARCHING,
)
fun CameraStatus.isDisabled() = this == CameraStatus.DISABLED
fun CameraStatus.isDisconnected() = this == CameraStatus.DISCONNECTED
/**
 * Enabled includes DISCONNECTED, so an offline camera still counts as enabled, while DISABLED and
 * every transition status do not.
 */
fun CameraStatus.isEnabled() = this in listOf(CameraStatus.NORMAL, CameraStatus.DISCONNECTED)
fun CameraStatus.isDeleted() = this == CameraStatus.DELETED
fun CameraStatus.isUnavailable() = this == CameraStatus.UNAVAILABLE
fun CameraStatus.isFwIncompatible() = this == CameraStatus.FW_INCOMPATIBLE
