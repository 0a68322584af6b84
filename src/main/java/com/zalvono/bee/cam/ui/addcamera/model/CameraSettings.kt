/*
 * Carries the chosen name and retention policy for a camera being added.
 */
package com.zalvono.bee.cam.ui.addcamera.model

data class CameraSettings(
    val cameraName: String?,
    val enableRetentionByTime: Boolean,
    val retentionDays: Int
) {
    /**
     * Defaults are no name, with retention by time on and kept for 30 days.
     */
    companion object {
        // Hard code the default here.
        val DEFAULT = CameraSettings(
            cameraName = null,
            enableRetentionByTime = true,
            retentionDays = 30
        )
    }
}
