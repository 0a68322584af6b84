/*
 * Builds a flag and text pair: disconnected gives (false, "--"); otherwise the flag needs data and
 * options, and null text becomes "--".
 */
package com.zalvono.dscam.cameraedit

suspend fun timeZoneLabel(
    field: CamDeviceManagementViewModel.DisplayField,
    hasTimeZoneOptions: Boolean,
    disconnected: Boolean,
): Pair<Boolean, String> {
    return when {
        disconnected -> false to "--"
        else -> (field.hasData && hasTimeZoneOptions) to (field.text ?: "--")
    }
}
