/*
 * Holds help-page web addresses as compile-time constants, one per camera support topic such as
 * resetting, failed adding, supported models, disconnection, sharing, image settings and QR
 * scanning. Callers reference these constants directly when linking users to a page.
 */
package com.zalvono.bee.cam.data.local

object UrlConstants {
    const val RESET_KB =
        "https://kb.vendor.example/tutorial/reset-camera"
    const val FAILED_TO_ADD_CAMERA_KB = "https://kb.vendor.example/camera-add-failed"
    const val SUPPORTED_CAMERA_MODELS_KB = "https://kb.vendor.example/camera-supported-models"
    const val DISCONNECTED_KB = "https://kb.vendor.example/camera-disconnected"
    const val BEE_CAMERA_UNAVAILABLE_KB = "https://kb.vendor.example/camera-unavailable"
    const val BEE_CAMERA_NOT_FOUND_KB = "https://kb.vendor.example/camera-not-found"
    const val BEE_CAMERA_SHARING_KB = "https://kb.vendor.example/camera-sharing"
    const val IMAGE_SETTING_COLOR_EXPOSURE_KB = "https://kb.vendor.example/camera-image-setting"
    const val SCAN_QR_CODE_KB = "https://kb.vendor.example/camera-scan-qr-code"

    /**
     * Groups release-note pages by camera model, with one constant per model named after that
     * model, so a caller picks the notes by naming the model's constant.
     */
    object ReleaseNoteKb {
        const val BC500 = "https://kb.vendor.example/release-notes/bc500"
        const val BC510 = "https://kb.vendor.example/release-notes/bc510"
        const val TC500 = "https://kb.vendor.example/release-notes/tc500"
        const val TC510 = "https://kb.vendor.example/release-notes/tc510"
        const val CC400W = "https://kb.vendor.example/release-notes/cc400w"
        const val CC410W = "https://kb.vendor.example/release-notes/cc410w"
    }
}
