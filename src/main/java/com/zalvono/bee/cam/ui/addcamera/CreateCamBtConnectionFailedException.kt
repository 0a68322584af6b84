/*
 * Wraps the underlying cause when creating a camera Bluetooth connection fails.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.dscam.camera.add.wireless.SynoWifiCamException

internal class CreateCamBtConnectionFailedException(cause: Throwable) :
    SynoWifiCamException("Failed to create Bluetooth connection for the camera", cause)
