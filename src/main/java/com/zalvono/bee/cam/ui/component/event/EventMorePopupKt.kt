/*
 * Renders a focusable popup menu of actions for an event, driven entirely by an
 * EventMorePopupState. The state decides which rows appear and supplies the click handlers. Each
 * row's click runs the matching state method, which fires the caller's callback and then
 * dismisses. A dismiss request from the popup itself also goes through the state's dismiss, so the
 * caller's onDismiss runs on both paths.
 */
@file:JvmName("EventMorePopupKt")

package com.zalvono.bee.cam.ui.component.event

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.PopupItemTextButton

@Composable
fun EventMorePopup(
    popupPositionProvider: PopupPositionProvider,
    morePopupState: EventMorePopupState,
) {
    // Placement comes from the supplied position provider. focusable = true lets the popup take
    // key input such as back presses, which arrive as onDismissRequest.
    Popup(
        popupPositionProvider = popupPositionProvider,
        onDismissRequest = { morePopupState.dismiss() },
        properties = PopupProperties(focusable = true)
    ) {
        Column(
            modifier = Modifier
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(4.dp)
                )
                .background(
                    color = MaterialTheme.colorScheme.surfaceContainer,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Scoping to the state lets the rows read its visibility flags and call its action
            // methods directly. Share and Download always appear, while the other three rows
            // depend on flags.
            with(morePopupState) {
                if (isGoToTimelineItemVisible) {
                    PopupItemTextButton(
                        text = stringResource(R.string.str_go_to_timeline),
                        onClick = { goToTimeline() }
                    )
                }
                PopupItemTextButton(
                    text = stringResource(R.string.str_share),
                    onClick = { share() }
                )
                PopupItemTextButton(
                    text = stringResource(R.string.str_download),
                    onClick = { download() }
                )
                // The label switches between the collect and uncollect strings based on the
                // state's current favorite flag.
                if (isFavoriteItemVisible) {
                    PopupItemTextButton(
                        text = stringResource(getFavoriteTextResId()),
                        onClick = { favorite() }
                    )
                }
                // Hidden whenever the event is already a favorite, even if a delete callback was
                // given.
                if (isDeleteItemVisible) {
                    PopupItemTextButton(
                        text = stringResource(R.string.str_delete),
                        onClick = { delete() }
                    )
                }
            }
        }
    }
}
