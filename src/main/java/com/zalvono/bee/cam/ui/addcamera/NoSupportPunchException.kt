/*
 * Error with a fixed message stating the camera lacks punch support.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.dscam.camera.add.wireless.SynoWifiCamException

internal class NoSupportPunchException :
    SynoWifiCamException("The camera doesn't support punch")
