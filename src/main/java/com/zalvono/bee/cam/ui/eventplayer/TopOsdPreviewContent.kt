/*
 * Builds a TopOSD preview from fixed sample values: the label "Bedroom", Event.Type.PETS and no-op
 * handlers throughout.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalvono.bee.cam.ui.component.event.rememberEventMorePopupState
import com.zalvono.bee.cam.ui.event.model.Event

internal val TopOsdPreviewContent: @Composable () -> Unit = {
    val popupState = rememberEventMorePopupState(
        false,
        {},
        {},
        {},
        onDismiss = {},
    )
    TopOSD(
        Modifier,
        true,
        "Bedroom",
        true,
        false,
        true,
        popupState,
        true,
        Event.Type.PETS,
        {},
        {},
        {},
    )
}
