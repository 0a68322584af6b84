/*
 * Resource ids for one page: an image drawable plus string ids for the title, the description and
 * the positive button text.
 */
package com.zalvono.bee.cam.ui.fti

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class FtiPageUiState(
    @DrawableRes
    val imageResourceId: Int,
    @StringRes
    val titleResourceId: Int,
    @StringRes
    val descriptionResourceId: Int,
    @StringRes
    val positiveButtonTextResourceId: Int
)
