/*
 * Signals wireless camera setup errors, optionally carrying a cause set through initCause.
 */
package com.zalvono.dscam.camera.add.wireless

open class SynoWifiCamException: IllegalStateException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : this(message) {
        initCause(cause)
    }
}
