/*
 * Carries no cause; it signals only that the punch attempt failed.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.dscam.camera.add.wireless.SynoWifiCamException

internal class PunchFailedException :
    SynoWifiCamException("Punch failed")
