/*
 * Picks the IP address text to show, replacing it with dashes while in editing mode.
 */
package com.zalvono.dscam.cameraedit

internal fun observeIpAddressText(
    displayIpAddress: String,
    inEditingMode: Boolean
): String = if (inEditingMode) {
    "--"
} else {
    displayIpAddress
}
