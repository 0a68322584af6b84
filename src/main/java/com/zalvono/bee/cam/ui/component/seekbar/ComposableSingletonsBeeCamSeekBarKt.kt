/*
 * Holds one shared composable lambda that passes its SliderState to Track.
 */
package com.zalvono.bee.cam.ui.component.seekbar

import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable

internal object ComposableSingletonsBeeCamSeekBarKt {
  internal val lambda1: @Composable (SliderState) -> Unit = { sliderState ->
    Track(state = sliderState)
  }
}
