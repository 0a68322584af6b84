/*
 * Signals a punch timeout with a fixed message and no cause.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.dscam.camera.add.wireless.SynoWifiCamException

internal class PunchTimeoutException :
    SynoWifiCamException("Punch timeout")
