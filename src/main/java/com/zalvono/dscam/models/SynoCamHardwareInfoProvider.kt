/*
 * Hardware identity contract for a camera. By default the model is looked up from the serial
 * number on every read.
 */
package com.zalvono.dscam.models

import com.zalvono.dscam.synocam.SynoCamModel

interface SynoCamHardwareInfoProvider : CamInfoProvider {
    val modelFromSn: SynoCamModel
        get() = SynoCamModel.getBySerialNum(serialNumber)

    var deviceModel: String

    val serialNumber: String

    val vendor: String
}
