/*
 * Describes one info list row: a titled text, display flags and an optional tap action.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

import androidx.annotation.StringRes

internal data class ListItemData(
    @StringRes
    val titleResId: Int,
    val content: String,
    val enableClipboard: Boolean = false,
    val isTextRed: Boolean = false,
    val onClick: (() -> Unit)? = null
)
