/*
 * Turns the daylight saving field into a pair of a flag and display text; the flag is true only
 * when hasData and enabled both hold, and a null text becomes dashes.
 */
package com.zalvono.dscam.cameraedit

internal fun observeDaylightSavingTimePair(
    daylightSavingTimeField: CamDeviceManagementViewModel.DisplayField,
    enabled: Boolean
): Pair<Boolean, String> = daylightSavingTimeField.run { (hasData && enabled) to (text ?: "--") }
