/*
 * Pairs an optional camera add model with the instant that information was recorded.
 */
package com.zalvono.bee.cam.ui.addcamera.model

import com.zalvono.dscam.models.CamAddModel
import java.time.Instant

data class CameraInformation(
    val model: CamAddModel?,
    val updatedTime: Instant
) {
    companion object {
        /**
         * Instant.now() runs once, when the companion first loads, so DEFAULT always reports that
         * same time.
         */
        val DEFAULT = CameraInformation(
            model = null,
            updatedTime = Instant.now()
        )
    }
}
