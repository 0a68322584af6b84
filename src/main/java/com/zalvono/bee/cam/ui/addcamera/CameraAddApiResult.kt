package com.zalvono.bee.cam.ui.addcamera

/**
 * Result type of the add-camera API call.
 */
sealed class CameraAddApiResult {
    data class Success(
        val uuid: String
    ) : CameraAddApiResult()

    /**
     * Error type and cause are plain strings, with no fixed set of values.
     */
    data class Failure(
        val errorType: String,
        val errorCause: String
    ) : CameraAddApiResult()

}
