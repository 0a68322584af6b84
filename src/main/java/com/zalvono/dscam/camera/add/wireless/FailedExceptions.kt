/*
 * Wi-Fi camera setup failures with fixed messages; the two punching ones also keep their
 * underlying cause.
 */
package com.zalvono.dscam.camera.add.wireless

class GetFwVersionFailedException : SynoWifiCamException("Failed to get the camera firmware version")

class CheckPunchingStatusFailedException(cause: Throwable) :
    SynoWifiCamException("Failed to check the punching status", cause)

class GetPunchInfoFailedException(cause: Throwable) :
    SynoWifiCamException("Failed to get the punch info", cause)
