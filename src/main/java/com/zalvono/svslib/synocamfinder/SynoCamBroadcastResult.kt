/*
 * Describes one camera that answered a broadcast. The default methods look up the model from the
 * serial number and copy any implementation into the plain form.
 */
package com.zalvono.svslib.synocamfinder

import com.zalvono.dscam.synocam.SynoCamModel

interface SynoCamBroadcastResult {
    val modelName: String
    val serialNumber: String
    val isActivated: Boolean
    val isHttps: Boolean
    val ip: String
    val port: Int
    val ConfigToolUUID: String
    val WiFiSSID: String

    fun getModel(): SynoCamModel = SynoCamModel.getBySerialNum(serialNumber)
    /**
     * Goes through the data-class copy, so the text uses the same field-by-field format whatever
     * class implements this.
     */
    fun string(): String = toSimpleResult().toString()
    fun toSimpleResult(): SimpleSynoCamBroadcastResult =
        SimpleSynoCamBroadcastResult(
            modelName, serialNumber, isActivated, isHttps,
            ip, port, ConfigToolUUID, WiFiSSID
        )
}
