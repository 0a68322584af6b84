/*
 * Picks the current-time text to show, replacing it with dashes while in editing mode.
 */
package com.zalvono.dscam.cameraedit

internal fun observeCurrentTimeText(
    serverCurrentTime: String,
    inEditingMode: Boolean
): String = if (inEditingMode) {
    "--"
} else {
    serverCurrentTime
}
