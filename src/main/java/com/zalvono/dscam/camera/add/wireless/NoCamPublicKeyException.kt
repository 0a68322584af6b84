/*
 * Signals failure to obtain the camera's public key, optionally carrying the underlying cause.
 */
package com.zalvono.dscam.camera.add.wireless

class NoCamPublicKeyException : SynoWifiCamException {
    constructor() : super("Failed to get public key from the camera")
    constructor(cause: Throwable) : super("Failed to get public key from the camera", cause)
}
