/*
 * Supplies a stored composable lambda that draws the cancel drawable, tinted from a color
 * resource.
 */
package com.zalvono.bee.cam.ui.component.bottomsheet

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.zalvono.bee.cam.R

/**
 * A null content description marks the icon as decorative, so accessibility services skip it.
 */
internal val BottomSheetCancelIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.bc_ic_cancel),
        contentDescription = null,
        tint = colorResource(R.color.LC6),
    )
}
