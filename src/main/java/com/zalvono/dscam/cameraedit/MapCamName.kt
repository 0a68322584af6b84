/*
 * Maps a display field to (editable, label): editable needs data and rename support, and null text
 * shows "--".
 */
package com.zalvono.dscam.cameraedit

suspend fun mapCamName(field: CamDeviceManagementViewModel.DisplayField, supportChangeCamName: Boolean): Pair<Boolean, String> {
    return Pair(
        first = field.hasData && supportChangeCamName,
        second = field.text ?: "--"
    )
}
