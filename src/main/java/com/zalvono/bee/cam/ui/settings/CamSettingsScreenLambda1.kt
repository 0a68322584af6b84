/*
 * Draws the bc_ic_back_arrow drawable as a fixed 24 dp square image with no text label.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R

internal object CamSettingsScreenLambda1 {
    @Composable
    fun invoke() {
        // A null contentDescription makes accessibility services treat the image as decorative.
        Image(
            painter = painterResource(R.drawable.bc_ic_back_arrow),
            modifier =
                Modifier.size(24.dp),
            contentDescription = null
        )
    }
}
