package com.zalvono.bee.cam.ui.addcamera.model

import android.content.Intent
import android.os.Build

/**
 * The camera types supported for adding a camera.
 */
enum class CameraType {
    Wired,
    Wireless,
    ;


    companion object {
        /**
         * The key value using to pass CameraType value via Intent.
         */
        const val KEY_CAMERA_TYPE = "camera_type"

        /**
         * Get the CameraType instance from an Intent object, falling back to [Wireless].
         */
        fun Intent.getCameraType(): CameraType {
            // The typed getSerializable exists only from Android 13 (TIRAMISU); older versions
            // need the untyped call and a safe cast. A missing extra or a value of another type
            // falls back to Wireless.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras?.getSerializable(KEY_CAMERA_TYPE, CameraType::class.java)
            } else {
                extras?.getSerializable(KEY_CAMERA_TYPE) as? CameraType
            } ?: Wireless
        }
    }
}
