/*
 * Bundles Int text ids for a title, description and two buttons; negativeButton may be null.
 */
package com.zalvono.bee.cam.ui.firmware.update

internal data class UiTextSet(
    val title: Int,
    val description: Int,
    val positiveButton: Int,
    val negativeButton: Int?,
)
