/*
 * Converts a paired device response into PushPairedDevice values; unsuccessful responses and
 * responses without entries give an empty list.
 */
package com.zalvono.sylibx.beestation.push.domain.model.dsm

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.PairedDeviceListModel

fun PairedDeviceListModel.toPushPairedDeviceList(): List<PushPairedDevice> = if (success == true && list.isNullOrEmpty().not()) {
    // A null field in any entry throws NullPointerException, so no partial list is returned.
    list.orEmpty().map { info ->
        PushPairedDevice(
            appVersion = info.appVersion!!,
            deviceName = info.deviceName!!,
            firmwareVersion = info.firmwareVersion!!,
            profileID = info.profileID!!,
            targetID = info.targetID!!,
            templateID = info.templateID!!
        )
    }
} else {
    emptyList()
}
