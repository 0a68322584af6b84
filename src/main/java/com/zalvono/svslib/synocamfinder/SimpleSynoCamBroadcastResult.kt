/*
 * Plain, immutable form of one broadcast result. As a data class, its equality and text cover all
 * eight fields, and it can be serialized.
 */
package com.zalvono.svslib.synocamfinder

import java.io.Serializable

data class SimpleSynoCamBroadcastResult(
    override val modelName: String,
    override val serialNumber: String,
    override val isActivated: Boolean,
    override val isHttps: Boolean,
    override val ip: String,
    override val port: Int,
    override val ConfigToolUUID: String = "",
    override val WiFiSSID: String = ""
) : SynoCamBroadcastResult, Serializable
