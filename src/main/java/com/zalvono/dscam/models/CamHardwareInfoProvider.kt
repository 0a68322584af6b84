/*
 * Adds a mutable device model and a read-only vendor to the camera info contract.
 */
package com.zalvono.dscam.models

interface CamHardwareInfoProvider : CamInfoProvider {
    var deviceModel: String
    val vendor: String
}
