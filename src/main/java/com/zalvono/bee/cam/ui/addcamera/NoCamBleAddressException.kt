/*
 * Error with a fixed message stating the camera has no BLE address.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.dscam.camera.add.wireless.SynoWifiCamException

internal class NoCamBleAddressException :
    SynoWifiCamException("The camera doesn't have a BLE address")
