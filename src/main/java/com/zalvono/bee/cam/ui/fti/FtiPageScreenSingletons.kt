/*
 * Holds prebuilt composable lambdas. One renders FtiPageScreen with a fixed power-on page state
 * and a Next button. The other draws the back-arrow image with a null content description, so
 * accessibility services treat it as decorative.
 */
package com.zalvono.bee.cam.ui.fti

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zalvono.bee.cam.R

object FtiPageScreenSingletons {
    internal val lambda1: @Composable () -> Unit = {
        FtiPageScreen(
            uiState = FtiPageUiState(
                imageResourceId = R.drawable.bc_img_power_on,
                titleResourceId = R.string.fti_power_section_title,
                descriptionResourceId = R.string.fti_power_camera_description,
                positiveButtonTextResourceId = R.string.str_next
            ),
        )
    }

    internal val lambda2: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.bc_ic_back_arrow),
            contentDescription = null
        )
    }
}
