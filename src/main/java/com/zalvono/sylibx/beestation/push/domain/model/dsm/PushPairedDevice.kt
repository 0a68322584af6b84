/*
 * One paired device with its versions, name and numeric IDs.
 */
package com.zalvono.sylibx.beestation.push.domain.model.dsm

data class PushPairedDevice(
    val appVersion: String,
    val deviceName: String,
    val firmwareVersion: String,
    val profileID: Int,
    val targetID: Int,
    val templateID: Int
)
