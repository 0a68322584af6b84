/*
 * Groups the text styles for the timeline player and time labels, with a default set taken from
 * BeeCameraType.
 */
package com.zalvono.bee.cam.ui.theme.token

import androidx.compose.ui.text.TextStyle
import com.zalvono.bee.cam.ui.theme.resource.BeeCameraType

data class BeeCameraTypes(
    // AF301
    val timelinePlayer: TextStyle,

    // AF302
    val timeLabel: TextStyle,
) {
    companion object {
        val Default = BeeCameraTypes(
            timelinePlayer = BeeCameraType.AF301,
            timeLabel = BeeCameraType.AF302,
        )
    }
}
