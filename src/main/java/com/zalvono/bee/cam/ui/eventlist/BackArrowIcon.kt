/*
 * Draws the back-arrow drawable as a plain image, with a null content description so accessibility
 * services give it no spoken label.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zalvono.bee.cam.R

@Composable
internal fun BackArrowIcon() {
    Image(painter = painterResource(id = R.drawable.bc_ic_back_arrow), contentDescription = null)
}
