/*
 * Sealed set of the two camera-name rejection causes, so `when` checks can be exhaustive.
 */
package com.zalvono.bee.cam.ui.addcamera

sealed class CameraNameErrorCause {
    data object FormatInvalid: CameraNameErrorCause()
    data object Duplicated: CameraNameErrorCause()
}
